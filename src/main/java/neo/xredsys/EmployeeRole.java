/*
 * Abstract persistent link between a person and a company, with job title, department and
 * employment date. Both ids are held as an int and a BigDecimal kept in step by the setters.
 * getCompany and getPerson resolve the int ids through the static manager accessors, so a positive
 * id must be set first. Saving changes is left to the subclass's updateEmployeeRole.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

import neo.dbaccess.Persistent;
import neo.xredsys.content.company.CompanyManager;
import neo.xredsys.content.person.PersonManager;

public abstract class EmployeeRole
    extends Persistent
{

  // class attributes
  private int personID;
  private int companyID;
  private BigDecimal personIDBD;
  private BigDecimal companyIDBD;
  String title;
  String department;
  Timestamp employmentDate;

  public abstract void updateEmployeeRole() throws DatabaseException;

  public void setTitle(String title)
  {
	this.title = title;
  }

  public String getTitle()
  {
	return this.title;
  }

  public void setDepartment(String department)
  {
	this.department = department;
  }

  public String getDepartment()
  {
	return this.department;
  }

  public void setEmploymentDate(java.sql.Timestamp employmentDate)
  {
	this.employmentDate = employmentDate;
  }

  public Timestamp getEmploymentDate()
  {
	return this.employmentDate;
  }
  /**
   * Formats in long style for the "no","no" locale, and returns null when no employment date is
   * set.
   */
  public String getFormatEmploymentDate() {
	if (getEmploymentDate() !=null) {
	  Locale noLocale = new Locale("no","no");
	  String fm = DateFormat.getDateInstance(DateFormat.LONG,noLocale).format(getEmploymentDate());
	  return fm;
	} else {
	  return null;
	}
  }

  public void setCompanyID(int companyID)
  {
	this.companyID = companyID;
	this.companyIDBD = BigDecimal.valueOf(companyID);
  }

  /**
   * A null BigDecimal sets companyID to 0, which later makes getCompany log an error and return
   * null.
   */
  public void setCompanyIDBD(BigDecimal companyIDBD)
  {
	this.companyIDBD = companyIDBD;
	if (this.companyIDBD != null) {
	  this.companyID = this.companyIDBD.intValue();
	} else {
	  this.companyID = 0;
	}
  }

  public int getCompanyID()
  {
	return this.companyID;
  }

  public BigDecimal getCompanyIDBD()
  {
	return this.companyIDBD;
  }

  public void setPersonID(int personID)
  {
	this.personID = personID;
	this.personIDBD = BigDecimal.valueOf(personID);
  }

  public void setPersonIDBD(BigDecimal personIDBD)
  {
	this.personIDBD = personIDBD;
	if (this.personIDBD != null) {
	  this.personID = this.personIDBD.intValue();
	} else {
	  this.personID = 0;
	}
  }

  public int getPersonID()
  {
	return this.personID;
  }

  public BigDecimal getPersonIDBD()
  {
	return this.personIDBD;
  }

  public Company getCompany() throws DatabaseException
  {
	try {
	  CompanyManager manager =  CompanyManager.getCompanyManager();
	  // An id of 0 or below, including the 0 left by a null BigDecimal, is logged through the
	  // manager and yields null without any lookup.
	  if (companyID > 0) {
		return manager.getCompany(this.companyID);
	  } else {
		manager.logError("companyID is not set in EmployeeRole.getCompany()");
		return null;
	  }
	} catch (SQLException sqle) {
	  // Only the SQLException message is carried over; the cause and its SQL state are not kept.
	  throw new DatabaseException(sqle.getMessage());
	}
  }

  /**
   * Returns the neo.xredsys.api Person type, not the Person type used by Company.
   */
  public neo.xredsys.api.Person getPerson() throws DatabaseException
  {
	try {
	  PersonManager manager =  PersonManager.getPersonManager();
	  if (personID > 0) {
		return manager.getPerson(this.personID);
	  } else {
		manager.logError("personID is not set in EmployeeRole.getPerson()");
		return null;
	  }
	} catch (SQLException sqle) {
	  throw new DatabaseException(sqle.getMessage());
	}
  }

}
