/*
 * Persistent record of an edition's volume number and volume name, with a public no-argument
 * constructor.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

public class Edition
    extends Persistent
{

  /**
   * Stays 0 until setVolumeNumber is called.
   */
  protected int volumeNumber;
  protected String volumeName;

  public Edition()
  {
  }

  public int getVolumNumber()
  {
	return volumeNumber;
  }

  public void setVolumeNumber(int volumeNumber)
  {
	this.volumeNumber = volumeNumber;
  }

  public String getVolumName()
  {
	return volumeName;
  }

  public void setVolumeName(String volumeName)
  {
	this.volumeName = volumeName;
  }

}
