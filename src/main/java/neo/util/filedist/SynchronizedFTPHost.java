/*
 * Runs put and delete commands against one remote FTP server over a single long-lived connection,
 * logging in again whenever the connection looks down. FTPProtocol reports server replies to
 * statusReceived, which keeps mIsConnected up to date, and isConnected sends a TYPE command to
 * trigger a fresh reply before reading that flag. performCommand and the KeepConnected thread both
 * lock this instance, so a command and a periodic check never use the shared FTPProtocol at the
 * same time. The first command starts the checking thread, which then tests the connection every
 * mPingEverySeconds and reconnects if needed.
 */
package neo.util.filedist;

import com.ibm.network.ftp.FileInfo;
import com.ibm.network.ftp.event.LocalFileListEvent;
import com.ibm.network.ftp.event.LocalFileListListener;
import com.ibm.network.ftp.event.RemoteFileListEvent;
import com.ibm.network.ftp.event.RemoteFileListListener;
import com.ibm.network.ftp.event.StatusEvent;
import com.ibm.network.ftp.event.StatusListener;
import com.ibm.network.ftp.protocol.FTPProtocol;

import java.util.Vector;

import neo.util.Log4j;

import org.apache.log4j.Category;

public class SynchronizedFTPHost implements RemoteHost, LocalFileListListener,
    RemoteFileListListener, StatusListener {

  private String mHost;
  private String mUser;
  private String mPasswd;
  private String mRemoteDir;
  private String mLocalDir;
  private FTPProtocol mFTP;
  /**
   * Written only by statusReceived: true when the latest status message that is not BUSY or
   * NOT_BUSY begins with "2".
   */
  private boolean mIsConnected;
  private KeepConnected mKeepConnected;
  /**
   * Set by connect and read by KeepConnected only to log the uptime in minutes.
   */
  private long mConnectTime;
  /**
   * Read by the checking thread before each sleep, so a new value applies from its next cycle; 60
   * gives a 60000 ms pause.
   */
  private int mPingEverySeconds = 60;
  /**
   * Gives each started checking thread its own name, KeepConnected-0, KeepConnected-1 and so on.
   */
  private int mKeepConnectedThreadCount = 0;

  static {
    Log4j.initialize();
  }

  private static final Category CAT = Category.getInstance(
      SynchronizedFTPHost.class.getName());

  /**
   * All three listeners must be registered before any command runs; without the status listener
   * mIsConnected would stay false and every command would log in again.
   */
  public SynchronizedFTPHost() {
    mFTP = new FTPProtocol();
    mFTP.addLocalFileListListener(this);
    mFTP.addRemoteFileListListener(this);
    mFTP.addStatusListener(this);
  }

  public void setPingEverySeconds(int pPing) {
    mPingEverySeconds = pPing;
  }
  public int getPingEverySeconds() {
    return mPingEverySeconds;
  }

  public String getHost() {
    return mHost;
  }

  public void setHost(String newHost) {
    mHost = newHost;
  }

  public void setUser(String newUser) {
    mUser = newUser;
  }

  public String getUser() {
    return mUser;
  }

  public void setPasswd(String newPasswd) {
    mPasswd = newPasswd;
  }

  public String getPasswd() {
    return mPasswd;
  }

  public void setLocalDir(String newLocalDir) {
    mLocalDir = newLocalDir;
  }

  public String getLocalDir() {
    return mLocalDir;
  }

  public void setRemoteDir(String newRemoteDir) {
    mRemoteDir = newRemoteDir;
  }

  public String getRemoteDir() {
    return mRemoteDir;
  }

  /**
   * Callers are performCommand and KeepConnected, and both hold this instance's lock while calling
   * it.
   */
  private void connect() {
    if (CAT.isDebugEnabled()) {
      CAT.debug("Connecting...");
    }
    mFTP.connectLogin(getHost(), getUser(), getPasswd());
    // Binary type sends files byte for byte, with no line-ending conversion.
    mFTP.setType("BINARY");
    mConnectTime = System.currentTimeMillis();
    if (CAT.isDebugEnabled()) {
      CAT.debug("...done connecting, status is " + mFTP.getStatus());
    }
  }

  private boolean isConnected() {
    // Sending a TYPE command prompts a status reply, which updates
    // mIsConnected. This does not guarantee that the connection is up.
    mFTP.setType("BINARY");
    return mIsConnected;
  }

  private void disconnect() {
    if (CAT.isDebugEnabled()) {
      CAT.debug("Disconnecting...");
    }
    mFTP.disconnect();
    if (CAT.isDebugEnabled()) {
      CAT.debug("...disconnected, status is " + mFTP.getStatus());
    }
  }

  /**
   * Each call ensures a connection, moves to the target directory, runs one command and then makes
   * sure a checking thread is alive, all under this instance's lock.
   */
  public synchronized void performCommand(RepCommandEvent pCommand) {
    if (!isConnected()) {
      connect();
    }
    // Returns to the home directory first, so a relative getDir() is resolved from home each time
    // and not from the directory the previous command left behind.
    mFTP.changeDir("~", true);
    if (pCommand.getDir() != null) {
      mFTP.changeDir(pCommand.getDir(), true);
    }
    // command 1 = put, command 4 = delete
    if (pCommand.getCommand() == RepCommandEvent.PUT_FILE) {
      if (CAT.isDebugEnabled()) {
        CAT.debug("Putting file " + pCommand.getDir() + "/"
            + pCommand.getFileName() + " size " + pCommand.getFile().length()
            + " bytes");
      }
      // Uploads the local file by its absolute path under the command's file name, into the
      // current remote directory.
      mFTP.putFile(pCommand.getFile().getAbsolutePath(),
          pCommand.getFileName());
    } else if (pCommand.getCommand() == RepCommandEvent.DELETE_FILE) {
      if (CAT.isDebugEnabled()) {
        CAT.debug("Deleting file...");
      }
      mFTP.deleteFile(pCommand.getFileName(), true);
      if (CAT.isDebugEnabled()) {
        CAT.debug("...done deleting file, status is " + mFTP.getStatus());
      }
    } else {
      // Other command codes are only logged; nothing is sent and no exception is thrown.
      if (CAT.isDebugEnabled()) {
        CAT.debug("Unsupported command: " + pCommand.toString());
      }
    }
    // The keep-alive thread starts with the first command, and a new one replaces it once it has
    // ended, since a Thread may be started only once.
    if (mKeepConnected == null || !mKeepConnected.isAlive()) {
      // Passes this instance so that the thread locks the same monitor as performCommand.
      mKeepConnected = new KeepConnected(this);
      mKeepConnected.setName("KeepConnected-" + mKeepConnectedThreadCount++);
      mKeepConnected.start();
    }
  }

  private void putFile(String pFileName) {
    if (CAT.isDebugEnabled()) {
      CAT.debug("Connecting...");
    }
    mFTP.connectLogin(getHost(), getUser(), getPasswd());
    mFTP.setType("BINARY");
    if (CAT.isDebugEnabled()) {
      CAT.debug("...done connecting, status is " + mFTP.getStatus());
    }
    if (CAT.isDebugEnabled()) {
      CAT.debug("Putting file...");
    }
    mFTP.putFile(pFileName);
    if (CAT.isDebugEnabled()) {
      CAT.debug("...done putting file, status is " + mFTP.getStatus());
    }
    if (CAT.isDebugEnabled()) {
      CAT.debug("Disconnecting...");
    }
    mFTP.disconnect();
    if (CAT.isDebugEnabled()) {
      CAT.debug("...disconnected, status is " + mFTP.getStatus());
    }
  }

  private void makeDir(String pHomeDir, String pNewDir) {
  }

  private void rename (String pOldName, String pNewName) {
  }

  public void localFileListReceived(LocalFileListEvent event) {
    if (CAT.isDebugEnabled()) {
      CAT.debug("Received LocalFileListEvent: " + event.toString());
      CAT.debug("    Local dir: " + event.getLocalDir());
      Vector files = event.getLocalFileInfo();
      for (int i = 0; files != null && i < files.size(); i++) {
        CAT.debug("    " + ((FileInfo) files.elementAt(i)).getName());
      }
    }
  }

  public void remoteFileListReceived(RemoteFileListEvent event) {
    if (CAT.isDebugEnabled()) {
      CAT.debug("Received RemoteFileListEvent: " + event.toString());
      CAT.debug("    Remote dir: " + event.getRemoteDir());
      Vector files = event.getRemoteFileInfo();
      for (int i = 0; files != null && i < files.size(); i++) {
        CAT.debug("    " + ((FileInfo) files.elementAt(i)).getName());
      }
    }
  }

  /**
   * Replies such as "200 Type set" set the flag to true, and "421 ..." sets it to false; BUSY and
   * NOT_BUSY messages are skipped so they cannot overwrite the last reply.
   */
  public void statusReceived(StatusEvent event) {
    if (!event.getMessage().startsWith("BUSY")
        && !event.getMessage().startsWith("NOT_BUSY")) {
      if (event.getMessage().startsWith("2")) {
        mIsConnected = true;
      } else {
        mIsConnected = false;
      }
    }
    if (CAT.isDebugEnabled()) {
    }
  }

  /**
   * Static nested class, so it reaches the host only through the explicit outer reference.
   */
  protected static class KeepConnected extends Thread {

    private final SynchronizedFTPHost outer;

    public KeepConnected(SynchronizedFTPHost outer) {
      this.outer = outer;
    }

    public void run() {
      if (CAT.isDebugEnabled()) {
        CAT.debug("KeepConnected thread is started");
      }
      while (true) {
        // This locks the host, so it excludes performCommand, which locks the
        // SynchronizedFTPHost instance.
        synchronized (outer) {
          // This check is also the keep-alive: isConnected sends a TYPE command, so an idle
          // connection receives traffic on every cycle.
          if (!outer.isConnected()) {
            if (CAT.isDebugEnabled()) {
              CAT.debug("KeepConnected thread detected that connection is"
                  + " down, trying to restart...");
            }
            outer.connect();
            // Checks again, with another TYPE command, to see whether the new login worked.
            if (outer.isConnected()) {
              if (CAT.isDebugEnabled()) {
                CAT.debug("...succeded, connection is up.");
              }
            } else {
              if (CAT.isDebugEnabled()) {
                CAT.debug("...failed, something is very wrong.");
              }
            }
          } else {
            if (CAT.isDebugEnabled()) {
              // Uptime uses whole minutes by integer division; 150000 ms since connect logs as 2.
              CAT.debug("KeepConnected thread detected that connection is OK,"
                  + " uptime "
                  + ((System.currentTimeMillis() - outer.mConnectTime) / 60000)
                  + " minutes");
            }
          }
        }
        // The sleep runs outside the synchronized block, so performCommand can take the lock
        // between checks; an interrupt is ignored and the loop carries on.
        try {
          Thread.sleep(outer.mPingEverySeconds * 1000);
        } catch (Exception ee) {
        }
      }
    }
  }

}
