/*
 * Records who holds a field lock and when: the constructor takes the owner name and session id
 * from the given RIO session and stores the given lock time. Each setter can overwrite its value
 * later, and the session is kept for getSession.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;

public class RIOLockInfoImpl implements RIOLockInfo
{
	private String owner;
	private long timeOfLock;
	private int sessionId;
	private int clientId;

	private RIOSession session;


	/**
	 * Both values come through remote calls, and a RemoteException becomes an unchecked
	 * IllegalStateException, so the object is never built with the owner unset.
	 */
	public RIOLockInfoImpl(RIOSession session, long timeOfLock)
	{
		this.timeOfLock = timeOfLock;
		this.session = session;
		try
		{
			owner = session.getUser().getName();
			sessionId = session.getId();
		}
		catch (RemoteException re)
		{
			throw new IllegalStateException("Unable to read lock owner from session", re);
		}
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setTimeOfLock(long timeOfLock)
	{
		this.timeOfLock = timeOfLock;
	}

	public long getTimeOfLock()
	{
		return timeOfLock;
	}

	public void setSessionId(int sessionId)
	{
		this.sessionId = sessionId;
	}

	public int getSessionId()
	{
		return sessionId;
	}

	public RIOSession getSession()
	{
		return session;
	}

	public void setSession(RIOSession session)
	{
		this.session = session;
	}

	public int getClientId()
	{
		return clientId;
	}
	
	public void setClientId(int clientId)
	{
		this.clientId = clientId;
	}
	
	/**
	 * Returns false for every session.
	 */
	public boolean isWeb()
	{
		// TODO: RIO Sessions should have a isWeb method also.
		return false;
	}
}
