/*
 * Carries out repository commands on a local directory tree, with mLocalDir as the root and the
 * command's non-FTP names, in which backslashes are not converted to slashes. buildPath joins
 * root, directory and file name. PUT_FILE copies the command's file into place, DELETE_FILE and
 * RENAME act through java.io.File, and MAKE_DIR creates the missing chain of folders with mkdirs.
 * A failed copy is caught and logged as an error.
 */
package neo.util.filedist;

import java.io.File;
import java.io.IOException;

import neo.util.FileUtil;
import neo.util.Log4j;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * This class does the work of a file repository
 */
public class LocalFileSystem implements RemoteHost {

    private String mLocalDir;
    private String mHost;

    private static final Category CAT;

    static {
        Log4j.initialize();
        CAT = Category.getInstance(LocalFileSystem.class.getName());
    }

    public void setLocalDir(String newLocalDir) {
        mLocalDir = newLocalDir;
    }

    public String getLocalDir() {
        return mLocalDir;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String pHost) {
        mHost = pHost;
    }

    public void performCommand(RepCommandEvent pCommand) {
        if (pCommand.getCommand()==RepCommandEvent.PUT_FILE) {
            try {
                if (CAT.isDebugEnabled()) CAT.debug("Putting file...");
                FileUtil.copyFile(pCommand.getFile().getAbsolutePath(), buildPath(getLocalDir(), pCommand.getDir(), pCommand.getFileName()));
                if (CAT.isDebugEnabled()) CAT.debug("...done putting file, status is OK");
            } catch (IOException ex) {
                if (CAT.isEnabledFor(Priority.ERROR)) CAT.error("Could not put file", ex);
            }
        } else if (pCommand.getCommand()==RepCommandEvent.DELETE_FILE) {
            File f = new File(buildPath(getLocalDir(),pCommand.getDir(),pCommand.getFileName()));
            f.delete();
        } else if (pCommand.getCommand()==RepCommandEvent.RENAME) {
            File oldF = new File(buildPath(getLocalDir(),pCommand.getDir(),pCommand.getFileName()));
            File newF = new File(buildPath(getLocalDir(),pCommand.getDir(),pCommand.getNewFileName()));
            oldF.renameTo(newF);
        } else if (pCommand.getCommand()==RepCommandEvent.MAKE_DIR) {
            // Example: root "/data", parent "img", dir "new" gives "/data/img/new" where the
            // separator is "/". Unlike buildPath, nothing here skips a null part: a null parent is
            // appended as "null".
            StringBuffer s = new StringBuffer(getLocalDir());
            if (!s.toString().endsWith(File.separator)) s.append(File.separator);
            s.append(pCommand.getParentDir());
            if (!s.toString().endsWith(File.separator)) s.append(File.separator);
            s.append(pCommand.getDir());
            if (CAT.isDebugEnabled()) CAT.debug("Creating directory:" + s.toString());
            File newDir = new File(s.toString());
            // mkdirs creates every missing level, not just the last one.
            newDir.mkdirs();
        } else {
            if (CAT.isDebugEnabled()) CAT.debug("Unsupported command: " + pCommand.toString());
        }

    }

    /**
     * Example: ("/data", "img", "a.jpg") gives "/data/img/a.jpg" and (null, "img/", "a.jpg") gives
     * "img/a.jpg". A null root or dir is left out, and a separator is added only where the part
     * does not already end with one.
     */
    private String buildPath(String pRoot, String pDir, String pFile) {
        StringBuffer result = new StringBuffer();
        if (pRoot!=null) {
            result.append(pRoot);
            if (!pRoot.endsWith(File.separator)) result.append(File.separator);
        }
        if (pDir!=null) {
            result.append(pDir);
            if (!pDir.endsWith(File.separator)) result.append(File.separator);
        }
        result.append(pFile);
        return result.toString();
    }

}
