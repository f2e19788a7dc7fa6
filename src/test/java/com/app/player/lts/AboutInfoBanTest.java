/*
 * Robolectric checks of three simple screens: the about screen's version text and its
 * privacy-policy link, which must start a VIEW intent for the policy page; the info screen, which
 * shows the text it gets in the "info" extra; and the ban screen, whose WebView loads the "url"
 * extra. Clicking and waiting reuse the static helpers of HomeActivityTest.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.player.lts.Class.AcercaDeActivity;
import com.app.player.lts.Class.BanPublicidadActivity;
import com.app.player.lts.Class.InfoActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutInfoBanTest extends AppHost {

    @Test
    public void aboutShowsVersionAndOpensPolicy() throws Exception {
        Activity about = Robolectric.buildActivity(AcercaDeActivity.class).setup().get();
        assertEquals("Versión: 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The assertion requires the click helper to return true, so a missing label fails here
        // rather than at the intent checks below.
        assertTrue(HomeActivityTest.click(about.findViewById(android.R.id.content), "Política de privacidad"));
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the one
        // getNextStartedActivity reads next.
        HomeActivityTest.pumpUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://api.media-hub.example/politica.html", next.getDataString());
    }

    @Test
    public void infoShowsItsText() {
        Activity info = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("info", "Mantenimiento el lunes")).setup().get();
        assertEquals("Mantenimiento el lunes", ((TextView) info.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void banPageLoadsItsUrl() {
        Activity ban = Robolectric.buildActivity(BanPublicidadActivity.class,
                new Intent().putExtra("url", "https://api.media-hub.example/baneado.html")).setup().get();
        assertEquals("https://api.media-hub.example/baneado.html", shadowOf((WebView) ban.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
