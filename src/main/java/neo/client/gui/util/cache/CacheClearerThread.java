package neo.client.gui.util.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Thread clearing objets in intereval times (mins)
 * 
 */
public class CacheClearerThread extends Thread {
	/**
	 * Created and started during class initialization, so first use of the class launches the
	 * clearing loop.
	 */
	private static CacheClearerThread clearerThread = new CacheClearerThread();

	private List clearers = Collections.synchronizedList(new ArrayList());

	/**
	 * To clear the Cache from onbjects regulary
	 * 
	 */
	private CacheClearerThread() {
		setName("CacheClearingThread (section-tables)");
		start();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// Runs once a minute until interrupted; any exception, including one thrown by a
			// clearer, ends the loop for good.
			while (true) {
				// 1 Min
				sleep(60 * 1000);
				clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Gets the only instance of this Class
	 * 
	 * @return Instance
	 */
	public static CacheClearerThread getInstance() {
		return clearerThread;
	}

	/**
	 * Add a cleare to be cleared repeaded
	 * 
	 * @param clearer
	 *            Cacheclearer
	 */
	public void addCacheClearer(CacheClearer clearer) {
		clearers.add(clearer);

	}

	/**
	 * Removes a cleare to be cleared repeaded
	 * 
	 * @param clearer
	 *            Cacheclearer
	 */
	public void removeCacheClearer(CacheClearer clearer) {
		clearers.remove(clearer);

	}

	private void clear() {
		// Clearers run on this thread, not the event dispatch thread, in the order they were
		// added.
		if (clearers != null && clearers.size() > 0) {
			for (Iterator it = new ArrayList(clearers).iterator(); it.hasNext();) {
				CacheClearer clearer = (CacheClearer) it.next();
				clearer.clearCache();

			}

		}

	}

}
