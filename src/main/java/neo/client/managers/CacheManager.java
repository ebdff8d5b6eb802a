/*
 * Declares file access within a cache directory: resolving names for reading or writing, touching
 * files, and cleaning the cache with optional days-to-live overloads.
 */
package neo.client.managers;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * This interface manages File access within the Cache Directory
 */
public interface CacheManager
{
  public File getReadFile(String fileName) throws FileNotFoundException;
  public File getWriteFile(String fileName);
  public void touchFile(String fileName) throws FileNotFoundException, SecurityException;
  public void cleanUpCache();
  public void cleanUpCache(int daysToLiveParameter);
  public void cleanUpCache(long daysToLiveParameter);
}
