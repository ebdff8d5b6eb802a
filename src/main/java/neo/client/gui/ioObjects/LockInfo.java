/*
 * Holds who holds a lock and when: owner name, timestamp, session id and whether the lock comes
 * from the web. Every field is set in the constructor, and only the web flag can change
 * afterwards.
 */
package neo.client.gui.ioObjects;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Class to save information for a lock. 
 */
public class LockInfo implements Serializable{

  private String ownerName;
  private Calendar timeStamp;
  private int sessionID;
  private boolean isWeb;
  
  public LockInfo(String owner, Calendar time, int sessionID,boolean isWeb) {
    ownerName = owner;
    this.timeStamp = time;
    this.sessionID = sessionID;
    this.isWeb = isWeb;
  }  
  
  public String getOwnerName() {
    return this.ownerName;
  }

  public Calendar getTimeStamp() {
    return this.timeStamp;
  }
  
  public int getSessionID(){
    return this.sessionID;
  }
  
  public void setIsWeb(boolean isWeb){
    this.isWeb=isWeb;
  }
  
  public boolean isWeb(){
    return this.isWeb;
  }
}
