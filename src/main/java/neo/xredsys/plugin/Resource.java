package neo.xredsys.plugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/*****************************************************************************
 * a URI resolver specification defined by a plug-in
 *****************************************************************************/
public class Resource
{

	final static Category LOGGER = Category.getInstance (Resource.class);

	/*
	 * these fields describe where the resource applies.
	 */
	private String mType;
	private String mTarget;
	private String mTask;
	private String mArea;
	/*
	 * these fields describe the resource itself.
	 */
	private String mLabelKey;
	private String mLabel;
	private String mUri;
	private Plugin mPlugin;
	/**
	 * Roles keep insertion order and may hold duplicates.
	 */
	private final List mRoles = new ArrayList();

	/*************************************************************************
	 * creates an empty resource.
	 */
	public Resource()
	{
		//empty
	}

	/**
	 * Sets only the fields describing where the resource applies. The label key, label, URI and
	 * plugin stay null.
	 */
	public Resource(String pType, String pTarget, String pTask, String pArea)
	{
		mType = pType;
		mTarget = pTarget;
		mTask = pTask;
		mArea = pArea;
	}

	protected void setType(String pType)
	{
		mType = pType;
	}
	public String getType()
	{
		return mType;
	}

	protected void setTarget(String pTarget)
	{
		mTarget = pTarget;
	}
	public String getTarget()
	{
		return mTarget;
	}

	protected void setTask(String pTask)
	{
		mTask = pTask;
	}
	public String getTask()
	{
		return mTask;
	}

	protected void setArea(String pArea)
	{
		mArea = pArea;
	}
	public String getArea()
	{
		return mArea;
	}

	protected void setLabelKey(String pLabelKey)
	{
		mLabelKey = pLabelKey;
	}
	public String getLabelKey()
	{
		return mLabelKey;
	}

	protected void setLabel(String pLabel)
	{
		mLabel = pLabel;
	}
	public String getLabel()
	{
		return mLabel;
	}

	protected void setUri(String pUri)
	{
		mUri = pUri;
	}
	public String getUri()
	{
		return mUri;
	}

	/**
	 * Resources with no plugin set return null from getPlugin().
	 */
	protected void setPlugin(Plugin pPlugin)
	{
		mPlugin = pPlugin;
	}

	/**
	 * @return the Plugin to which this resource belongs.
	 */
	public Plugin getPlugin()
	{
		return mPlugin;
	}

	/**
	 * Adds a role to the resource.
	 * @param pRole the role to add to the resource.
	 */
	protected void addRole(String pRole)
	{
		mRoles.add (pRole);
	}

	/**
	 * Returns true if the given role name is declared for the resource.
	 * @param pRole the role name to check.
	 * @return <code>false</code> if the role is <code>null</code> or not
	 * 		declared for the resource.
	 */
	public boolean containsRoleNamed(String pRole)
	{
		if (pRole == null) return false;
		// Matching uses equals(), so role names are case-sensitive: "Editor" does not match
		// "editor".
		return mRoles.contains(pRole);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	static Class class$ (String class_)
	{
		try
		{
			return Class.forName (class_);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
