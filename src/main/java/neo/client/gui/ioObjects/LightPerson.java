package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * The class stores information about a person. Contains methods to change the
 * information connected to a person.
 */
public class LightPerson extends IOObjectImpl implements Cloneable{

	/**
	 * The logger is looked up through a cached Class object: resolved by name on first use and
	 * stored in lightPersonClass. A failed lookup surfaces as NoClassDefFoundError during class
	 * initialisation.
	 */
	private static Category logger = Category.getInstance(LightPerson.lightPersonClass == null ? (lightPersonClass = LightPerson.classForName("neo.client.gui.ioObjects.LightPerson")) : LightPerson.lightPersonClass);
	/**
	 * An object used for storing person information.
	 */
	protected HashMap values;

	/**
	 * Cached class object used for the logger lookup.
	 */
	static Class lightPersonClass;

	/**
	 * Sets up the object. Creates a new object and sets the type. Also sets
	 * the default values.
	 */
	public LightPerson() {
		// Delegates to the typed constructor, so the values map is created in one place.
		this(40);
	}

	/**
	 * Sets up the object. Takes the type as a parameter.
	 *
	 * @param type the object type.
	 */
	protected LightPerson(int type) {
		super(type);
		initialize();
	}

	/**
	 * Initialise the object
	 */
	private void initialize() {
		values = new HashMap();
	}

	/**
	 * Sets a field to the map
	 * @param key name of key
	 * @param value the value
	 */
	public void setField(String key, Object value) {
	  // Every typed setter writes through here, so all person data ends up in the single values
	  // map.
	  values.put(key, value);
	}

	/**
	 * Sets the surname of the person.
	 *
	 * @param newSurName The surname.
	 */
	public void setSurName(String newSurName) {
		// A null surname is ignored and the previous value kept. The first name, e-mail, middle
		// name, phone and username setters do the same. setNickName, setAddress, setPostNumber,
		// setPostPlace and setBirthdate store null, so they can clear their field.
		if (newSurName != null) {
			setField("surName",newSurName);
		}
	}

        /**
         * defines if the person is locked  or not
         */
        public boolean isLocked() {
          HashMap lock = getLockedFields();
          if ((lock != null) && (lock.size() > 0)) {
            return true;
          }
          else {
            return false;
          }
        }

        /**
         * gets the list with locked objects
         * @return a map with all locked keys
         */
        public HashMap getLockedFields() {
          // When nothing is stored, a fresh empty map is returned but not saved. Adding entries to
          // it does not lock the person; use setLockedFields.
          HashMap lock = (HashMap)getAttribute("lockedFields");
          if (lock == null) {
            lock = new HashMap();
          }
          return lock;
        }

        /**
         * Sets the locked fields
         * @param map the list of locked fields
         */
        public void setLockedFields(HashMap map) {
          setField("lockedFields", map);
        }


	/**
	 * Sets the first name of the person.
	 *
	 * @param newFirstName The first name.
	 */
	public void setFirstName(String newFirstName) {
		if (newFirstName != null) {
			setField("firstName",newFirstName);
		}
	}

	/**
	 * Sets the email address of the person.
	 *
	 * @param newEmailAddress The e-mail.
	 */
	public void setEmailAddress(String newEmailAddress) {
		if (newEmailAddress != null) {
			setField("emailAddress",newEmailAddress);
		}
	}

	/**
	 * Sets the middle name of the person.
	 *
	 * @param newMiddleName The middle name.
	 */
	public void setMiddleName(String newMiddleName) {
		if (newMiddleName != null) {
			setField("middleName",newMiddleName);
		}
	}

	/**
	 * Sets the nickname of the person.
	 *
	 * @param newNickName The nickname.
	 */
	public void setNickName(String newNickName) {
		setField("nickName", newNickName);
	}

	/**
	 * Sets the private phone number of the person.
	 *
	 * @param newPhoneHome The phone number.
	 */
	public void setPhoneHome(String newPhoneHome) {
		if (newPhoneHome != null) {
			setField("phonePrivate", newPhoneHome);
		}
	}

