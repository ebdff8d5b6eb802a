package com.ibm.network.ftp.event;

import java.util.EventObject;
import java.util.Vector;

/**
 * Stand-in for the IBM FTP bean's local listing event: a local directory and its FileInfo
 * entries.
 */
public class LocalFileListEvent extends EventObject {

    private final String localDir;
    private final Vector localFileInfo;

    public LocalFileListEvent(Object source, String localDir, Vector localFileInfo) {
        super(source);
        this.localDir = localDir;
        this.localFileInfo = localFileInfo;
    }

    public String getLocalDir() {
        return localDir;
    }

    public Vector getLocalFileInfo() {
        return localFileInfo;
    }
}
