/*
 * Keeps a cache directory for each server and user under the user home catalog, and prunes it. The
 * constructor registers the instance as a connection listener. Each connect event reads the
 * imageCacheDays property, with a default of 30, and starts a background thread that deletes files
 * older than that many days. Callers get files through getReadFile and getWriteFile, and touchFile
 * refreshes a file's time so the age-based pruning keeps it. Full cleanup deletes only plain files
 * at the top level of the cache directory.
 */
package neo.client.managers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.util.Util;

import org.apache.log4j.Category;

public class CacheManagerImpl implements CacheManager, ConnectionListener {

	private static Category logger = Category.getInstance(CacheManagerImpl.class);

	private final String CACHEPATH = "cache";
	private final int DEFAULT_DAYS_IN_CACHE = 30;
	
	
	// --- constructor -----------------------------------------------------
	public CacheManagerImpl() {
		// Registering here means cleanup needs no further setup: it is started only by
		// CONNECTED_TO_SERVER events that reach connectionEventOccurred.
		AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
	}

	
	// --- private methods -------------------------------------------------
	private void checkCache(final int days) {
		// Pruning runs on its own thread so the connect handler returns without waiting for
		// deletions; nothing joins or tracks this thread.
		Thread t = new Thread() {
			public void run() {
				cleanUpCache(days);
			}
		};
		t.setName("checks cache");
		t.start();
	}
	
	
	private File getCachePathFile() throws SecurityException {
		File root = Util.getUserHomeCatalog();
		// The folder name joins server IP and username with an underscore, e.g. server "srv" and
		// user "u" give srv_u/cache under the home catalog.
		File server = new File(root, GUIConverter.getInstance().getServerIp() + "_" + GUIConverter.getInstance().getUsername());
		File path = new File(server, CACHEPATH);
		// mkdirs runs on every call and its result is ignored, so the path is returned even if
		// creation failed; callers rely on exists checks or a FileNotFoundException.
		path.mkdirs();
		
		return path;
	}


	// --- public methods --------------------------------------------------
	public File getReadFile(String cachedFileName) throws FileNotFoundException {
		// A null name, a SecurityException while resolving the cache path and a missing file all
		// end in the same FileNotFoundException with no message.
		if (cachedFileName == null) throw new FileNotFoundException();
		File cachePath = null;
		
		try {
			cachePath = getCachePathFile();
		} catch (SecurityException e) {
			throw new FileNotFoundException();
		}
		
		File cacheFile = new File(cachePath, cachedFileName);
		if (!cacheFile.exists()) {
			throw new FileNotFoundException();
		}
		
		return cacheFile;
	}
	
	
	/**
	 * Unlike getReadFile, this does not check that the file exists. It returns null only when
	 * resolving the cache path throws a SecurityException.
	 */
	public File getWriteFile(String cachedFileName) {
		File cacheFile = null;

		try {
			File cachePath = getCachePathFile();
			cacheFile = new File(cachePath, cachedFileName);
			return cacheFile;
		} catch (SecurityException e) {
			return null;
		}
	}

	
	public void touchFile(String cachedFileName) throws FileNotFoundException, SecurityException {
		File cacheFile = getWriteFile(cachedFileName);
		if (cacheFile == null) throw new FileNotFoundException();
		
		// Stamping the current time makes age-based cleanup treat the file as fresh; the boolean
		// result of setLastModified is ignored.
		cacheFile.setLastModified(Calendar.getInstance().getTime().getTime());
	}
	

	/**
	 * Deletes files of any age; any exception, including a failed directory listing, is swallowed.
	 */
	public void cleanUpCache() {
		try {
			File cacheFile = getCachePathFile();
			if (cacheFile.exists() && cacheFile.isDirectory()) {
				deleteDir(cacheFile);
			}
		} catch (Exception e) {
			// if we can't delete anything, just leave it alone
		}
	}

