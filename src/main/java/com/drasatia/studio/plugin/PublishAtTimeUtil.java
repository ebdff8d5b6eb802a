package com.drasatia.studio.plugin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.StringTokenizer;

import neo.client.gui.util.StringUtil;

public class PublishAtTimeUtil {
    
    /**
     * Filled once by getPublishTimes and shared by all callers for the life of the class.
     */
    private static Collection pubAtTimes; 
    
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    
    
    /**
     * The method takes a string with publishAtTimes parsed into a Collection.
     * The method only parses the publishAtTimes once,
     * subsequent calls will use the cached set.
     *
     * @param  publisAtProperty the parameter with publishAtTimes.
     *
     * @return       Collection with times as strings.
     */
    public static Collection getPublishTimes(String publisAtProperty) {
        // Later arguments are ignored, even when they differ from the first.
        if (pubAtTimes == null){
            pubAtTimes = new ArrayList();
            if(!StringUtil.isEmpty(publisAtProperty)) {
                // Empty tokens are skipped and each entry is trimmed, so " 08:00,,12:00" yields
                // 08:00 and 12:00.
                StringTokenizer t = new StringTokenizer(publisAtProperty, ",", false);
                while ( t.hasMoreTokens() ) {
                   pubAtTimes.add( t.nextToken().trim() );
                }
            }
        }
        return pubAtTimes;
    }
    
    /**
     * This method calculates a publish time based on the publishAtTime passed as argument.
     * <p>
     * If the argument is earlier than the rightnow then next day is chosen as publishedDate
     * and the argument is used as time.
     * 
     * @param   time "HH:mm" if hours are one diget please chose "0h".  
     * @return the publish date as Date, or a date with today and current time if an error occures.
     */
    public static Date calculatePublishDate(String time) {
        Calendar nu = Calendar.getInstance();
        Calendar tmp = Calendar.getInstance();
        try {
            Date timeArg = timeFormat.parse(time);
            // The parsed time lies on 1 January 1970; copying today's year, month and day moves it
            // to today.
            tmp.setTime(timeArg);
            tmp.set(Calendar.YEAR, nu.get(Calendar.YEAR));
            tmp.set(Calendar.MONTH, nu.get(Calendar.MONTH));
            tmp.set(Calendar.DAY_OF_MONTH, nu.get(Calendar.DAY_OF_MONTH));

            // At 14:30, "09:00" has passed and becomes 09:00 tomorrow, while "15:00" stays today;
            // a time equal to now also stays today.
            if( nu.getTime().after(tmp.getTime()) ){
                tmp.add(Calendar.DAY_OF_MONTH, 1);
            } 

            return tmp.getTime();
        } catch (ParseException e) {
            return new Date();
        }
    }
}
