package com.ibm.network.ftp.event;

import java.util.EventObject;
import java.util.Vector;

/**
 * Stand-in for the IBM FTP bean's remote listing event: the server directory and its FileInfo
 * entries.
 */
public class RemoteFileListEvent extends EventObject {

    private final String remoteDir;
    private final Vector remoteFileInfo;

    public RemoteFileListEvent(Object source, String remoteDir, Vector remoteFileInfo) {
        super(source);
        this.remoteDir = remoteDir;
        this.remoteFileInfo = remoteFileInfo;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public Vector getRemoteFileInfo() {
        return remoteFileInfo;
    }
}
