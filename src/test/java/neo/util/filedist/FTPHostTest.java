package neo.util.filedist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

/** Needs an FTP server on 127.0.0.1:21 that lets "anonymous" write in /upload (vsftpd in CI). */
public class FTPHostTest {

    @Test
    public void putFileLandsOnTheServer() throws Exception {
        // Casting i to byte repeats the values 0 to 255 across the 3000 bytes, so every byte value
        // is present and any byte rewritten in transfer shows up in the final comparison.
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File local = File.createTempFile("ftphost", ".bin");
        Files.write(local.toPath(), content);
        // The nanoTime suffix gives each run a new remote name, so a file left over from an
        // earlier run cannot make the retrieval pass.
        String name = "f" + System.nanoTime() + ".bin";

        FTPHost host = new FTPHost();
        host.setHost("127.0.0.1");
        host.setUser("anonymous");
        host.setPasswd("test@");
        RepCommandEvent put = new RepCommandEvent("media", RepCommandEvent.PUT_FILE);
        put.setDir("Media Root\\upload");
        put.setFileName(name);
        put.setFile(local);
        host.performCommand(put);

        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1");
        ftp.login("anonymous", "test@");
        // Passive mode makes the client open the data connection itself, and binary type keeps the
        // retrieved bytes unchanged for the array comparison.
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile("/upload/" + name, back));
        ftp.logout();
        ftp.disconnect();
        local.delete();
        assertArrayEquals(content, back.toByteArray());
    }
}
