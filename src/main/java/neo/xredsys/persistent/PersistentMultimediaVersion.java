/*
 * Maps MultimediaVersion onto table MultimediaVersion2; each row carries the multimedia id in
 * referenceID plus version type, width, height, uploaded file name, default and browser-viewable
 * flags and MIME type, keyed on multimediaVersionIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.MultimediaVersion;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMultimediaVersion
	extends MultimediaVersion
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		// The key column is the only one passing the extra true argument.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"multimediaVersionIDBD",
			"MultimediaVersion2",
			"multimediaVersionID",
			true));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"multimediaIDBD",
			"MultimediaVersion2",
			"referenceID"));
		// versionType is stored in column versionID, which is a different column from the key
		// column multimediaVersionID.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"versionType",
			"MultimediaVersion2",
			"versionID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"width",
			"MultimediaVersion2",
			"width"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"height",
			"MultimediaVersion2",
			"height"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"uploadedFileName",
			"MultimediaVersion2",
			"uploadedFileName"));
		// The property is named default, a Java keyword, so no field can carry that exact name;
		// its column is isDefault.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"default",
			"MultimediaVersion2",
			"isDefault"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"browserViewable",
			"MultimediaVersion2",
			"browserViewable"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"mimeType",
			"MultimediaVersion2",
			"mimeType"));

		c.addKey("multimediaVersionIDBD");
		return c;
	}
}
