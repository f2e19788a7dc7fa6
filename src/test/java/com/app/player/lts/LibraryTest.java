/*
 * Checks AesCrypto encryption and decryption with a 16-character key, including the error it
 * records for a key of the wrong size and for short input. It also checks that FileDownloadTask
 * writes the served bytes to FILE.mp4 in external storage. error() reads AesCrypto's private error
 * field by reflection, since the tests need its text.
 */
package com.app.player.lts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.app.player.lts.support.AppHost;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.core.AesCrypto;
import app.core.FileDownloadTask;

/** The library parts that need Android: AesCrypto and FileDownloadTask. */
public class LibraryTest extends AppHost {
    /**
     * 16 one-byte characters make a 128-bit key, one of the three lengths the error message
     * accepts.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void aesRoundTripsAndReportsBadKeysAndInput() throws Exception {
        AesCrypto sealed = AesCrypto.encrypt(KEY, "ca-app-pub-1234/5678#x");
        assertNull(error(sealed));
        assertEquals("ca-app-pub-1234/5678#x", AesCrypto.decrypt(KEY, sealed.getText()).getText());
        // A fresh IV each time: the same text never encrypts the same way twice.
        assertNotEquals(sealed.getText(), AesCrypto.encrypt(KEY, "ca-app-pub-1234/5678#x").getText());

        // The same 12-character key fails both ways: 96 bits is not an accepted length, so each
        // result has no text and carries the length error.
        for (AesCrypto bad : new AesCrypto[]{AesCrypto.encrypt("YOUR_AES_KEY", "x"), AesCrypto.decrypt("YOUR_AES_KEY", sealed.getText())}) {
            assertNull(bad.getText());
            assertEquals("Secret key's length must be 128, 192 or 256 bits", error(bad));
        }
        // Input too short to decrypt gives no text and some error, whose wording is not checked.
        AesCrypto shortInput = AesCrypto.decrypt(KEY, "AAAA");
        assertNull(shortInput.getText());
        assertNotNull(error(shortInput));
    }

    @Test
    public void downloadsToFileMp4InExternalStorage() throws Exception {
        String url = "https://radio.media-hub.example/sol.wav";
        File file = new File(Environment.getExternalStorageDirectory(), "FILE.mp4");
        file.getParentFile().mkdirs();
        // The file starts as 64000 zero bytes, so the byte-for-byte check shows the download
        // replaces the old content instead of leaving a stale tail.
        Files.write(file.toPath(), new byte[64000]);

        // get with a 20-second limit blocks the test until the task has finished or the limit has
        // passed.
        new FileDownloadTask().execute(url).get(20, TimeUnit.SECONDS);

        byte[] served;
        // The expected bytes come from fetching the same URL again in the test.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    private static String error(AesCrypto result) throws ReflectiveOperationException {
        Field error = AesCrypto.class.getDeclaredField("error");
        error.setAccessible(true);
        return (String) error.get(result);
    }
}
