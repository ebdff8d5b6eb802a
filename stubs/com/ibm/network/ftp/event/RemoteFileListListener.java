package com.ibm.network.ftp.event;

/**
 * Stand-in for the IBM FTP bean's remote listing listener.
 */
public interface RemoteFileListListener {

    void remoteFileListReceived(RemoteFileListEvent event);
}
