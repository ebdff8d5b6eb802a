/*
 * Starts an ActiveX automation component, makes it visible, opens the given file through its
 * Documents collection, and routes the component's events to an MSWordListener through
 * DispatchEvents. The listener is given this instance, so event handling can reach quitWord and
 * the per-application map of inserted images.
 */
package neo.client.wordintegration;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

import java.io.File;
import java.util.HashMap;

import neo.xredsys.content.type.Field;

/**
 *
 * This class starts word for one document and
 * listens to the events of the word application.
 *
 */
public class MSWordApplication {

	private DispatchEvents dispatchEvents;
	private Object wordObject;
	private Object documents;
	private MSWordListener listener;
	private ActiveXComponent word;
	private MSWordManager manager;
	/**
	 *
	 * hashmap of images inserted for this document
	 *
	 */
	private HashMap insertedImages;

	public MSWordApplication(HashMap listeners, MSWordManager manager, File file, Field[] fields) {
		this.manager = manager;
		word = new ActiveXComponent("clsid:000209FF-0000-0000-C000-000000000046");
		word.setProperty("Visible", new Variant(true));
		documents = word.getProperty("Documents").toDispatch();
		wordObject = word.getObject();

		// The event sink is attached before the Open call, so events raised while the file opens
		// reach the listener.
		dispatchEvents = new DispatchEvents((Dispatch)wordObject, new MSWordListener(listeners, file, manager, this, fields), "clsid:000209FF-0000-0000-C000-000000000046");
		Dispatch.call(documents, "Open", file.getPath());
	}

	public void quitWord() {
		word.invoke("Quit", new Variant[0]);
	}

	/**
	 * The map is created on first use and kept for this application. MSWordHandler maps an image
	 * src to the refid it was created under, so the same src in a later parse reuses that id.
	 */
	protected HashMap getInsertedImages() {
		if (insertedImages == null) {
			insertedImages = new HashMap();
		}
		return insertedImages;
	}
}
