/*
 * Sends repository commands to one FTP server through a single FTPProtocol object, with a new
 * session for each call. performCommand and putFile each connect and log in with the host, user
 * and password set beforehand, switch to binary transfer, do their work and disconnect, so the
 * setters must run before either of them. The constructor registers this object as the listener
 * for local file lists, remote file lists and status messages, and those callbacks only write to
 * the debug log. The methods return nothing, and the library's status after each step is only
 * logged.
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

/**
 * This class does the work of a file repository
 */
public class FTPHost implements RemoteHost, LocalFileListListener, RemoteFileListListener, StatusListener {

    private String mHost;
    private String mUser;
    private String mPasswd;
    private String mRemoteDir;
    private String mLocalDir;

    /**
     * One protocol object serves every call; each method connects and then disconnects it, so no
     * session stays open between calls.
     */
    FTPProtocol mFTP = new FTPProtocol();

    private static final Category CAT;

    static {
        // Runs once when the class loads, before the category is obtained.
        Log4j.initialize();
        CAT = Category.getInstance(FTPHost.class.getName());
    }


    public FTPHost() {
        // Registered once per instance, so the listener methods below serve every later session of
        // this object.
        mFTP.addLocalFileListListener(this);
        mFTP.addRemoteFileListListener(this);
        mFTP.addStatusListener(this);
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
     * Each call logs in, switches to binary, changes to the remote dir and the command's FTP directory if set,
     * runs one command and disconnects. Only the FTP names, with forward slashes, are sent to the
     * server; the local names are not used here.
     */
    public void performCommand(RepCommandEvent pCommand) {

        if (CAT.isDebugEnabled()) CAT.debug("Connecting...");
        mFTP.connectLogin(getHost(),getUser(),getPasswd());
        mFTP.setType("BINARY");
        if (CAT.isDebugEnabled()) CAT.debug("...done connecting, status is " + mFTP.getStatus());

        // The configured remote dir is the root that the command's directory is relative to
        if (getRemoteDir()!=null) mFTP.changeDir(getRemoteDir(),true);

        // Change to the desired directory (if one has been provided)
        if (pCommand.getFtpDir()!=null) {
            if (CAT.isDebugEnabled()) CAT.debug("Changin directory on remote host to " + pCommand.getFtpDir() + "...");
            // A file put into a folder missing on the server gets the folder made, one level at a
            // time, as the local host's copy makes the missing parents
            String[] dirs = pCommand.getFtpDir().split("/");
            // Example: with PUT_FILE and FTP dir "a/b" this makes "a" and then "a/b"; with "/x"
            // the first, empty segment is skipped but still adds a slash, so "/x" is made. For any
            // other command the loop condition is false at once and nothing is made.
            StringBuffer dir = new StringBuffer();
            for (int i=0; pCommand.getCommand()==RepCommandEvent.PUT_FILE && i<dirs.length; i++) {
                dir.append(dirs[i]);
                if (dirs[i].length()>0) mFTP.makeDir(dir.toString(),false);
                dir.append('/');
            }
            // Entered after the remote dir above, so a relative FTP dir is resolved below it.
            mFTP.changeDir(pCommand.getFtpDir(),true);
            if (CAT.isDebugEnabled()) CAT.debug("...done changing directory, status is " + mFTP.getStatus());
        }
        
        // now do something with the host
        if (pCommand.getCommand()==RepCommandEvent.PUT_FILE) {
            if (CAT.isDebugEnabled()) CAT.debug("Putting file...");
            // Uploads the local copy from its absolute path under the FTP file name, into the
            // directory entered above.
            mFTP.putFile(pCommand.getFile().getAbsolutePath(), pCommand.getFtpFileName());
            if (CAT.isDebugEnabled()) CAT.debug("...done putting file, status is " + mFTP.getStatus());
        } else if (pCommand.getCommand()==RepCommandEvent.DELETE_FILE) {
            if (CAT.isDebugEnabled()) CAT.debug("Deleting file...");
            mFTP.deleteFile(pCommand.getFtpFileName(), true);
            if (CAT.isDebugEnabled()) CAT.debug("...done deleting file, status is " + mFTP.getStatus());
        } else if (pCommand.getCommand()==RepCommandEvent.RENAME) {
            if (CAT.isDebugEnabled()) CAT.debug("Renaming file...");
            mFTP.rename(pCommand.getFtpFileName(), pCommand.getFtpNewFileName(), true);
            if (CAT.isDebugEnabled()) CAT.debug("...done renaming file, status is " + mFTP.getStatus());
        } else if (pCommand.getCommand()==RepCommandEvent.MAKE_DIR) {
            if (CAT.isDebugEnabled()) CAT.debug("Creating directory...");
            // For MAKE_DIR the change into the FTP dir above has already run before the folder is
            // made; here the parent dir is entered and the FTP dir is created inside it.
            mFTP.changeDir(pCommand.getFtpParentDir(),true);
            mFTP.makeDir(pCommand.getFtpDir(),true);
            if (CAT.isDebugEnabled()) CAT.debug("...done creating dir, status is " + mFTP.getStatus());
        } else {
            // An unknown command code still connects and changes directories; only the action is
            // skipped.
            if (CAT.isDebugEnabled()) CAT.debug("Unsupported command: " + pCommand.toString());
        }

        if (CAT.isDebugEnabled()) CAT.debug("Disconnecting...");
        // Reached after every branch above, unsupported commands included.
        mFTP.disconnect();
        if (CAT.isDebugEnabled()) CAT.debug("...disconnected, status is " + mFTP.getStatus());

    }

    /**
     * Same session pattern as performCommand, but neither the remote dir nor any command directory
     * is entered before the upload.
     */
    public void putFile(String pFileName) {
        if (CAT.isDebugEnabled()) CAT.debug("Connecting...");
        mFTP.connectLogin(getHost(),getUser(),getPasswd());
        mFTP.setType("BINARY");
        if (CAT.isDebugEnabled()) CAT.debug("...done connecting, status is " + mFTP.getStatus());

        if (CAT.isDebugEnabled()) CAT.debug("Putting file...");
        mFTP.putFile(pFileName);
        if (CAT.isDebugEnabled()) CAT.debug("...done putting file, status is " + mFTP.getStatus());

        if (CAT.isDebugEnabled()) CAT.debug("Disconnecting...");
        mFTP.disconnect();
        if (CAT.isDebugEnabled()) CAT.debug("...disconnected, status is " + mFTP.getStatus());
    }

    public void makeDir(String pHomeDir, String pNewDir) {

    }

    public void rename(String pOldName, String pNewName) {

    }

    // LocalFileListListener

    public void localFileListReceived(LocalFileListEvent event) {
        if (CAT.isDebugEnabled()) {
            CAT.debug("Received LocalFileListEvent: " + event.toString());
            CAT.debug("    Local dir: " + event.getLocalDir());
            Vector files = event.getLocalFileInfo();
            // The null check makes an event without a list log only the header lines.
            for (int i=0; files!=null && i<files.size(); i++) {
                CAT.debug("    " + ((FileInfo)files.elementAt(i)).getName());
            }
        }
    }

    // RemoteFileListListener

    public void remoteFileListReceived(RemoteFileListEvent event) {
        if (CAT.isDebugEnabled()) {
            CAT.debug("Received RemoteFileListEvent: " + event.toString());
            CAT.debug("    Remote dir: " + event.getRemoteDir());
            Vector files = event.getRemoteFileInfo();
            // Same guard as for local lists: an event without a list logs only the header lines.
            for (int i=0; files!=null && i<files.size(); i++) {
                CAT.debug("    " + ((FileInfo)files.elementAt(i)).getName());
            }
        }
    }

    // StatusListener

    public void statusReceived(StatusEvent event) {
        if (CAT.isDebugEnabled()) {
            // Runs only when debug logging is on; otherwise status messages are dropped.
            CAT.debug("Received StatusEvent: " + event.getMessage());
        }
    }

}
