package neo.services.log4j;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

/**
 * Alarm listener that calls NDC.remove() each time its alarm entry is reached.
 */
public class NDCRemove
implements AlarmListener
{
   /** Logger for this class */
   static Class ndcRemoveClass;
   /**
    * The class is looked up by name once and cached in ndcRemoveClass; if it cannot be found,
    * class initialisation fails with NoClassDefFoundError.
    */
   private static final Category LOGGER = Category.getInstance((ndcRemoveClass == null ? (ndcRemoveClass = classForName("neo.services.log4j.NDCRemove")) : ndcRemoveClass));

   /**
    * Implemented from AlarmListener
    */
   public void handleAlarm( AlarmEntry entry )
   {
      if ( LOGGER.isInfoEnabled() )
      {
         LOGGER.info( "Running NDC.remove()" );
      }
      // This removes the NDC of whichever thread runs the handler: the notifying thread, or a new
      // AlarmThread when the entry asks for a separate thread.
      NDC.remove();
   }

   /**
    * Does nothing.
    */
   public void doStartService()
   {}

   /**
    * Does nothing.
    */
   public void doStopService()
   {}

   /**
    * Returns the revision for this service.
    */
   public String getRevision()
   {
      return "$Revision: #1 $";
   }

   /**
    * Gets the class for the specified name, throwing a NoClassDefFoundError if the named class can not be found
    */
   static Class classForName(String fullJavaClassPath) {
      try {
         return Class.forName(fullJavaClassPath);
      }
      catch (ClassNotFoundException cnfExcp) {
         throw new NoClassDefFoundError(cnfExcp.getMessage());
      }
   }
}
