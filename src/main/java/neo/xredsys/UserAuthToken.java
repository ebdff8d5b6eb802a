package neo.xredsys;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * UserAuthToken hold data that is used to validate that a
 * user is logged on. So, it is kind of the opposite of a password.
 */

public class UserAuthToken {
  private BigDecimal mTokenID;
  private BigDecimal mReferenceID;
  private String mToken;
  private Timestamp mExpireDate;

  private String mName;
  public final String getName () {
    return mName;
  }
  public final void setName (String argName) {
    mName = argName;
  }


  /**
    * @return tokenID as BigDecimal
    */
  public final BigDecimal getTokenIDBD()
  {
    return mTokenID;
  }

  public final int getTokenID() {
    // Throws NullPointerException when no token ID has been set. A fractional value is truncated,
    // and a value outside the int range wraps.
    return mTokenID.intValue();
  }

  /**
    * @param argTokenID tokenID
    */
  public final void setTokenIDBD(BigDecimal argTokenID)
  {
    mTokenID = argTokenID;
  }

  /**
    * @return referenceID as BigDecimal
    */
  public final BigDecimal getReferenceIDBD()
  {
    return mReferenceID;
  }

  public final int getReferenceID() {
    // Same as getTokenID: fails when the reference ID is unset, and truncates or wraps values
    // outside the int range.
    return mReferenceID.intValue();
  }

  /**
    * @param argReferenceID referenceID
    */
  public final void setReferenceIDBD(BigDecimal argReferenceID)
  {
    mReferenceID = argReferenceID;
  }

  public final void setReferenceID(int argReferenceID) {
    // Stored with scale 0, so setReferenceID(42) makes getReferenceIDBD return 42.
    mReferenceID = BigDecimal.valueOf(argReferenceID);
  }

  /**
    * @return token
    */
  public final String getToken()
  {
    return mToken;
  }

  /**
    * @param argToken token
    */
  public final void setToken(String argToken)
  {
    mToken = argToken;
  }


  /**
    * @return expiredate
    */
  public final Timestamp getExpireDate()
  {
    return mExpireDate;
  }

  /**
    * @param argExpireDate expiredate
    */
  public final void setExpireDate(Timestamp argExpireDate)
  {
    mExpireDate = argExpireDate;
  }
}
