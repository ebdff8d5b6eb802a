package neo.client.cache;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import neo.client.gui.util.ImageUtil;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 * Thumbnail cache of the client. Thumbnails are kept in memory and as files in the cache folder
 * of the CacheManager, which removes old files. A thumbnail that is in neither place is fetched
 * from its URL by a background thread; getImage returns null meanwhile, and the listeners hear
 * imageCached(id) on the event thread once it is there. A thumbnail that could not be fetched is
 * not tried again in this session.
 */
public class ImageCache {

	private static Category logger = Category.getInstance(ImageCache.class);

	private static ImageCache instance;

	/** Image id (Integer) to thumbnail. */
	private Map images = new HashMap();
	/** Ids queued, being fetched, or failed. */
	private Set requested = new HashSet();
	/** Image id (Integer) to the URL (String) of the thumbnail held or requested for it. */
	private Map urls = new HashMap();
	/** Pending fetches: { Integer id, String url }. */
	private LinkedList queue = new LinkedList();
	private List listeners = new ArrayList();
	private Thread loader;

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public synchronized void addImageCacheListener(ImageCacheListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param url where the thumbnail is fetched from when it is not cached; it is also part of the
	 *        cache file name, so a new URL for the same image fetches it again
	 * @return the thumbnail, or null while it is not loaded
	 */
	public synchronized Image getImage(int id, String url) {
		Integer key = new Integer(id);
		if (url != null && !url.equals(urls.put(key, url))) {
			images.remove(key);
			requested.remove(key);
		}
		Image image = (Image) images.get(key);
		if (image != null || url == null) {
			return image;
		}
		String fileName = fileName(id, url);
		try {
			File file = AbstractManagerFactory.getDefaultCacheManager().getReadFile(fileName);
			image = Toolkit.getDefaultToolkit().createImage(Files.readAllBytes(file.toPath()));
			AbstractManagerFactory.getDefaultCacheManager().touchFile(fileName);
			images.put(key, image);
			return image;
		} catch (FileNotFoundException e) {
			// not in the cache folder yet
		} catch (IOException e) {
			logger.debug("Could not read cached thumbnail " + fileName, e);
		}
		if (requested.add(key)) {
			queue.add(new Object[] { key, url });
			if (loader == null) {
				loader = new Thread("ImageCache loader") {
					public void run() {
						load();
					}
				};
				loader.setDaemon(true);
				loader.start();
			}
			notifyAll();
		}
		return null;
	}

	private static String fileName(int id, String url) {
		return "thumb_" + id + "_" + Integer.toHexString(url.hashCode());
	}

	/**
	 * Loop of the loader thread: fetches the queued thumbnails one at a time.
	 */
	private void load() {
		while (true) {
			Object[] job;
			synchronized (this) {
				while (queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				job = (Object[]) queue.removeFirst();
			}
			final Integer key = (Integer) job[0];
			String url = (String) job[1];
			try {
				byte[] data = fetch(url);
				File file = AbstractManagerFactory.getDefaultCacheManager().getWriteFile(fileName(key.intValue(), url));
				if (file != null) {
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				}
				Image image = Toolkit.getDefaultToolkit().createImage(data);
				final ImageCacheListener[] toTell;
				synchronized (this) {
					if (url.equals(urls.get(key))) {
						images.put(key, image);
					}
					toTell = (ImageCacheListener[]) listeners.toArray(new ImageCacheListener[listeners.size()]);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (int i = 0; i < toTell.length; i++) {
							toTell[i].imageCached(key.intValue());
						}
					}
				});
			} catch (Exception e) {
				logger.info("Could not load thumbnail " + url + ": " + e);
			}
		}
	}

	/**
	 * Reads the URL with the image server's credentials, if the client has any.
	 */
	private static byte[] fetch(String url) throws IOException {
		URLConnection conn = ImageUtil.getURLConnection(url, ImageUtil.user, ImageUtil.pwd);
		if (conn == null) {
			throw new IOException("Bad URL");
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return buffer.toByteArray();
	}
}
