package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * This class encapsulates several publications.
 *
 */
public abstract class Publisher extends Persistent 
{
	/** Name of this publisher. */
	String name;

	/** General information about this Publisher. */
	String info;

	private int publisherID;
    private BigDecimal publisherIDBD;

	/**
	 * Constructor.
	 */
	public Publisher()
	{
	}

    /**
     * add Publication to a Publisher.
     */
    public abstract void addPublication(Publication pub);


    /**
	 * Get the name.
	 */
	public String getName()
	{
		return name;
	}


  /**
   * Set the name.
   */
  public void setName(String n)
  {
      name = n;
  }

  /**
   * Get the infos.
   */
  public String getInformation()
  {
      return info;
  }

  /**
   * Set the infos.
   */
  public void setInformation(String info)
  {
      this.info = info;
  }

    /**
     * Get the publisher id.
     */
    public int getPublisherID()
    {
        return publisherID;
    }
    public BigDecimal getPublisherIDBD()
    {
        return publisherIDBD;
    }


    /**
     * A null value resets the int ID to 0 and keeps the BigDecimal null. Values outside the int
     * range are narrowed by intValue.
     */
    public void setPublisherIDBD(BigDecimal bd) {
        publisherIDBD = bd;
        if (bd != null) {
            publisherID = bd.intValue();
        } else {
            publisherID = 0;
        }
    }


    public void setPublisherID(int id)
    {
        // This always sets a non-null BigDecimal: 7 gives a BigDecimal of 7.
        publisherID = id;
        publisherIDBD = BigDecimal.valueOf( (long) id );
    }
}
