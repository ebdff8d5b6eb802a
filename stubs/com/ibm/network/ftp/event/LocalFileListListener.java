package com.ibm.network.ftp.event;

/**
 * Stand-in for the IBM FTP bean's local listing listener.
 */
public interface LocalFileListListener {

    void localFileListReceived(LocalFileListEvent event);
}
