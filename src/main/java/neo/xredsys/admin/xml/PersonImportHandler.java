/*
 * Builds or updates a person from each person element of a SAX-parsed import. The person start tag
 * finds an existing person by dbid, then by source and sourceid, or else starts a new one, and
 * locks it into a transaction. Every other start tag opens a fresh text buffer that characters
 * fills. endElement copies that buffer into the matching person field. On the closing person tag
 * it creates or updates the person, releases the lock and reports success. rollback releases a
 * lock that is still held.
 */
package neo.xredsys.admin.xml;

import neo.util.StringUtil;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonImpl;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.Type;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PersonImportHandler extends ImportHandlerBase {
  private StringBuffer mBuffer = null;
  private PersonTransaction mPerson = null;
  private boolean mUpdate = false;
  /**
   * This type is used for the lookup by source reference. It is resolved when the handler is
   * constructed.
   */
  private Type mPersonType = IOAPI.getAPI().getTypeManager().getType(
      Type.EntityType, "Person");

  protected String acceptsElement() {
    return "person";
  }

  /**
   * Errors from release are swallowed, so rollback does not pass them on.
   */
  public void rollback() {
    if (mPerson != null && mPerson.isLocked())
      try {
        mPerson.release();
      } catch (Exception e) {
      }
  }

  /**
   * Text arriving while mBuffer is null, such as text directly inside the person tag before any
   * child, is dropped.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (mBuffer != null)
      mBuffer.append(ch, start, length);
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    // A null transaction means locking failed at the person start tag, so every element up to the
    // next person start is ignored.
    if (mPerson == null)
      return;

    if (isDebug())
      logDebug(new StringBuffer().append("endElement: ").append(qName)
          .toString());

    try {
      if ("person".equals(qName)) {
        try {
          // Only new persons get the publication set as owner before create. Updates do not set
          // it.
          if (!mUpdate) {
            mPerson.setOwnerPublicationId(mPublicationID);
            mPerson.create();

            if (isDebug())
              logDebug(new StringBuffer().append("Inserting new person: ")
                  .append(mPerson.getFirstName()).append(" ").append(
                      mPerson.getSurName()).toString());
          } else {
            mPerson.update();

            if (isDebug())
              logDebug(new StringBuffer().append("Updating person: ").append(
                  mPerson.getFirstName()).append(" ").append(
                  mPerson.getSurName()).toString());
          }

          // Release is reached only after a successful save. If create or update throws, the lock
          // is left for rollback.
          mPerson.release();
          addRealId(mPerson);

          // The feedback key is either "newperson" or "updateperson".
          getFeedback().success(
              new StringBuffer().append(mUpdate ? "update" : "new").append(
                  "person").toString());
        } catch (Exception e) {
          fatalError("Error while inserting/updating person.", e);
        }
      } else if ("firstName".equals(qName))
        mPerson.setFirstName(mBuffer.toString());
      else if ("middleName".equals(qName))
        mPerson.setMiddleName(mBuffer.toString());
      else if ("surName".equals(qName))
        mPerson.setSurName(mBuffer.toString());
      else if ("nickName".equals(qName))
        mPerson.setNickName(mBuffer.toString());
      else if ("occupation".equals(qName))
        mPerson.setOccupation(mBuffer.toString());
      else if ("address".equals(qName))
        mPerson.setAddress(mBuffer.toString());
      else if ("postNumber".equals(qName))
        mPerson.setPostNumber(mBuffer.toString());
      else if ("postPlace".equals(qName))
        mPerson.setPostPlace(mBuffer.toString());
      else if ("phoneWorkDirect".equals(qName))
        mPerson.setPhoneWorkDirect(mBuffer.toString());
      else if ("phonePrivate".equals(qName))
        mPerson.setPhonePrivate(mBuffer.toString());
      else if ("phoneMobile".equals(qName))
        mPerson.setPhoneMobile(mBuffer.toString());
      else if ("emailAddress".equals(qName))
        mPerson.setEmailAddress(mBuffer.toString());
      else if ("description".equals(qName))
        mPerson.setDescription(mBuffer.toString());
      else if ("username".equals(qName))
        mPerson.setUserName(mBuffer.toString());
      else if ("password".equals(qName))
        mPerson.setPassword(mBuffer.toString());
    } catch (Exception e) {
      // A failure in any field setter is reported through error with the element name, rather than
      // through fatalError as for the save.
      error(new StringBuffer().append("Error while setting attribute ").append(
          qName).append(".").toString(), e);
    }
  }

  public void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {
    if (isDebug())
      logDebug(new StringBuffer().append("startElement: ").append(qName)
          .toString());

    // All per-person state is reset first, so nothing carries over from the previous person
    // element.
    if ("person".equals(qName)) {
      mUpdate = false;
      mPerson = null;
      mBuffer = null;

      String idStr = atts.getValue("dbid");
      String source = atts.getValue("source");
      String sourceID = atts.getValue("sourceid");

      Person p = null;
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

      try {
        // A missing or non-numeric dbid makes parseInt throw NumberFormatException. The person is
        // then null, and the source lookup is tried next.
        int id = Integer.parseInt(idStr);

        p = ol.getPerson(id, mPublicationID);

        if (isDebug())
          logDebug(new StringBuffer().append("Getting person with id=").append(
              id).toString());

        if (p != null)
          mUpdate = true;
      } catch (Exception e) {
        p = null;
      }

      // The source reference is tried only when no person was found by id and both source and
      // sourceid are non-empty.
      if (p == null && !StringUtil.isEmpty(source)
          && !StringUtil.isEmpty(sourceID))
        try {
          p = (Person) ol.getReferenceEntity(source, sourceID, mPersonType,
              mPublicationID);

          if (p != null)
            mUpdate = true;
        } catch (Exception e) {
          p = null;
        }

      // mUpdate stays false on this path, so the closing tag calls create.
      if (p == null) {
        p = new PersonImpl();

        if (isDebug())
          logDebug("Creating new person");
      }

      try {
        // Work continues on the returned transaction. If locking fails, mPerson stays null and
        // endElement ignores the rest of this person.
        mPerson = (PersonTransaction) p.lock(null);

        if (isDebug())
          logDebug("Locking person");
      } catch (Exception e) {
        fatalError("Error while locking person object.", e);
        mPerson = null;

        return;
      }

      // Add source reference.
      try {
        // Source and sourceid are written from the attributes for both new and existing persons,
        // even when the attributes are absent.
        mPerson.setSourceName(source);
        mPerson.setSourceId(sourceID);
      } catch (Exception e) {
        warning("Error while setting source/sourceId.", e);
      }

      // Set privileged stuff.
      String privileged = atts.getValue("privileged");
      // Only the exact value "false" changes privileged. A missing or different value leaves it as
      // it was.
      if ("false".equals(privileged))
        mPerson.setPrivileged(false);
    } else
      mBuffer = new StringBuffer();
  }
}
