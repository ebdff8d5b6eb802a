package com.ibm.network.ftp.event;

/**
 * Stand-in for the IBM FTP bean's status listener.
 */
public interface StatusListener {

    void statusReceived(StatusEvent event);
}
