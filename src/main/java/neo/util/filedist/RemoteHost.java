package neo.util.filedist;

/**
 * A host that carries out the commands of a repository
 */
public interface RemoteHost {

    public void performCommand(RepCommandEvent pCommand);
    /**
     * FileRepository falls back to the first host's value as its repository URL.
     */
    public String getHost();

}
