/*
 * Drives the Update screen's "Actualizar" button against the replacement server. It covers the
 * WRITE_EXTERNAL_STORAGE gate, the version check, and, when a newer version is published, the
 * download and its package check. paths() lists the request paths the server recorded, in order,
 * so each test proves exactly which requests were made. Tests that change Build.VERSION.SDK_INT
 * restore it in finally, so the static value does not carry into later tests.
 */
package com.app.player.lts;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.app.player.lts.Class.Update;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppHost {
    /**
     * One-element array, compared with the screen's request and passed back as the permission
     * result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Keeps the server's order, e.g. ["/data/update", "/data/app.apk"] after a version check
     * followed by a download.
     */
    private static List<String> paths() {
        return records("request").stream().map(r -> r.get("path")).collect(Collectors.toList());
    }

    @Test
    public void newerVersionIsDownloadedAndAForeignApkDeleted() throws Exception {
        // versionCode 2 with name "2.0", higher than the installed build, so the click must lead
        // to a download.
        server("publishUpdate", 2, "2.0");
        Update update = Robolectric.buildActivity(Update.class).setup().get();
        HomeActivityTest.click(update.findViewById(android.R.id.content), "Actualizar");
        assertArrayEquals(STORAGE, shadowOf(update).getLastRequestedPermission().requestedPermissions);
        // Popping this intent clears the queue, so the final assertNull sees only what the update
        // itself started.
        shadowOf(update).getNextStartedActivity(); // the system's permission screen
        // A denied result must send nothing: after pumping, the recorded path list is still empty.
        update.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        pump();
        assertEquals(List.of(), paths());
        // The grant is also made on the application, so any later permission check by the screen
        // agrees with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        update.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits until the "Update error!" tag is logged, the end of the download and its check.
        HomeActivityTest.pumpUntil(() -> !ShadowLog.getLogsForTag("Update error!").isEmpty());
        assertEquals(List.of("/data/update", "/data/app.apk"), paths());
        assertEquals("El paquete descargado no coincide con la aplicación instalada", ShadowLog.getLogsForTag("Update error!").get(0).msg);
        // The downloaded apk does not match the installed app, so it is deleted from download/ and
        // no installer is started.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/ltsplayer_V2.apk").exists());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void belowApi23TheButtonStartsTheUpdate() throws Exception {
        Activity update = Robolectric.buildActivity(Update.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // Below 23 there are no runtime permissions, so the click must go straight to the version
        // check without asking.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22); // granted at install
        try {
            HomeActivityTest.click(update.findViewById(android.R.id.content), "Actualizar");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        HomeActivityTest.pumpUntil(() -> !paths().isEmpty());
        // Nothing is published after the reset, so only the version check is requested.
        assertEquals(List.of("/data/update"), paths());
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity update = Robolectric.buildActivity(Update.class).setup().get();
        HomeActivityTest.click(update.findViewById(android.R.id.content), "Actualizar");
        HomeActivityTest.pumpUntil(() -> !paths().isEmpty());
        // One more pump after the first request lands gives any follow-up request time to appear,
        // so the single-path assertion proves none came.
        pump();
        assertEquals(List.of("/data/update"), paths());
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}