	/**
	 * Sets the work phone number of the person.
	 *
	 * @param newPhoneWork The phone number.
	 */
	public void setPhoneWork(String newPhoneWork) {
		if (newPhoneWork != null) {
			setField("phoneWorkDirect", newPhoneWork);
		}
	}

	/**
	 * Sets the mobile phone number of the person.
	 *
	 * @param newPhoneMobil The phone number.
	 */
	public void setPhoneMobil(String newPhoneMobil) {
		if (newPhoneMobil != null) {
			setField("phoneMobile", newPhoneMobil);
		}
	}

	/**
	 * Sets the username.
	 *
	 * @param newUserName The username.
	 */
	public void setUserName(String newUserName) {
		if (newUserName != null) {
			setField("userName", newUserName);
		}
	}

	/**
	 * Sets the address.
	 *
	 * @param newAddress The address.
	 */
	public void setAddress(String newAddress) {
		setField("address", newAddress);
	}

	/**
	 * Sets the postnumber.
	 *
	 * @param newPostNumber The post number.
	 */
	public void setPostNumber(String newPostNumber) {
		setField("postNumber", newPostNumber);
	}

	/**
	 * Sets the post place.
	 *
	 * @param newPostPlace The post place.
	 */
	public void setPostPlace(String newPostPlace) {
		setField("postPlace",newPostPlace);
	}

	/**
	 * Sets the birthdate.
	 *
	 * @param newBirthdate The birthdate.
	 */
	public void setBirthdate(Long newBirthdate) {
		setField("birthDate", newBirthdate);
	}

	/**
	 * Returns a field from the hash
	 * @param key which key to look at
	 * @return the values
	 */
	public Object getField(String key) {
	 return values.get(key);
	}

	/**
	 * Gets the surname of the person.
	 *
	 * @return The surname.
	 */
	public String getSurName() {
	  return (String)getField("surName");
	}

	/**
	 * Gets the first name of the person.
	 *
	 * @return The first name.
	 */
	public String getFirstName() {
	  return (String)getField("firstName");
	}

	/**
	 * Gets the email address of the person.
	 *
	 * @return The e-mail address.
	 */
	public String getEmailAddress() {
	  return (String)getField("emailAddress");
	}

	/**
	 * Gets the middle name of the person.
	 *
	 * @return The middle name.
	 */
	public String getMiddleName() {
	  return (String)getField("middleName");
	}

	/**
	 * Gets the nickname of the person.
	 *
	 * @return The nickname.
	 */
	public String getNickName() {
	  return (String)getField("nickName");
	}

	/**
	 * Gets the private phone number of the person.
	 *
	 * @return The phone number.
	 */
	public String getPhoneHome() {
	  return (String)getField("phonePrivate");
	}

	/**
	 * Gets the work phone number of the person.
	 *
	 * @return The phone number.
	 */
	public String getPhoneWork() {
	  return (String)getField("phoneWorkDirect");
	}

	/**
	 * Gets the mobile phone number of the person.
	 *
	 * @return The phone number.
	 */
	public String getPhoneMobil() {
	  return (String)getField("phoneMobile");
	}

	/**
	 * Gets the username.
	 *
	 * @return The username.
	 */
	public String getUserName() {
	  return (String)getField("userName");
	}

	/**
	 * Gets the address of the person.
	 *
	 * @return The address.
	 */
	public String getAddress() {
	   return (String)getField("address");
	}

	/**
	 * Fetch the obcupation of the person.
	 *
	 * @return The occupation as a string.
	 */
	public String getOccupation() {
	  // The occupation is read from the "title" key. No setter in this class writes that key, so
	  // it is filled only through setField or updateAttribute.
	  return (String)getField("title");
	}

	/**
	 * Gets the postnumber of the person.
	 *
	 * @return The postnumber.
	 */
	public String getPostNumber() {
	  return (String)getField("postNumber");
	}

	/**
	 * Gets the post place of the person.
	 *
	 * @return The post place.
	 */
	public String getPostPlace() {
	  return (String)getField("postPlace");
	}

