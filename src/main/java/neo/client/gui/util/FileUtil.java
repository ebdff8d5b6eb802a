package neo.client.gui.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Category;

/**
 * File helpers of the client.
 */
public class FileUtil {

	private static Category logger = Category.getInstance(FileUtil.class);

	private FileUtil() {
	}

	/**
	 * Copies the file, replacing an existing target. A failure is logged and the target is left
	 * as it was.
	 */
	public static void copyFile(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.warn("Could not copy " + from + " to " + to + ": " + e);
		}
	}
}
