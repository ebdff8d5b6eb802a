package neo.xredsys.plugin;

import neo.xredsys.api.Publication;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;

/*****************************************************************************
 * a conditional expression contained within a plug-in that specifies that
 * which the plug-in depends upon.
 *****************************************************************************/
public abstract class Requirement
{

	/**
	 * Not static: getClass() names the concrete subclass, so each requirement logs under its own
	 * category.
	 */
	protected final Category LOGGER = Category.getInstance(getClass());

	private String mName;
	private String mLabel;
	private String mErrorMessage;
	private String mBodyText;
	private String mReasonForFailure;
	/**
	 * False until setValid(true). A returned validate() result is not stored here; isValid()
	 * changes only through setValid().
	 */
	private boolean mValid;

	/*************************************************************************
	 * returns the name of the thing required by this plug-in.
	 */
	public String getName()
	{
		return mName;
	}

	protected void setName(String pName)
	{
		mName = pName;
	}

	public String getLabel()
	{
		return mLabel;
	}

	protected void setLabel(String pLabel)
	{
		mLabel = pLabel;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}

	protected void setErrorMessage(String pErrorMessage)
	{
		mErrorMessage = pErrorMessage;
	}

	/**
	 * @return the body text of the declaration element.
	 */
	public String getBodyText() {
		return mBodyText;
	}

	/**
	 * Sets the body text of the declaration element.
	 * @param body the body text.
	 */
	protected void setBodyText(String body) {
		this.mBodyText = body;
	}

	/*************************************************************************
	 * reason for failing, filled in by the
	 * {@link #validate(PluginManager)} method when validation fails.
	 */
	public String getReasonForFailure()
	{
		return mReasonForFailure;
	}

	protected void setReasonForFailure(String pReasonForFailure)
	{
		mReasonForFailure = pReasonForFailure;
	}

	/*************************************************************************
	 * takes the name, label and failure message of this requirement from
	 * the passed SAX attribute list.
	 */
	public void acceptAttributes(Attributes pAtts)
	{
		// With SAX Attributes, a missing attribute gives null. Each call overwrites all three
		// values, including with null.
		mName = pAtts.getValue("name");
		mLabel = pAtts.getValue("label");
		mErrorMessage = pAtts.getValue("failure");
	}

	/**
	 * Returns true if the requirement accepts a body of tag to be passed to the body
	 * text.  Default is false.
	 * @return whether or not to accept the body of the element.
	 */
	public boolean isBodyOfTagUsed()
	{
		// Subclasses return true to have the element's body text passed in through setBodyText().
		return false;
	}

	/*************************************************************************
	 * a check on whether this requirement is valid for the given
	 * publication.  By default this is the result of {@link #isValid()};
	 * subclasses decide in their own way.
	 *
	 * @param pManager the PluginManager hosting the plugin which declared
	 * 		the requirement to be evaluated.
	 * @param pPublication the publication that the requirement may or may
	 * 		not be valid for.
	 * @return <code>true</code> if the requirement is valid for the
	 * 		publication.
	 */
	public boolean isValidForPublication(PluginManager pManager,
			Publication pPublication)
	{
		// Because mValid starts false, a subclass that never calls setValid(true) is reported as
		// invalid for every publication.
		return isValid();
	}

	/*************************************************************************
	 * validates this plug-in against site conditions.  The validation process
	 * should also result in the population of the reason for failure if the
	 * validation fails.
	 */
	public abstract boolean validate(PluginManager pManager);

	public boolean isValid()
	{
		return mValid;
	}

	protected void setValid(boolean pValid)
	{
		mValid = pValid;
	}

	/*************************************************************************
	 * displays information regarding this requirement.
	 */
	public String toString()
	{
		return getClass().getName() + ": " + getName();
	}

}