	private void deleteDir(File dir) {
		File[] files = dir.listFiles();
		
		// Each file has its own try, so one failed delete does not stop the rest.
		for (int i = 0; i < files.length; i++) {
			try {
			    if (logger.isDebugEnabled()) {
			        logger.debug("tries to delete file "+files[i].getName());
			    }
				if (!files[i].isDirectory()){
				   files[i].delete();
				} else {
				    logger.warn(files[i].getName() + " is a directory. Will not be deleted");
				}
			} catch (Exception e) {
			    logger.warn("could not delete file "+e.toString());
			}
		}

	}
	
	
	public void cleanUpCache(int days) {
		// Negative ages are ignored; zero deletes every file modified before the current moment.
		if (days < 0) return;
		
		try {
			File cacheFile = getCachePathFile();
			if (cacheFile.exists() && cacheFile.isDirectory()) {
				deleteDir(cacheFile, days);
			}
		} catch (Exception e) {
			// if we can't delete anything, just leave it alone
		}	
	}

	
	private void deleteDir(File dir, int days) {
		File[] files = dir.listFiles();
		Calendar tmp = Calendar.getInstance();
		// Cutoff is now minus whole calendar days, e.g. days 30 at noon deletes files last
		// modified before noon thirty days ago.
		tmp.add(Calendar.DATE, -days);
		long day = tmp.getTime().getTime();
			
		for (int i = 0; i < files.length; i++) {
			try {
				// Strict less-than keeps a file stamped exactly at the cutoff. Unlike
				// deleteDir(File), no isDirectory test is made here.
				if (files[i].lastModified() < day) {
					files[i].delete();
				}
			} catch (Exception e) {
				logger.warn("could not delete file "+e.toString());
			}
		}
	}

	
	public void cleanUpCache(long bytes) {
		// A negative limit is ignored; a limit of 0 deletes every file from the first non-empty
		// one onward.
		if (bytes < 0) return;
		
		try {
			File cacheFile = getCachePathFile();
			if (cacheFile.exists() && cacheFile.isDirectory()) {
				deleteDir(cacheFile, bytes);
			}
		} catch (Exception e) {
			// if we can't delete anything, just leave it alone
		}	
	}


	private void deleteDir(File dir, long bytes) {
		File[] files = dir.listFiles();
		// Files are counted newest first. Once the running total passes the limit, that file and
		// every later one are deleted, because deleted sizes stay in the total. Example: limit 100
		// and sizes 60, 50, 10 keep only the first.
		Arrays.sort(files, new LastModifiedComparator());
		long current = 0;
			
		// The sort is ascending by modification time, so walking from the end visits the newest
		// file first.
		for (int i = files.length - 1; i >= 0; i--) {
			try {
				current += files[i].length();
				if (current > bytes) {
					files[i].delete();
				}
			} catch (Exception e) {
			    logger.warn("could not delete file "+e.toString());
			}
		}
	}


	/**
	 * Orders files by ascending last-modified time. Arrays.sort on objects is stable, so files
	 * with equal times keep their listFiles order.
	 */
	private class LastModifiedComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			File file1 = (File)o1;
			File file2 = (File)o2;
			
			// Explicit comparison avoids the overflow that casting a long difference to int could
			// cause.
			if (file1.lastModified() > file2.lastModified()) return 1;
			else if (file1.lastModified() == file2.lastModified()) return 0;
			else return -1;
		}
	}


	public void connectionEventOccurred(ConnectionEvent e) {
		// All other event types are ignored.
		if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
			int days = DEFAULT_DAYS_IN_CACHE;
			
			try {
				// A missing, non-string or unparsable property leaves the 30-day default; a
				// negative value makes cleanUpCache(int) delete nothing.
				String tmp = (String)AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("imageCacheDays");
				days = Integer.parseInt(tmp);
			} catch (Exception ex) {
				// do nothing, use default for number of days in cache
			}
			
			checkCache(days);
		}
	}
}
