package neo.xredsys.rio;

public interface RIOLockInfo
{
	/**
	 * Set the name of the owner of this lock.
	 */
	public void setOwner(String aOwner);

	public String getOwner();

	public void setTimeOfLock(long aTimeOfLock);

	public long getTimeOfLock();

	public void setSessionId(int sessionId);

	public int getSessionId();
	
	public int getClientId();
	public void setClientId(int clientId);
	
	public boolean isWeb();
}
