/*
 * Covers the playback screens: the ExoPlayer activity started with either a list of links or a
 * single url, the options screen that plays in the app or hands off to another app, the event
 * player with its channel spinner and buffering state, and the interstitial ad that fails to load.
 * Requests that reach the test servers are checked through the "request" records, and each player
 * activity is torn down before the test ends.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.app.player.lts.Class.TvPlayerEvento;
import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.OpcionRepActivity;
import com.app.player.lts_player.Other.PlayerKotlinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.AdManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** PlayerKotlinActivity, OpcionRepActivity, TvPlayerEvento and AdManager's interstitial. */
public class PlayersTest extends AppHost {

    /**
     * True when any recorded request had exactly this path, whatever the host.
     */
    static boolean served(String path) {
        return records("request").stream().anyMatch(r -> r.get("path").equals(path));
    }

    /**
     * findViewsWithText matches without regard to case and also finds content descriptions; the
     * first match is clicked, and an empty result throws IndexOutOfBoundsException.
     */
    static void press(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void playerPlaysTheLinkOrUrlItIsGiven() throws Exception {
        // The second url has text after a "¿" mark; the served check below expects only
        // /live/dep1.wav, so that suffix must not end up in the requested path.
        Intent[] given = {
                new Intent().putStringArrayListExtra("links", new ArrayList<>(Arrays.asList("https://stream.tvservice.example/live/xa2.wav"))),
                new Intent().putExtra("url", "https://stream.tvservice.example/live/dep1.wav¿Agente/1.0")};
        // The player is a private field, read by reflection as an ExoPlayer.
        java.lang.reflect.Field player = PlayerKotlinActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        for (Intent intent : given) {
            ActivityController<PlayerKotlinActivity> c = Robolectric.buildActivity(PlayerKotlinActivity.class, intent).setup();
            pump();
            // A state of at least STATE_READY means the player is ready or has ended, so a short
            // clip that already finished also passes.
            assertTrue(((ExoPlayer) player.get(c.get())).getPlaybackState() >= Player.STATE_READY);
            // Each activity is taken to destroyed before the next one starts, so only one player
            // is alive at a time.
            c.pause().stop().destroy();
        }
        assertTrue(served("/live/xa2.wav") && served("/live/dep1.wav"));
    }

    @Test
    public void optionsPlayInTheAppOrOpenWithAnother() throws Exception {
        // a local video as VideoAdapter sends it, then a playlist entry as PlaylistAdapter does
        OpcionRepActivity local = Robolectric.buildActivity(OpcionRepActivity.class, new Intent()
                .putExtra("url", "/storage/emulated/0/Movies/clip.mp4").putExtra("ta", "xx_").putExtra("da", "1").putExtra("id", "-1")).setup().get();
        // The title shown is the last segment of the local path.
        assertEquals("clip.mp4", ((TextView) local.findViewById(R.id.titulo_video)).getText().toString());
        press(local, "Reproducir");
        Intent play = shadowOf(local).getNextStartedActivity();
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/storage/emulated/0/Movies/clip.mp4", play.getStringExtra("url"));
        press(local, "Abrir con otra app");
        Intent view = shadowOf(local).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A local path is sent as a file: URI with the generic video type, so other players can
        // open it.
        assertEquals("file:///storage/emulated/0/Movies/clip.mp4", view.getDataString());
        assertEquals("video/*", view.getType());

        OpcionRepActivity entry = Robolectric.buildActivity(OpcionRepActivity.class, new Intent()
                .putExtra("url", "https://stream.tvservice.example/live/dep1.wav").putExtra("ta", "-1_").putExtra("da", "-1").putExtra("id", "-1")).setup().get();
        press(entry, "Abrir con otra app");
        assertEquals("https://stream.tvservice.example/live/dep1.wav", shadowOf(entry).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventPlayerListsChannelsAndShowsBuffering() throws Exception {
        ActivityController<TvPlayerEvento> c = Robolectric.buildActivity(TvPlayerEvento.class).setup().visible();
        pump();
        TvPlayerEvento a = c.get();
        Spinner spinner = a.findViewById(R.id.spinner_canales);
        // Four channels are listed and the first, "Deportes 1", is selected, so its stream is the
        // one requested.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("Deportes 1", spinner.getSelectedItem());
        assertTrue(served("/live/dep1.wav"));

        // The listener is called directly with player states: buffering shows the progress bar and
        // a dialog, and ready hides both.
        a.onPlayerStateChanged(true, Player.STATE_BUFFERING);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_evento).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.onPlayerStateChanged(true, Player.STATE_READY);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pb_evento).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        c.pause().stop().destroy();
    }

    @Test
    public void interstitialLoadEndsInFailureWithoutCrash() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager();
        ads.prepareInterstitial(a);
        shadowOf(Looper.getMainLooper()).idle();
        // The first log line under "AdManager" must begin with load error code 3.
        assertTrue(ShadowLog.getLogsForTag("AdManager").get(0).msg.startsWith("{ Code: 3"));
        ads.showInterstitial(a);
        // Showing before the ad has loaded only logs, under "TAG", and does not crash.
        assertEquals("The interstitial ad wasn't ready yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }
}
