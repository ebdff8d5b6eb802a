/*
 * Models a person with contact, identity and login details as an abstract persistent reference
 * entity; subclasses supply the role and country lookups, some of them within a caller's database
 * transaction. Identity rests on the person ID alone: equals and hashCode both use it, so two
 * instances with the same ID count as one in sets and maps. Each numeric ID is kept as an int and
 * as a BigDecimal, and every setter updates both. Helper methods build display text from the
 * stored fields: a full name, a localized birth date and a pipe-separated summary.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

import neo.dbaccess.Transaction;

public abstract class Person extends ReferenceEntity {      
    /**
     * The person ID starts at 0 in both forms, whereas the mail and verity IDs below start with a
     * null BigDecimal and an int of 0 until a setter runs.
     */
    private int personID = 0;
    private BigDecimal personIDBD = java.math.BigDecimal.valueOf(0);
    private int mailID;
    private BigDecimal mailIDBD;
    String emailAddress;
    String userName;
    int countryNumber;
    String firstName;
    String middleName;
    String surName;
    String nickName;
    String occupation;
    String address;
    String postNumber;
    String postPlace;
    String phoneHome;
    String phoneWork;
    String phoneMobile;
    java.sql.Timestamp born;
    String description;
    String url;
    Password password;
    private int verityID;
    private BigDecimal verityIDBD;
    
    /**
     * Compares by person ID only, so every other field may differ; objects that are not a Person,
     * including null, are never equal.
     */
    public boolean equals( Object other ) {
        if( other instanceof Person )
            return getPersonID() == ((Person)other).getPersonID();
        else
            return false;
    }
    
    /**
     * Returns the person ID so that objects equal by ID share a hash code.
     */
    public int hashCode() {
        return getPersonID();
    }
    
    public abstract PersonPublicationRole[] getPublicationRoles();
    public abstract PersonPublicationRole[] getPublicationRoles( Transaction transaction ) throws SQLException;
    public abstract void setPublicationRoles( int publicationID, PersonPublicationRole[] roles ) throws DatabaseException;
    public abstract void setPublicationRoles( Transaction transaction, int publiationID, PersonPublicationRole[] roles ) throws SQLException;
    public abstract EmployeeRole[] getEmployeeRoles() throws DatabaseException;
    public abstract EmployeeRole[] getEmployeeRoles( Transaction transaction ) throws SQLException;
    public abstract Country getCountry() throws DatabaseException;
    
    /**
     * Scans the given roles for one matching both the publication and the role type; a null array
     * yields false, and the first match ends the scan. For example, a role with publication 3 and
     * type 2 answers true only for publicationID 3 together with roleType 2.
     */
    public boolean hasRole( PersonPublicationRole[] roles, int publicationID, int roleType ){
        if( roles==null ) return false;
        
        for( int i=0; i<roles.length; i++ ){
            if( roles[i].getPublicationID()==publicationID
                            && roles[i].getType()==roleType )
                return true;
        }
        return false;
    }
    
    /**
     * Joins first name and surname with one space; a null part appears as the text null by Java
     * string concatenation, and the middle name is not used.
     */
    public String getName() {
        return getFirstName()+" "+getSurName();
    }
    
    public String getUrl(){
        return this.url;
    }
    
    public void setUrl (String url){
        this.url = url;
    }
    
    public void setMailID(int mailID) {
        this.mailID = mailID;
        mailIDBD = BigDecimal.valueOf(mailID);
    }
    /**
     * A null BigDecimal sets the int to 0; otherwise the int follows BigDecimal.intValue, which
     * drops any fraction.
     */
    public void setMailIDBD(BigDecimal mailIDBD) {
        this.mailIDBD = mailIDBD;
        if (mailIDBD!=null) this.mailID=mailIDBD.intValue();
        else this.mailID=0;
    }
    public int getMailID() {
        return mailID;
    }
    public BigDecimal getMailIDBD() {
        return mailIDBD;
    }
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public String getEmailAddress() {
        return emailAddress;
    }
    public void setCountryNumber(int countryNumber) {
        this.countryNumber = countryNumber;
    }
    public int getCountryNumber() { return countryNumber; }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public String getFirstName() {
        return firstName;
    }
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
    public String getMiddleName() {
        return middleName;
    }
    public void setSurName(String surName) {
        this.surName = surName;
    }
    public String getSurName() {
        return surName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getNickName() {
        return nickName;
    }
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }
    public String getOccupation() {
        return occupation;
    }
    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }
    public String getPostNumber() {
        return postNumber;
    }
    public void setPostPlace(String postPlace) {
        this.postPlace = postPlace;
    }
    public String getPostPlace() {
        return postPlace;
    }
    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }
    public String getPhoneHome() {
        return phoneHome;
    }
    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }
    public String getPhoneWork() {
        return phoneWork;
    }
    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }
    public String getPhoneMobile() {
        return phoneMobile;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }
    public void setBorn(java.sql.Timestamp born) {
        this.born = born;
    }
    public java.sql.Timestamp getBorn() {
        return born;
    }
    /**
     * Formats the birth date in the long date style of the Norwegian locale, and returns null when
     * no birth date is set.
     */
    public String getFormatBorn(){
        Locale noLocale = new Locale("no","no");
        if(getBorn() != null){
            String fm = java.text.DateFormat.getDateInstance(
                java.text.DateFormat.LONG,
                noLocale).format(getBorn());
            return fm;
        } 
        return null;        
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String desc) {
        this.description = desc;
    }
    public void setPersonID(int personID) {
        this.personID = personID;
        personIDBD = BigDecimal.valueOf(personID);
    }
    public void setPersonIDBD(BigDecimal personIDBD) {
        this.personIDBD = personIDBD;
        if (personIDBD!=null) this.personID=personIDBD.intValue();
        else this.personID=0;
    }
    public int getPersonID() {
        return personID;
    }
    public BigDecimal getPersonIDBD() {
        return personIDBD;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }
    public void setPassword(Password password) {
        this.password = password;
    }
    public Password getPassword() {
        return password;
    }
    
    public int getVerityID(){
        return this.verityID;
    }
    
    public BigDecimal getVerityIDBD(){
        return this.verityIDBD;
    }
    
    /**
     * The verity ID follows the same pairing as the person ID, and its int getter returns 0 until
     * a setter runs.
     */
    public void setVerityIDBD(BigDecimal verityIDBD){
        this.verityIDBD = verityIDBD;
        if(verityIDBD != null) this.verityID=verityIDBD.intValue();
        else this.verityID = 0;
    }
    
    public void setVerityID(int verityID){
        this.verityID = verityID;
        verityIDBD = BigDecimal.valueOf(verityID);
    }

    /**
     * Joins first name, surname, user name and email with a pipe after each of the first three,
     * skipping null fields. For example, first name Ann, no surname, user name ann1 and no email
     * give Ann| then ann1|, so the result is Ann|ann1|.
     */
    public String getXMLContent() {
        StringBuffer sb = new StringBuffer();
        
        if ( this.getFirstName() != null ) {
            sb.append( this.getFirstName() ).append( "|" );
        }
        
        if ( this.getSurName() != null ) {
            sb.append( this.getSurName() ).append( "|" );
        }
        
        if ( this.getUserName() != null ) {
            sb.append( this.getUserName() ).append( "|" );
        }
        
        if ( this.getEmailAddress() != null ) {
            sb.append( this.getEmailAddress() );
        }            
        return sb.toString();        
    }        
        
        
}
