/*
 * Checks where the splash screen sends the user, given its launch intent and the replacement
 * server's answers. Each test launches SplashActivity through start, which pumps until the screen
 * finishes and returns the one activity it started next. Calls such as server("refuse", ...) or
 * server("ban", ...) made before start change what the splash's network steps see. Only the next
 * screen and its extras are asserted, plus the five stored values in the first test.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.Intent;

import com.app.player.lts.Class.BanPublicidadActivity;
import com.app.player.lts.Class.EventosActivity;
import com.app.player.lts.Class.HomeActivity;
import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.Class.InfoActivity;
import com.app.player.lts.Class.NavigationPeliculasActivity;
import com.app.player.lts.Class.SeriesActivity;
import com.app.player.lts.Class.SplashActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppHost {

    /**
     * Sets up the activity (create, start, resume) and pumps until the server is quiet. It then
     * keeps pumping until isFinishing turns true and pops the first intent the splash started. A
     * null intent goes to buildActivity as is, giving a launch with no extras.
     */
    private static Intent start(Intent intent) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        pump();
        HomeActivityTest.pumpUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Checked after the intent is read, so a splash that never closed fails here even if it
        // had started a screen.
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void storesParamsAndOpensInfoWithMessage() throws Exception {
        Intent next = start(new Intent().putExtra("destino", "info").putExtra("msg", "Hoy hay partido"));
        // Compared as opaque strings; index i is read back under key String.valueOf(i + 1), so
        // params[0] is key "1" and params[4] is key "5".
        String[] params = {"ca-app-pub-0000000000000000~1000000001", "ca-app-pub-0000000000000000/2000000002",
                "ca-app-pub-0000000000000000/3000000003", "parametro-4", "parametro-5"};
        for (int i = 0; i < 5; i++)
            assertEquals(params[i], AppUtils.loadDecryptedPref(String.valueOf(i + 1), RuntimeEnvironment.getApplication()));
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hoy hay partido", next.getStringExtra("info"));
        // Every normal route carries "publi" = "si"; only the ban route leaves it out.
        assertEquals("si", next.getStringExtra("publi"));
    }

    @Test
    public void destinoRoutesEachSection() throws Exception {
        // Parallel arrays: destinos[i] must open screens[i], and an unlisted value such as "otro"
        // falls through to Home.
        String[] destinos = {"eventos", "peliculas", "series", "television", "otro"};
        Class<?>[] screens = {EventosActivity.class, NavigationPeliculasActivity.class, SeriesActivity.class,
                HomePlayerActivity.class, HomeActivity.class};
        for (int i = 0; i < destinos.length; i++) {
            Intent next = start(new Intent().putExtra("destino", destinos[i]));
            // The destino value is the assertion message, so a failure names the case that broke.
            assertEquals(destinos[i], screens[i].getName(), next.getComponent().getClassName());
            assertEquals("si", next.getStringExtra("publi"));
        }
        // no extras, or extras without "destino": the catch opens Home
        assertEquals(HomeActivity.class.getName(), start(null).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), start(new Intent().putExtra("msg", "x")).getComponent().getClassName());
    }

    @Test
    public void failedBanCheckStillOpensHome() throws Exception {
        // With connections to this host refused, the launch still ends on Home, so a failed
        // request there does not block startup.
        server("refuse", "node.mediaserver.example");
        assertEquals(HomeActivity.class.getName(), start(null).getComponent().getClassName());
    }

    @Test
    public void banReplyOpensBanPage() throws Exception {
        server("ban", "127.0.0.1");
        Intent next = start(new Intent().putExtra("destino", "eventos"));
        assertEquals(BanPublicidadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.media-hub.example/baneado.html", next.getStringExtra("url"));
        // The ban page gets the "url" extra but no "publi", unlike every other route.
        assertNull(next.getStringExtra("publi"));
    }
}
