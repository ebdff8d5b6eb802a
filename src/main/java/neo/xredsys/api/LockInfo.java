/*
 * Value holder for one lock: its id, the identifier of what is locked, the server, the holder and
 * the time it was acquired.
 */
package neo.xredsys.api;

import java.util.Date;

public class LockInfo {

	private int mLockId = -1;
	private String mIdentifier = null;
	private String mServer = null;
	private String mLockedBy = null;
	private Date mAcquired = null;


	public LockInfo( int pLockId, String pIdentifier,
								String pServer, String pLockedBy, Date pAcquired ) {

		mLockId = pLockId;
		mIdentifier = pIdentifier;
		mServer = pServer;
		mLockedBy = pLockedBy;
		mAcquired = pAcquired;

	}

	public int getLockId() {
		return mLockId;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public String getServer() {
		return mServer;
	}

	public String getLockedBy() {
		return mLockedBy;
	}

	public Date getAcquired() {
		return mAcquired;
	}

  /**
   * Create a string representation of the object.
   */
	public String toString() {

		// Example: id 7, identifier a, server s1, holder u, acquired d gives "Lock id=7: [a, s1,
		// u, d]"; null fields print as null.
		return new StringBuffer().append( "Lock id=" ).append( mLockId ).append( ": [" ).
				append( mIdentifier ).append( ", " ).append( mServer ).append( ", " ).
				append( mLockedBy ).append( ", " ).append( mAcquired ).append( "]" ).toString();

	}
}
