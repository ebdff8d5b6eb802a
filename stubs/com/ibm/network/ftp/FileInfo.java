package com.ibm.network.ftp;

/**
 * Stand-in for the IBM FTP bean's file entry (the bean is not served anywhere): one name of a
 * directory listing.
 */
public class FileInfo {

    private final String name;

    public FileInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
