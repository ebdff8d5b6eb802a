package com.ibm.network.ftp.protocol;

import com.ibm.network.ftp.FileInfo;
import com.ibm.network.ftp.event.LocalFileListListener;
import com.ibm.network.ftp.event.RemoteFileListEvent;
import com.ibm.network.ftp.event.RemoteFileListListener;
import com.ibm.network.ftp.event.StatusEvent;
import com.ibm.network.ftp.event.StatusListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Stand-in for the IBM FTP bean's protocol class (not served anywhere): the commands the
 * replication hosts call, carried out by commons-net's FTPClient (passive mode, port 21). Every
 * server reply goes to the status listeners and becomes getStatus(); a failure is reported the
 * same way, as its error text, and not thrown. With the list flag set, a command is followed by a
 * listing of the remote directory for the remote list listeners. "~" names the login directory.
 */
public class FTPProtocol {

    private interface Command {
        void run() throws IOException;
    }

    private final FTPClient ftp = new FTPClient();
    private final Vector remoteListeners = new Vector();
    private final Vector statusListeners = new Vector();
    private String status = "";
    private String home;

    public FTPProtocol() {
        ftp.addProtocolCommandListener(new ProtocolCommandListener() {
            public void protocolCommandSent(ProtocolCommandEvent e) {
            }

            public void protocolReplyReceived(ProtocolCommandEvent e) {
                status(e.getMessage().trim());
            }
        });
    }

    /** No local listings are made, so local list listeners are never called. */
    public void addLocalFileListListener(LocalFileListListener l) {
    }

    public void addRemoteFileListListener(RemoteFileListListener l) {
        remoteListeners.add(l);
    }

    public void addStatusListener(StatusListener l) {
        statusListeners.add(l);
    }

    public String getStatus() {
        return status;
    }

    public void connectLogin(String host, String user, String passwd) {
        run(() -> {
            if (ftp.isConnected()) {
                ftp.disconnect();
            }
            ftp.connect(host);
            ftp.login(user, passwd);
            ftp.enterLocalPassiveMode();
            home = ftp.printWorkingDirectory();
        });
    }

    /** "BINARY" sends bytes unchanged; anything else is ASCII. */
    public void setType(String type) {
        run(() -> ftp.setFileType("BINARY".equalsIgnoreCase(type) ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE));
    }

    public void changeDir(String dir, boolean list) {
        run(() -> ftp.changeWorkingDirectory("~".equals(dir) ? home : dir));
        list(list);
    }

    public void putFile(String localFile) {
        putFile(localFile, new File(localFile).getName());
    }

    public void putFile(String localFile, String remoteFile) {
        run(() -> {
            try (InputStream in = new FileInputStream(localFile)) {
                ftp.storeFile(remoteFile, in);
            }
        });
    }

    public void deleteFile(String name, boolean list) {
        run(() -> ftp.deleteFile(name));
        list(list);
    }

    public void rename(String from, String to, boolean list) {
        run(() -> ftp.rename(from, to));
        list(list);
    }

    public void makeDir(String dir, boolean list) {
        run(() -> ftp.makeDirectory(dir));
        list(list);
    }

    public void disconnect() {
        run(() -> {
            if (ftp.isConnected()) {
                ftp.logout();
                ftp.disconnect();
            }
        });
    }

    private void list(boolean list) {
        if (list) {
            run(() -> {
                Vector files = new Vector();
                FTPFile[] entries = ftp.listFiles();
                for (int i = 0; i < entries.length; i++) {
                    files.add(new FileInfo(entries[i].getName()));
                }
                RemoteFileListEvent event = new RemoteFileListEvent(this, ftp.printWorkingDirectory(), files);
                for (int i = 0; i < remoteListeners.size(); i++) {
                    ((RemoteFileListListener) remoteListeners.get(i)).remoteFileListReceived(event);
                }
            });
        }
    }

    private void run(Command c) {
        try {
            c.run();
        } catch (IOException e) {
            status(e.toString());
        }
    }

    private void status(String message) {
        status = message;
        StatusEvent event = new StatusEvent(this, message);
        for (int i = 0; i < statusListeners.size(); i++) {
            ((StatusListener) statusListeners.get(i)).statusReceived(event);
        }
    }
}
