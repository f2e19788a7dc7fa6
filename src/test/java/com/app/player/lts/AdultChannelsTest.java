/*
 * Robolectric tests that drive the adult channel grid and the LoadingViews fragment as a user
 * would: tapping recycler rows, typing into the PIN dialog and confirming or cancelling it, while
 * AppHost's scripted server answers, refuses or records the channel requests. After every path the
 * tests require the pbnd progress view hidden and the window's not-touchable flag cleared. The
 * stored PIN sits in the default shared preferences under "PIN"; with none stored, a protected tap
 * asks to create one.
 */
package com.app.player.lts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.AdultActivity;
import com.app.player.lts.Class.ControlParentalActivity;
import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.PlayerKotlinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.core.AesCrypto;
import app.main.LoadingViews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AdultActivity + ChannelAdapter, LoadingViews + ChannelListAdapter, and the parental PIN they ask. */
public class AdultChannelsTest extends AppHost {

    /**
     * Works only on rows already laid out, since getChildAt indexes attached children; the pump
     * lets the tap's server request and reply finish before the caller checks, and the returned
     * name view shows which row was hit.
     */
    static TextView tap(Activity a, int row) throws Exception {
        View card = ((RecyclerView) a.findViewById(R.id.recycler_canal)).getChildAt(row);
        card.findViewById(R.id.card_canal).performClick();
        pump();
        return card.findViewById(R.id.nombre_canal);
    }

    static void click(android.app.Dialog d) {
        // PIN dialogs may be platform or AppCompat AlertDialogs, both confirmed through their
        // positive button; any other Dialog type fails the cast. Idling the main looper runs the
        // button's handler and whatever it posts before the caller asserts.
        View ok = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window's FLAG_NOT_TOUCHABLE bit, 0 when the screen takes touches. */
    static int locked(Activity a) {
        return a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    static String message(android.app.Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void adultGridTapAsksToCreatePin() throws Exception {
        // visible() attaches the window, so the RecyclerView lays out its rows and tap can reach
        // them.
        Activity a = Robolectric.buildActivity(AdultActivity.class).setup().visible().get();
        pump();
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recycler_canal)).getAdapter().getItemCount());
        assertEquals("Privado 1", tap(a, 0).getText().toString());
        // its links came from the TV server; category 7 and no PIN yet: create one first
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Debes crear un PIN para acceder al contenido para adultos.", message(d));
        click(d);
        assertEquals(ControlParentalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pbnd).getVisibility());
        assertEquals(0, locked(a));
    }

    @Test
    public void categorySevenChannelPlaysOnlyWithTheRightPin() throws Exception {
        // commit() writes the PIN synchronously, so it is stored before the activity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PIN", "4321").commit();
        Activity a = Robolectric.buildActivity(AdultActivity.class).setup().visible().get();
        pump();
        // The same protected row is tried first with a wrong PIN, then with the stored one; after
        // each attempt the progress and touch lock must be undone.
        String[] typed = {"1111", "4321"};
        for (String pin : typed) {
            tap(a, 1);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.editPin)).setText(pin);
            click(d);
            assertEquals(View.INVISIBLE, a.findViewById(R.id.pbnd).getVisibility());
            assertEquals(0, locked(a));
        }
        // The wrong PIN left this toast and the right one showed none after it.
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        // The wrong attempt started nothing, so the first queued start is the player, and the null
        // check afterwards shows it was started once only.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList("https://stream.tvservice.example/live/xa2.wav"), play.getStringArrayListExtra("links"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void brokenRepliesAndClosedPinDialogsLeaveNothingBehind() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PIN", "4321").commit();
        Activity a = Robolectric.buildActivity(AdultActivity.class).setup().visible().get();
        pump();
        // Encrypts a page URL with the app's own AesCrypto and the key string as written, so the
        // scripted reply holds an entry the app can decrypt.
        String web = AesCrypto.encrypt("=%4~RX6q6~Se,rgX", "https://web.tvservice.example/privado.html").getText();
        server("answer", "ss_ListarLiveResult.php", web + "-SD-1-1!roto"); // a malformed entry: nothing to play, no PIN
        tap(a, 0);
        // The unplayable entry ends in a toast, with no PIN dialog ever shown and nothing left
        // locked.
        assertEquals("Canal no disponible", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pbnd).getVisibility());
        assertEquals(0, locked(a));
        server("answer", "ss_ListarLiveResult.php", web + "-SD-8-1"); // source 8, left after a wrong PIN, then closed
        // One tap answers the PIN dialog wrongly, the next cancels it; the cancel listener runs
        // only once the main looper idles.
        tap(a, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editPin)).setText("1111");
        click(ShadowDialog.getLatestDialog());
        tap(a, 0);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pbnd).getVisibility());
        assertEquals(0, locked(a));
        server("reset"); // the next channel plays in the player
        tap(a, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editPin)).setText("4321");
        click(ShadowDialog.getLatestDialog());
        assertEquals(new ComponentName(a, PlayerKotlinActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void loadingViewsFailsOverAndAsksThePin() throws Exception {
        // With one list host refused, the fragment's load must move to another; idling five
        // seconds lets its delayed start run.
        server("refuse", "server.example");
        ChannelListsTest.Host host = ChannelListsTest.Host.show(new LoadingViews());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pump();
        assertEquals(2, host.rows());
        assertEquals(View.GONE, host.findViewById(R.id.pbnd).getVisibility());
        // reduce keeps the later of each pair, so this is the last request to the adult list
        // endpoint; get fails if none was made.
        assertEquals("server1.example", records("request").stream().filter(r -> r.get("path").endsWith("ss_ListarLiveAult.php"))
                .reduce((x, y) -> y).get().get("host"));
        assertEquals("Privado 2", tap(host, 1).getText().toString());
        assertEquals("Debes crear un PIN para acceder al contenido para adultos.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void allServersDownEndInAlertAndSadLayout() throws Exception {
        // Refusing every listed host leaves both loaders no server: the activity ends in a retry
        // alert, the fragment in its sad layout.
        for (String h : new String[]{"robot.streams.example", "robot1.streams-alt.example", "robot2.streams.example",
                "server.example", "server1.example", "server2.example"}) server("refuse", h);
        Robolectric.buildActivity(AdultActivity.class).setup();
        pump();
        assertEquals("Intenta de nuevo.", message(ShadowDialog.getLatestDialog()));
        ChannelListsTest.Host host = ChannelListsTest.Host.show(new LoadingViews());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pump();
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_sad).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.pbnd).getVisibility());
    }

    @Test
    public void leavingLoadingViewsBeforeItsDelayedLoadIsHarmless() throws Exception {
        LoadingViews f = new LoadingViews();
        ChannelListsTest.Host host = ChannelListsTest.Host.show(f);
        // The fragment is removed with commitNow before its five-second delay passes; the check
        // below requires that no list request follows.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pump();
        assertTrue(records("request").stream().noneMatch(r -> r.get("path").endsWith("ss_ListarLiveAult.php")));
    }
}
