/*
 * Holds one named IPTC text value and looks up its display label in the picture-editor resource
 * bundle. The constructor stores the register, the object and the lockable, then builds an
 * UpdatingHelper with this component as the target, so later updates arrive through
 * updateComponent.
 */
package neo.client.gui.ioObjects;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.taskContainer.FieldEditorRegister;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.UpdatingComponent;
import neo.client.gui.util.UpdatingHelper;

/**
 * This class contains one IPTC parameter and is updated through the UpdatingHelper.
 */
public class IPTCObject implements UpdatingComponent
{

    private String value;
    private String name;
    /**
     * Label keys are the parameter name prefixed with "iptc."; a missing key makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    private ResourceBundle bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");
    private FieldEditorRegister register;
    private IOObject object;
    private Lockable lockable;


    /**
     * Create an instance of class IPTCObject
     *
     */
    public IPTCObject(String newName, String newValue, FieldEditorRegister newRegister, IOObject newObject, Lockable newLockable)
    {
        this.name = newName;
        this.value = newValue;
        this.register = newRegister;
        this.object = newObject;
        this.lockable = newLockable;
        initialize();
    }



    /**
     * A null update becomes the empty string, and anything else is kept as its toString() text.
     */
    public void updateComponent(Object newValue)
    {
        if(newValue != null)
        {
            this.value = newValue.toString();
        }
        else {
            this.value = "";
        }
    }



    /**
     * The component argument is ignored; the current value is returned either way.
     */
    public Object getValue(String component) throws IllegalInputException
    {
        return this.value;
        
    }



    public String getName()
    {
        return this.name;
    }



    public String getLanguageName()
    {
        return this.bundle.getString("iptc."+this.name);
    }       



    public String getValue()
    {
        return this.value;
    }



    private void initialize()
    {
        // Runs last in the constructor so the register, name and object it uses are already set;
        // the helper is not kept in a field.
        new UpdatingHelper(register, name, object, this);
    }




}
