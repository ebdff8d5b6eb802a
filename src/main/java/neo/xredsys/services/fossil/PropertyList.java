package neo.xredsys.services.fossil;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * <P>A class that declares a set of properties.  It uses a Property
 *    object for each property and provides interface to use them all.</P>
 */

public class PropertyList
{
public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/PropertyList.java#1 $";

    /**
     * mProperties may be longer than mPropertyCount; slots at or past the count are unused.
     */
    Property[] mProperties;
    int mPropertyCount;

    /**
     * These derived tables are built on first use and never rebuilt, so properties added
     * afterwards are missing from them.
     */
    Dictionary mClassToPropertyTable;
    Class[] mBeanClasses;
    int[] mPropertyToClassTable;

    public void addProperties (Property[] properties)
    {
        for (int i = 0; i < properties.length; i++)
            addProperty (properties[i]);
    }

    public synchronized void addProperty (Property property)
    {
        // Starts at 4 slots and doubles when full, e.g. the fifth add grows it to 8.
        if (mProperties == null)
        {
            //Set up initial table
            mProperties = new Property[4];
        }

        if (mPropertyCount >= mProperties.length)
        {
            //Resize the table
            Property[] newDeclarations = new Property[mProperties.length * 2];
            System.arraycopy (mProperties, 0, newDeclarations, 0, mPropertyCount);

            mProperties = newDeclarations;
        }
        // Null entries are accepted, and every reader below skips them.
        mProperties[mPropertyCount++] = property;
    }

    /**
     * <P>Get the primary bean class.    The primary bean class is the first bean listed in the property
     *    list.  If no properties exist, null is returned.
     *
     */
    public Class getBeanClass ()
    {
        // Classes are ordered by first appearance, so the primary class is the class of the first
        // non-null property.
        Class[] classes = getBeanClasses();
        if (classes == null || classes.length < 1)
            return null;
        return classes[0];
    }

    /**
     * <P>Get the unique array of bean classes associated with this property list.
     *
     */
     public Class[] getBeanClasses ()
     {
        // Vector.contains uses equals, which for Class is identity, so each class appears once, in
        // order of first appearance.
        if (mBeanClasses == null)
        {
            synchronized (this)
            {
                if (mBeanClasses == null)
                {
                    Vector list = new Vector();
                    for (int i = 0; i < getPropertyCount(); i++)
                    {
                        Property property = getProperty(i);
                        if (property != null)
                        {
                            Class beanClass = property.getBeanClass();

                            if (! list.contains(beanClass))
                                list.addElement(beanClass);
                        }
                    }

                    //Now create the array
                    int size = list.size();
                    Class[] beanClasses = new Class[size];

                    for (int i = 0; i < size; i++)
                    {
                        beanClasses[i] = (Class)list.elementAt(i);
                    }
                    mBeanClasses = beanClasses;
                }
            }
        }

        return mBeanClasses;
     }

    /**
     * <P>Get all of the properties for the specified bean class.
     *
     * @param beanClass The bean class.
     *
     * @return An array of all of the Property objects for the bean.
     */
     public Property[] getClassProperties (Class beanClass)
     {
        // Each match appends to a copy, so a class's array keeps property order. A class with no
        // properties yields null, not an empty array.
        if (mClassToPropertyTable == null)
        {
            synchronized (this)
            {
                if (mClassToPropertyTable == null)
                {
                    Hashtable table = new Hashtable();

                    for (int i = 0; i < getPropertyCount(); i++)
                    {
                        Property property = getProperty(i);
                        if (property != null)
                        {
                            Property[] properties = (Property[])table.get(property.getBeanClass());
                            if (properties == null)
                                properties = new Property[1];
                            else
                            {
                                Property[] newProperties = new Property[properties.length + 1];
                                System.arraycopy(properties, 0, newProperties, 0, properties.length);
                                properties = newProperties;
                            }
                            properties[properties.length - 1] = property;
                            table.put(property.getBeanClass(), properties);
                        }
                    }
                    mClassToPropertyTable = table;
                }
            }
        }

        return (Property[])mClassToPropertyTable.get(beanClass);
     }

    /**
     *  Gets an array of defined property values.
     *
     */
    public Property[] getProperties ()
    {
        if (mProperties == null)
            return new Property[0];

        //Update the array length.
        if (mProperties.length != mPropertyCount)
        {
            // Trims the backing array to exactly mPropertyCount and returns the list's own
            // storage; the next add then doubles from this length.
            Property[] properties = new Property[mPropertyCount];
            System.arraycopy (mProperties, 0, properties, 0, mPropertyCount);
            mProperties = properties;
        }
        return mProperties;
    }

    /**
     * Gets the property at the given index.
     *
     */
     public Property getProperty (int index)
     {
        // No check against mPropertyCount; an index past the count but within the array returns
        // null from an unused slot.
        return mProperties[index];
     }

    /**
     * Get the number of property declarations.
     *
     */
     public int getPropertyCount ()
     {
        return mPropertyCount;
     }

    /**
     * <P>Get a table that maps property indicies to class indicies (in the getBeanClasses
     *    array).   This table can be used during a result set processing operation
     *    when determining divisions between objects.
     */
    public int[] getPropertyToClassTable ()
    {
        // Entry i is the index in getBeanClasses of property i's class; a null property leaves 0,
        // the primary class.
        if (mPropertyToClassTable == null)
        {
            synchronized (this)
            {
                if (mPropertyToClassTable == null)
                {
                    Class[] classes = getBeanClasses();
                    int propertyCount = getPropertyCount();
                    int[] table = new int[propertyCount];

                    for (int i = 0; i < propertyCount; i++)
                    {
                        Property property = getProperty(i);
                        if (property != null)
                        {
                            Class beanClass = property.getBeanClass();

                            for (int j = 0; j < classes.length; j++)
                            {
                                if (classes[j].equals(beanClass))
                                {
                                    table[i] = j;
                                    break;
                                }
                            }
                        }
                    }
                    mPropertyToClassTable = table;
                }
            }
        }
        return mPropertyToClassTable;
    }
}
