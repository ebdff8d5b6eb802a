/*
 * Carries the client-visible details of one lock, namely its owner, lock time, session id, client
 * id and web flag, as a serializable value whose fields each have a plain getter and setter.
 */
package neo.xredsys.rio;

import java.io.Serializable;

/**
 * RIO Lock Info. Client information about a lock.
 *
 */
public class RIOPublicLockInfoImpl implements RIOLockInfo, Serializable{

    private String owner;
    private long timeOfLock;
    private int sessionId;
	private int clientId;
	/**
	 * Not set by the constructor, so it stays false until setIsWeb is called.
	 */
	private boolean isWeb;

    /**
     * The arguments go straight into their fields with no checks; a null owner is kept as given.
     */
    public RIOPublicLockInfoImpl(final String owner, final long timeOfLock, final int sessionId, final int clientId) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.timeOfLock = timeOfLock;
		this.clientId = clientId;
	}

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return(owner);
    }

    public void setTimeOfLock(long timeOfLock) {
        this.timeOfLock = timeOfLock;
    }

    public long getTimeOfLock() {
        return(timeOfLock);
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return(sessionId);
    }

	public int getClientId() {
		return clientId;
	}

	/**
	 * @param clientId
	 */
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	/**
	 * @see neo.xredsys.rio.RIOLockInfo#setIsWeb(boolean)
	 */
	public void setIsWeb(boolean newIsWeb) {
		this.isWeb = newIsWeb;
	}

	/**
	 * @see neo.xredsys.rio.RIOLockInfo#isWeb()
	 */
	public boolean isWeb() {
		return isWeb;
	}

}
