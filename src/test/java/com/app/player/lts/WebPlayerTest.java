/*
 * Opens WebPlayerActivity with different link kinds and checks what pressing play starts. open
 * sets up the screen with the usual extras and pumps so any server lookup completes. play checks
 * the cover and play button are ready, then returns the next started intent. Covered: a direct
 * link (type 0) opened in an outside viewer, a keyed link (type 4) sent to PlayerKotlinActivity,
 * server-resolved links (types 2 and 3) going through ss_topo, and a web page (type 1) whose
 * loaded video is caught by the WebViewClient. Also covered: broken links reported to the server,
 * and the cast menu state.
 */
package com.app.player.lts;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.app.player.lts.Class.WebPlayerActivity;
import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.PlayerKotlinActivity;

import com.google.android.gms.cast.framework.CastContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WebPlayerActivity: the "url" extra is "link>type[>json or key]". */
public class WebPlayerTest extends AppHost {
    /**
     * Its host ends in .example, so Routes sends any fetch of it to the replacement server.
     */
    static final String WAV = "https://stream.tvservice.example/live/dep1.wav";

    static WebPlayerActivity open(String url) throws Exception {
        // The "id" and "tipo" values are what a broken-link report carries, as the report test
        // checks.
        Intent i = new Intent().putExtra("url", url).putExtra("cover", "https://img.media-hub.example/covers/p1.png")
                .putExtra("nombre", "El último tren").putExtra("id", "1").putExtra("tipo", "1");
        WebPlayerActivity a = Robolectric.buildActivity(WebPlayerActivity.class, i).setup().visible().get();
        pump();
        return a;
    }

    static boolean shown(WebPlayerActivity a, int id) {
        // Reads only the view's own flag, unlike isShown, which also needs every parent visible.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The play button is up over the cover; pressing it starts what comes next. */
    static Intent play(WebPlayerActivity a) throws Exception {
        // Preconditions: the cover and play button are visible and the 404 icon is hidden.
        assertTrue(shown(a, R.id.cover) && shown(a, R.id.ic_play_button) && !shown(a, R.id.ic_404));
        a.findViewById(R.id.ic_play_button).performClick();
        pump();
        return shadowOf(a).getNextStartedActivity();
    }

    static WebResourceRequest request(String url) {
        // The other answers are fixed defaults; the URL is the part each test varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void directAndKeyedLinksPlay() throws Exception {
        Intent external = play(open(WAV + ">0"));
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(WAV, external.getDataString());
        // The type is "video/mp4" even though the link ends in .wav.
        assertEquals("video/mp4", external.getType());

        Intent player = play(open(WAV + ">4>3c1f0e5a9b7d2c4e"));
        assertEquals(PlayerKotlinActivity.class.getName(), player.getComponent().getClassName());
        // The url extra is the link followed by "¿" and a user-agent string.
        assertTrue(player.getStringExtra("url").startsWith(WAV + "¿Mozilla/5.0"));
        assertEquals("21", player.getStringExtra("fuente"));
        assertEquals("3c1f0e5a9b7d2c4e", player.getStringExtra("key"));
    }

    @Test
    public void linksResolvedThroughTheServerPlay() throws Exception {
        // GET and POST pages whose text holds the stream; ss_topo finds it
        String[] links = {"https://server.example/e/ws_JSONConsultarTvCanales.php?v=>2>{}",
                "https://api.tvservice.example/e/ss_ListarLive.php>3>{\"code\":\"x\",\"pass\":\"y\"}"};
        // Both a GET page and a POST page must resolve to WAV.
        for (String link : links) assertEquals(WAV, play(open(link)).getDataString());
        // One ss_topo request per link, two in all.
        assertEquals(2, records("request").stream().filter(r -> r.get("path").equals("/e/ss_topo.php")).count());
    }

    @Test
    public void webPageLinkCatchesTheVideoItLoads() throws Exception {
        WebPlayerActivity a = open("https://web.tvservice.example/noticias.html>1");
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://web.tvservice.example/noticias.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // other hosts get an empty page; a player host's .mp4 is the video
        assertEquals("text/plain", client.shouldInterceptRequest(web, request("https://ads.tracker.example/x.js")).getMimeType());
        // Catching this .mp4 hides the WebView and makes the file the play target.
        client.shouldInterceptRequest(web, request("https://cdn.openplay.example/v/clip.mp4"));
        pump();
        assertFalse(shown(a, R.id.webView));
        assertEquals("https://cdn.openplay.example/v/clip.mp4", play(a).getDataString());
    }

    @Test
    public void brokenLinkShowsErrorAndIsReported() throws Exception {
        // The first link carries type 9; the second needs a lookup on the refused host. Both must
        // end on the 404 icon.
        server("refuse", "server.example");
        String[] broken = {"https://stream.tvservice.example/a>9", "https://server.example/e/ws_JSONConsultarTvCanales.php?v=>2>{}"};
        for (String link : broken) {
            WebPlayerActivity a = open(link);
            assertTrue(shown(a, R.id.ic_404));
            assertFalse(shown(a, R.id.ic_play_button));
        }
        // One report per broken link, carrying the "id" and "tipo" extras set by open.
        assertEquals(2, records("report").size());
        assertEquals("1", records("report").get(0).get("id"));
        assertEquals("1", records("report").get(0).get("tipo"));
    }

    @Test
    public void noDevicesToldBeforeTheMenuIsMade() throws Exception {
        // Only create() has run, so the device change below lands before the menu exists; the menu
        // built later must still reflect it.
        ActivityController<WebPlayerActivity> c = Robolectric.buildActivity(WebPlayerActivity.class, new Intent().putExtra("url", WAV + ">0")).create();
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).setDeviceAvailable(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Started only now, after the looper has delivered the device change.
        c.start().resume().visible();
        pump();
        assertFalse(((Toolbar) c.get().findViewById(R.id.toolbar_support)).getMenu().findItem(R.id.media_route_menu_item_2).isVisible());
    }

    @Test
    public void castMenuAndSession() throws Exception {
        // no device: cast state 1 hides the cast button
        WebPlayerActivity a = open(WAV + ">0");
        assertFalse(((Toolbar) a.findViewById(R.id.toolbar_support)).getMenu().findItem(R.id.media_route_menu_item_2).isVisible());
        // a connected device: the video goes to it, shown in the mini controller
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).setDeviceAvailable(true);
        a = open(WAV + ">0");
        // The mini controller shows, and the play button is gone, because playback went to the
        // device.
        assertTrue(shown(a, R.id.castMiniController));
        assertFalse(shown(a, R.id.ic_play_button));
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar_support)).getMenu().findItem(R.id.media_route_menu_item_2).isVisible());
    }
}
