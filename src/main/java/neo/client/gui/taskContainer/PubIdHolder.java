package neo.client.gui.taskContainer;

/*
 * Haelt die HomePublicationId, in der Umgebung mit oder ohne Mehrmandanten.
 */

public interface PubIdHolder {

   /**
    * Sets the value that getHomePublicationId returns afterwards.
    */
   public void updateHomePublicationId(int publicationId);

   public int getHomePublicationId();
}
