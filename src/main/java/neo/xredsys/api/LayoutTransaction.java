/*
 * Editable layout: adds setters for the four layout properties to the Layout view, together with
 * the transaction operations.
 */
package neo.xredsys.api;

public interface LayoutTransaction extends Layout, IOTransaction {

	public void setType(Type type);
	public void setFileName(String name);
	public void setName(String name);
	public void setSymbol(String symbol);

}