	/**
	 * Gets the birthdate of the person.
	 *
	 * @return The birthdate.
	 */
	public Long getBirthdate() {
	  // A stored value must be a Long, or the cast throws ClassCastException.
	  return (Long)getField("birthDate");
	}

	/**
	 * Returns the date the object was last modifed.
	 */
	public Long getModifiedDate() {
		return (Long)getField("lastmodified");
	}

        /**
         * returns a string listing all fields of this object
         */
        public String toString() {
          // Keys are listed in HashMap iteration order, which is unspecified.
          Iterator i = values.keySet().iterator();
          String tmp = new String();
          tmp += "\nIOPerson{\n";
          while (i.hasNext()) {
            Object key = i.next();
            Object value = values.get(key);
            tmp += "  "+key+"="+value+"\n";
          }
          tmp += "}\n";
          return tmp;
        }

	/**
	 * Gets a formated textstring with the surname and first name
	 * of the person.
	 */
	public String getDescription() {
		// Example: surname "S" and first name "F" give "S, F". Only a first name gives "F", and
		// neither gives an empty string, never null.
		String description = new String();
		if (getSurName() != null) {
			description += getSurName();
		}
		if (getFirstName() != null) {
			// The separator is added only after a non-empty surname, so a lone first name has no
			// leading comma.
			if (description.length() > 0) {
				description += ", ";
			}
			description += getFirstName();
		}
		return description;
	}

        public Object getAttribute(String key) {
            return values.get(key);
        }

        /**
         * Gets a copy of all attributes and their values as a HashMap.
         *
         * @return The list of attributes and their values.
         */
        public HashMap getAttributes() {
           // This is a shallow copy. Adding or removing keys on it leaves this person unchanged,
           // but mutable values such as the locked-field map or the article id collection are
           // shared.
           return (HashMap)values.clone();
        }

        /**
         * updates an attribute to the map
         */
        public void updateAttribute(String key, Object value) {
          // The guard avoids building the message string when debug logging is off.
          if (logger.isDebugEnabled()) {
            logger.debug("Updates person with key:"+key + " and value:"+value);
          }
          values.put(key, value);
        }


	/**
	 * Sets the persons map.
	 *
	 * @param newValues Person map.
	 */
	protected void setHash(HashMap newValues) {
	  // The given map becomes this person's storage without copying, so later changes by the
	  // caller show here. Passing null makes later reads throw NullPointerException.
	  values = newValues;
	}

	/**
	 * Clones the object with all the references to the objects
	 */
	public Object clone() {
		LightPerson person;

		try {
			person = (LightPerson)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		person.setHash((HashMap)values.clone());
		return(person);
	}

	/**
	 * gets the map used to store attributes
	 *
	 * @return the map
	 */
	public HashMap getMap() {
		// This returns the live map, unlike getAttributes, which returns a copy.
		return values;
	}


	/**
	 * Gets the icon for the object
	 */
	public Icon getIcon() {
		// Returns the same icon as getSIcon.
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PERSON_S);
	}

    public Icon getSIcon() {
        return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PERSON_S);
    }

    public Icon getMIcon() {
	return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PERSON_M);
    }

    public Icon getLIcon() {
	return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PERSON_L);
    }

    public Icon getXLIcon() {
	return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PERSON_XL);
    }

	/**
	 * Returns a collection with all the old article ids the person
	 * has been connected too.
	 */
	public Collection getRelationIds() {
		// When no ids are stored, an empty list is returned but not saved. Adding to it does not
		// change the person.
		Collection tmp = (Collection)values.get("articleIds");
		if (tmp == null) {
			tmp = new ArrayList();
		}
		return tmp;
	}

	/**
	 * Sets all the old article ids the person has been connected too.
	 */
	public void setRelationIds(Collection c) {
		// The collection itself is stored, not a copy, so later changes by the caller show through
		// getRelationIds.
		values.put("articleIds",c);
	}

        /**
         * looks up a class by its name
         * @param className the name of the class to find
         * @return the class
         * @throws NoClassDefFoundError
         */
        static Class classForName(String className) {
            try {
                    // The checked exception becomes an Error so that it can be thrown from the
                    // static logger initialiser.
                    return Class.forName(className);
            } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
