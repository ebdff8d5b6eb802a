package neo.xredsys.content.search.db.article;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Event searches
 * Figures out if seaching for event and adds necessary tables and stuff
 * Id "listinstances" is present in searachparams ensures that a row for
 * every eventinstance is created
 */
public class EventBuilder implements QueryBuilder {

  public EventBuilder() { }

  public void buildQuery(Expression searchParam, List query,  //List with conditions for WHERE
                         List queryParam,    //List with params for QueryParam
                         List tables,        //List with tables for FROM
                         QueryChain queryChain) {  
    //If one or more of these params are supplied it's an event-search
    if (searchParam.getParameter("eventstarttime") != null ||
      searchParam.getParameter("eventendtime") != null ||
      searchParam.getParameter("eventstatus") != null || 
      searchParam.getParameter("eventactive") != null) {
        
      TableInfo info = null;
      //If we should list all eventinstances we need the articles to appear for each instance
      Object listInstances = searchParam.getParameter("listinstances");
      //If listinstances should be applied ...
      if (listInstances != null) {
        //... also select instanceID, giving a row per event instance
        info = new TableInfo("EventInstance","articleID","instanceID");
      } else {
        //... only join on articleID
        info = new TableInfo("EventInstance","articleID");
      }
      tables.add(info);
      
      //If eventactive is set to true only search for active events
      //If other parameters are set it's ignored
      boolean activeSearch = false;
      // Only the exact, case-sensitive text "true" enables the active search; a Boolean TRUE also
      // qualifies through toString. The same instant is bound to both placeholders.
      Object activeObj = searchParam.getParameter("eventactive");
      if (activeObj != null){
        String active = activeObj.toString();
        if ("true".equals(active)) {
          //Get the current time, rounded down the nearest second
          Timestamp currentTime = new Timestamp((System.currentTimeMillis()/1000)*1000);
          query.add("EventInstance.startTime <= ?");
          query.add("EventInstance.endTime >= ?");
          queryParam.add(currentTime);
          queryParam.add(currentTime);
          activeSearch = true;
        }
      }
      
      //if no activeSearch is requested check the other eventparams ...
      if (!activeSearch) { 
          // Both bounds test startTime, so this selects instances that begin within the range.
          if (searchParam.getParameter("eventstarttime") != null) {
            // The parameter must be a java.util.Date. Milliseconds are dropped, so 12:00:00.750
            // becomes 12:00:00.000.
            Timestamp startTime = new Timestamp((((Date)searchParam.getParameter("eventstarttime")).getTime()/1000)*1000);
            query.add("EventInstance.startTime >= ?");
            queryParam.add(startTime);
          }
          if (searchParam.getParameter("eventendtime") != null) {
            Timestamp endTime = new Timestamp((((Date)searchParam.getParameter("eventendtime")).getTime()/1000)*1000);
            query.add("EventInstance.startTime <= ?");
            queryParam.add(endTime);
          }
      }
        
      // The parameter must be an int[]. For example, {1, 3} gives "EventInstance.status in (?, ?)"
      // with two BigDecimal parameters.
      if (searchParam.getParameter("eventstatus") != null) {
        StringBuffer sql = new StringBuffer();
        sql.append("EventInstance.status in (");
        int[] ids = (int[])searchParam.getParameter("eventstatus");
        for (int i=0;i<ids.length;i++) {
          sql.append("?");
          if (i<ids.length-1) sql.append(", ");
          queryParam.add(BigDecimal.valueOf((long)ids[i]));
        }
        sql.append(")");
        query.add(sql.toString());
      }
    }
    queryChain.buildQuery(searchParam,query,queryParam,tables);
  }
}
