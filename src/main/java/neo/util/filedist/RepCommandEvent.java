package neo.util.filedist;

import java.io.File;

import neo.util.StringUtil;

import org.apache.oro.text.PatternCacheFIFO2;
import org.apache.oro.text.perl.Perl5Util;

/**
 * This event is created by a RepositoryManager when the configured repository
 * has to be updated
 */
public class RepCommandEvent {

    /**
     * Hosts compare these codes with ==; any other code is only logged as unsupported.
     */
    public static final int PUT_FILE = 1;
    public static final int MAKE_DIR = 2;
    public static final int RENAME = 3;
    public static final int DELETE_FILE = 4;


    // handle/representation of the file is passed
    // the directory and the filename which representation will have
    private String mRepository;   // which repository to deal with
    private int mCommand;         // which command
    private String mFileName;     // full file name
    private String mNewFileName;  // new name for rename command
    private String mDir;          // directory
    private String mParentDir; // used only for directory creation and when file is in sub-dir
    private String mFtpFileName;  // full file name
    private String mFtpNewFileName;  // full file name
    private String mFtpDir;          // directory
    private String mFtpParentDir; // used only for directory creation and when file is in sub-dir
    private File mFile;           // The file copy

    /**
     * True by default, so RepositoryManager deletes mFile after all hosts ran unless
     * setTempFile(false) is called.
     */
    private boolean mTempFile = true;  // indicates if file should be deleted

    /**
     * These share values with the command codes (NOT_EXECUTED equals PUT_FILE), so the two sets
     * must not be mixed.
     */
    public static final int NOT_EXECUTED = 1;
    public static final int EXECUTED_OK = 2;
    public static final int EXECUTED_ERROR = 3;

    private int mStatus;

    /**
     * Pattern cache holds up to 10 compiled patterns; only the one substitution below is used.
     */
    private Perl5Util mPerlUtil = new Perl5Util(new PatternCacheFIFO2(10));

    public RepCommandEvent() {
        mStatus = NOT_EXECUTED;
    }

    public RepCommandEvent(String pRepository, int pCommand) {
        this();
        mRepository = pRepository;
        mCommand = pCommand;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int pStatus) {
        mStatus = pStatus;
    }

    public void resetStatus() {
        mStatus = NOT_EXECUTED;
    }

    public String getRepository() {
        return mRepository;
    }

    /**
     * Sets the name of the repository
     * @param newRepository String
     */
    public void setRepository(String newRepository) {
        mRepository = newRepository;
    }

    /**
     * Return the file
     */
    public File getFile() { return mFile; }

    /**
     * Set the file
     */
    public void setFile(File newFile) { mFile = newFile; }
    public void setTempFile(boolean pTemp) { mTempFile = pTemp; }
    public boolean isTempFile() { return mTempFile; }
    public boolean getTempFile() { return mTempFile; }

    /**
     * Return the file name
     */
    public String getFileName() {
        return mFileName;
    }
    public String getFtpFileName() {
        return mFtpFileName;
    }

    public void setFileName(String newFileName) {
        // Perl substitution turning every backslash into a forward slash for the FTP name; the
        // local name keeps the original. Example: "img\a.gif" gives "img/a.gif".
        mFtpFileName = mPerlUtil.substitute("s/\\\\/\\//g",newFileName);
        mFileName = newFileName;
    }

    /**
     * Return the new file name (only used for rename command)
     */
    public String getNewFileName() { return mNewFileName; }
    public String getFtpNewFileName() { return mFtpNewFileName; }
    public void setNewFileName(String newFileName) {
        mFtpNewFileName = mPerlUtil.substitute("s/\\\\/\\//g",newFileName);
        mNewFileName = newFileName;
    }


    /**
     * Get dir name
     */
    public String getDir() {
        return mDir;
    }
    public String getFtpDir() {
        return mFtpDir;
    }

    /**
     * Set dir name
     * Replaces any occurances of "Media Root" with ""
     */
    public void setDir(String newDir) {
        // Local and FTP dir both get the same cleanup. Example: "Media Root\my pics" gives
        // "\my_pics" and FTP dir "/my_pics".
        StringBuffer dir = new StringBuffer();
        dir.append(StringUtil.replaceString(newDir,"Media Root",""));

        // fix any spaces so that ftp does not complain
        for (int i=0; i<dir.length(); i++) {
            // Replacing one char by one char keeps the length, so the index loop stays aligned.
            if (dir.charAt(i)==' ') dir.replace(i,i+1,"_");
        }

        mDir = dir.toString();
        mFtpDir = mPerlUtil.substitute("s/\\\\/\\//g",mDir);
    }

    /**
     * Get the parent dir name
     */
    public String getParentDir() {
        return mParentDir;
    }
    public String getFtpParentDir() {
        return mFtpParentDir;
    }

    /**
     * Set the parent dir name
     */
    public void setParentDir(String newParentDir) {
        // Only backslashes are converted here; unlike setDir, spaces and "Media Root" are kept.
        mFtpParentDir = mPerlUtil.substitute("s/\\\\/\\//g",newParentDir);
        mParentDir = newParentDir;
    }

    public void setCommand(int newCommand) {
        mCommand = newCommand;
    }

    public int getCommand() {
        return mCommand;
    }

    public String toString() {
        return "RepCommandEvent: " +
            Integer.toString(mCommand) + ", " +
            mRepository + ", " +
            mDir + ", " +
            mFileName + ", " +
            (mFile==null ? "(null)" : mFile.getName());
    }





}
