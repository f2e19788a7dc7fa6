/*
 * Starts the home screen under several preference states and checks the first-run privacy dialog,
 * topic flags and device registration, the section buttons and community links, and the update
 * offer. start builds and sets up the activity with an optional intent and pumps once; slower work
 * is awaited with pumpUntil. click walks the view tree depth first and clicks the first TextView
 * whose text matches, which is how buttons without ids are reached. Preferences are the shared
 * defaults, so values committed before start decide what the screen does.
 */
package com.app.player.lts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.player.lts.Class.HomeActivity;
import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.Class.NavigationPeliculasActivity;
import com.app.player.lts.Class.RadioActivity;
import com.app.player.lts.Class.SeriesActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppHost {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static HomeActivity start(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        pump();
        return home;
    }

    /** Clicks the view under root that shows text (the layouts' android:onClick buttons have no ids). */
    static boolean click(View root, String text) {
        // Buttons are TextViews too, so they match here; performClick returns true only when a
        // click listener ran.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** pump() until done holds (work started late from a thread of the app's may miss pump's first quiet second). */
    static void pumpUntil(BooleanSupplier done) throws Exception {
        // done is checked before each pump, so a condition already true costs no pump; after 30
        // pumps the loop ends quietly and the caller's next assertion reports the failure.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) pump();
    }

    @Test
    public void firstRunPolicyTopicsAndToken() throws Exception {
        HomeActivity home = start(null);
        // Waits for both the saved token and the dialog, since the two come from separate work.
        pumpUntil(() -> prefs().getString("tk", null) != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        assertEquals("Política de Privacidad", shadowOf(policy).getTitle().toString());
        // Accepting stores "si" under POLITICA and keeps the activity open.
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("si", prefs().getString("POLITICA", "no"));
        assertFalse(home.isFinishing());
        // On a first run all four topic flags end up as 1.
        for (String flag : new String[]{"noteventos", "notpeliculas", "notseries", "notificaciones"})
            assertEquals(flag, 1, prefs().getInt(flag, 0));
        // The device registration record carries the device id, app version 1.0 and the same token
        // saved in the preferences.
        Map<String, String> device = records("device").get(0);
        assertEquals(DEVICE_ID, device.get("did"));
        assertEquals("1.0", device.get("ver"));
        assertEquals(device.get("tk"), prefs().getString("tk", null));
    }

    @Test
    public void declineClosesAndLaterRunsKeepTopicFlags() throws Exception {
        // noteventos is set to 0 before start and must still be 0 afterwards, so existing flags
        // are not overwritten.
        prefs().edit().putInt("notificaciones", 1).putInt("noteventos", 0).commit();
        HomeActivity home = start(null);
        pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining finishes the activity and leaves POLITICA unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals("no", prefs().getString("POLITICA", "no"));
        assertEquals(0, prefs().getInt("noteventos", 1));
    }

    @Test
    public void sectionButtonsAndJoinLinks() throws Exception {
        prefs().edit().putString("POLITICA", "si").commit();
        // POLITICA is already si, so no dialog shows; the ddd extra must reach every section
        // screen as abc.
        HomeActivity home = start(new Intent().putExtra("ddd", "lista-7"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        View root = home.findViewById(android.R.id.content);
        String[] buttons = {"TV en vivo", "Películas", "Series", "Radio"};
        Class<?>[] screens = {HomePlayerActivity.class, NavigationPeliculasActivity.class, SeriesActivity.class, RadioActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(buttons[i], click(root, buttons[i]));
            // getNextStartedActivity removes the intent it returns, so each loop reads only the
            // intent of the button just clicked.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("lista-7", next.getStringExtra("abc"));
        }
        assertTrue(click(root, "Únete a la comunidad"));
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join.isShowing());
        String[][] links = {{"Facebook", "https://facebook.example/groups/ltsplayer"}, {"Telegram", "https://t.me.example/ltsplayer"}};
        for (String[] link : links) {
            // The links live in the dialog's own window, so the search starts from its decor view,
            // not the activity content.
            assertTrue(click(join.getWindow().getDecorView(), link[0]));
            // The view intent may start late, so this waits until one is queued.
            pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(link[1], next.getDataString());
        }
    }

    @Test
    public void updateOfferedOnlyForNewerVersion() throws Exception {
        prefs().edit().putString("POLITICA", "si").commit();
        start(null);
        // Waits until the update check request is recorded, then pumps once more so its answer is
        // handled; with no newer version no dialog shows.
        pumpUntil(() -> records("request").stream().anyMatch(r -> r.get("path").equals("/data/update")));
        pump();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Publishing a newer update makes the next home screen offer it, with 2.0 named in the
        // message.
        server("publishUpdate", 2, "2.0");
        HomeActivity home = start(null);
        pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nueva versión disponible", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("Nueva versión: 2.0"));
        // Declining the offer finishes the home screen.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
