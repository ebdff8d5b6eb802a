package neo.util.filedist;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import neo.nursery.GlobalBus;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

/**
 * The configured repository of the HTML cache puts a file both in its local folder and on the
 * FTP server, below the configured remote dir, into a section folder that is made where missing.
 * Needs the anonymous FTP of scripts/test-services.sh.
 */
public class RepositoryManagerTest {

    @Test
    public void fileGoesToTheLocalFolderAndTheFtpServer() throws Exception {
        RepositoryManager manager = (RepositoryManager) GlobalBus.lookup("/neo/util/filedist/RepositoryManager");
        String name = "index.html";
        String dir = "test/s" + System.nanoTime();
        RepCommandEvent put = new RepCommandEvent(manager.getRepositoryName("htmlCache"), RepCommandEvent.PUT_FILE);
        put.setDir(dir);
        put.setFileName(name);
        put.setFile(manager.getTempFile("<p>cached</p>"));
        put.setTempFile(true);
        manager.performCommand(put);

        File local = new File("/tmp/neo/htmlcache/" + dir + "/" + name);
        assertEquals("<p>cached</p>", new String(Files.readAllBytes(local.toPath())));
        local.delete();
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1");
        ftp.login("anonymous", "test@");
        ftp.enterLocalPassiveMode();
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile("/upload/" + dir + "/" + name, back));
        ftp.logout();
        ftp.disconnect();
        assertEquals("<p>cached</p>", back.toString());
        assertFalse("temp file kept", put.getFile().exists());
    }
}
