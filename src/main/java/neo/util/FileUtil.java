package neo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies pFrom to pTo, creating the directories of pTo as needed.
     */
    public static void copyFile(String pFrom, String pTo) throws IOException {
        File to = new File(pTo);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(pFrom);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                StreamUtil.writeBinary(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Moves the file named pFileName into the directory pDir (created as needed), keeping its
     * name. Returns false when the file could not be put there.
     */
    public static boolean moveFile(String pDir, String pFileName) {
        return pFileName != null && moveFile(pDir, new File(pFileName));
    }

    public static boolean moveFile(String pDir, File pFile) {
        if (pDir == null || pFile == null || !pFile.isFile()) {
            return false;
        }
        File dir = new File(pDir);
        dir.mkdirs();
        File target = new File(dir, pFile.getName());
        try {
            if (target.getCanonicalFile().equals(pFile.getCanonicalFile())) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        if (target.exists()) {
            target.delete();
        }
        if (pFile.renameTo(target)) {
            return true;
        }
        // renaming fails across file systems
        try {
            copyFile(pFile.getPath(), target.getPath());
        } catch (IOException e) {
            return false;
        }
        return pFile.delete();
    }

    /**
     * The whole content of a file.
     */
    public static byte[] read(File pFile) throws IOException {
        return StreamUtil.readBinary(new FileInputStream(pFile));
    }

    /**
     * The extension of a file name or URL without the dot, "" when it has none.
     */
    public static String getExtensionNoDot(String pName) {
        if (pName == null) {
            return null;
        }
        int dot = pName.lastIndexOf('.');
        int sep = Math.max(pName.lastIndexOf('/'), pName.lastIndexOf('\\'));
        return dot > sep ? pName.substring(dot + 1) : "";
    }

    /**
     * pName with its extension replaced by pExtension (given without the dot), or with
     * pExtension added when it has none.
     */
    public static String swapExtension(String pName, String pExtension) {
        int dot = pName.lastIndexOf('.');
        int sep = Math.max(pName.lastIndexOf('/'), pName.lastIndexOf('\\'));
        return (dot > sep ? pName.substring(0, dot) : pName) + "." + pExtension;
    }

    /**
     * A name that can be used as a file or directory name on every platform and in a URL: each
     * character other than an ASCII letter, digit, '-', '_' or '.' becomes '_'.
     */
    public static String legalize(String pName) {
        if (pName == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(pName.trim());
        for (int i = 0; i < buf.length(); i++) {
            char c = buf.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.')) {
                buf.setCharAt(i, '_');
            }
        }
        return buf.toString();
    }
}
