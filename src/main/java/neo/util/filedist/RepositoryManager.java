package neo.util.filedist;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import neo.util.Log4j;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * RepositoryManager passes repository commands on to the hosts of the
 * configured file repositories.<P>
 */
public class RepositoryManager {

    /* sole instance of manager in system
     */
    private static RepositoryManager repositoryManager;

    /**
     * Reference to a temporary directory
     */
    private File mTempDir;

    /**
     * The configuration of a repository
     */
    private HashMap mRepositories = new HashMap();

    private static final Category CAT;

    static {
        Log4j.initialize();
        // Fixed category name rather than this class's name, so log settings must target that
        // name.
        CAT = Category.getInstance("neo.util.filedist.FTPTest");
    }

    public RepositoryManager() {
        // Each new instance replaces the static one; getRepositoryManager returns the last one
        // built, or null before any.
        repositoryManager = this;
    }

    public static RepositoryManager getRepositoryManager() {
        return repositoryManager;
    }

    /**
     * Handle asynch commands to the repository.
     */
    public void performCommand(RepCommandEvent pCommand) {
        if (CAT.isDebugEnabled()) CAT.debug("performing command: " + pCommand.toString());
        // An unknown repository name is logged and the command dropped; its temp file is still
        // deleted.
        FileRepository fileRep = (FileRepository)mRepositories.get(pCommand.getRepository());
        if(fileRep==null) {
            CAT.warn("fileRep is NULL");
            if (pCommand.isTempFile() && pCommand.getFile()!=null) {
                pCommand.getFile().delete();
            }
            return;
        }
        // first get the repository
        // then get the hosts
        // perform command
        for (int i=0; i<fileRep.getHosts().length; i++) {
            // All hosts of the repository get the same event, in array order.
            fileRep.getHosts()[i].performCommand(pCommand);
        }
        // The temp file is deleted only after every host is done, since each host reads it.
        if (pCommand.isTempFile() && pCommand.getFile()!=null) {
            pCommand.getFile().delete();
        }
    }

    public RepStatusEvent synchronousCommand(RepCommandEvent pCommand) {
        return null;
    }

    public void setTempDir(String pTempDir) {
        mTempDir = new File(pTempDir);
    }

    public String getTempDir() {
        return mTempDir.getAbsolutePath();
    }

    /**
     * Add a status listener to the component
     */
    public void addStatusListener(RepStatusListener pStatus) {}

    /**
     * Add a repository to the list
     */
    public void addRepository(FileRepository pRep) { mRepositories.put(pRep.getRepositoryName(), pRep); }

    /**
     * Set a number of repositories
     */
    public void setRepositories(FileRepository[] pReps) {
        if (CAT.isDebugEnabled()) CAT.debug("length="+pReps.length);
        // Replaces the whole map, so repositories added earlier are dropped; a later entry with
        // the same name overwrites an earlier one.
        mRepositories = new HashMap();
        for (int i=0; i<pReps.length; i++)
        {
            if(pReps[i]==null){
                if (CAT.isDebugEnabled()) CAT.debug("object is null");
            } else {
                if(CAT.isDebugEnabled()) CAT.debug("Storing object with key=" + pReps[i].getRepositoryName());
                mRepositories.put(pReps[i].getRepositoryName(), pReps[i]);
            }

        }
    }

    /**
     * Create path for a media root
     *
     */
    public String getRepositoryRoot(String pRepositoryName, String pCatalog) {
        if (CAT.isDebugEnabled()) CAT.debug("Creating repository root for repository: " + pRepositoryName + ", catalog: " + pCatalog);
        StringBuffer root = new StringBuffer();

        // get the repository
        FileRepository repository = (FileRepository)mRepositories.get(pRepositoryName);
        if (repository==null) {
            if (CAT.isEnabledFor(Priority.ERROR)) CAT.error("Illegal repository mame: " + pRepositoryName);
            return null;
        }

        // The root is the repository URL alone; pCatalog only appears in the log line.
        root.append(repository.getRepositoryUrl());

        return root.toString();
    }

    /**
     * Find first repository that supports the mime type
     * and return its name
     */
    public String getRepositoryName(String pMimeType) {
        // HashMap order is unspecified, so when several repositories support the type, which name
        // is returned is not fixed.
        Iterator it = mRepositories.values().iterator();
        while (it.hasNext()) {
            FileRepository fr = (FileRepository)it.next();
            if (fr.isSupportingMimeType(pMimeType)) return fr.getRepositoryName();
        }
        return null;
    }

    /**
     * Get all repositories
     */
    public FileRepository[] getRepositories() {
        return (FileRepository[])mRepositories.values().toArray(new FileRepository[mRepositories.size()]);
    }

    /**
     * Create temporary file
     */
    public File getTempFile() {
        try {
            // Prefix "ecs", suffix "tmp" with no dot, in mTempDir, made where missing (or the
            // default temp directory if none is set), giving names like "ecs12345tmp". Null on
            // failure.
            if (mTempDir!=null) mTempDir.mkdirs();
            File result = File.createTempFile("ecs","tmp",mTempDir);
            return result;
        } catch (Exception ex) {
            CAT.warn("Could not create temp file "+ex.toString());
            return null;
        }
    }

    /**
     * Create temporary file containing given string
     */
    public File getTempFile(String pContent) {
        FileOutputStream stream = null;
        File result = getTempFile();

        try {
            stream = new FileOutputStream(result);
            // getBytes encodes with the platform default charset.
            stream.write(pContent.getBytes());
        }
        catch (Exception ex)
        {
            CAT.warn("Could not create temp file "+ex.toString());
            return null;
        } finally
        {
            try {
                if(stream!=null) stream.close();
            }
            catch (Exception ex) {
                CAT.warn("Could not close stream "+ex.toString());
                // A return in finally overrides the result, so a close failure also yields null.
                return null;
            }
        }

        return result;
    }
}
