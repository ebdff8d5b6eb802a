/*
 * Holds one statistic value and its change for display, plus a reporting period formatted in the
 * default locale's short date and time style from millisecond timestamps.
 */
package neo.client.plugin.statistic;

import java.text.DateFormat;
import java.util.Date;

import neo.util.StringUtil;

public class Statistics {

	private String from="";
	private String to;
	private String delta;
	private String stat;
	private boolean isPersent;
	private static DateFormat format=DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
	
	
	public Statistics(String hist, String error, String f, String t, boolean isPer) {
		stat=hist;
		delta=error;
		isPersent=isPer;
    	// If either timestamp fails to parse, from stays empty and to stays null.
    	try{
			Date date = new Date(Long.parseLong(f));
			Date date2= new Date(Long.parseLong(t));
    		from=format.format(date);
    		to=format.format(date2);
    	}catch(Exception e){
    	}

		
	}

	public String toString(){
		if(StringUtil.isEmpty(stat) || StringUtil.isEmpty(delta)) return "";
		// For example stat "12", delta "3" and isPer true give "12% (Δ3%)".
		if(isPersent)return stat+"% (\u0394"+delta+"%)";
		return stat+" (\u0394"+delta+")";
	}
	
	public String getFromTime(){
		return from;
	}

	public String getToTime(){
		return to;
	}
	

}
