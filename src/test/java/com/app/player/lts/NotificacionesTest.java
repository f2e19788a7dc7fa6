/*
 * Checks that the notification switches, both on the Notificaciones screen and in
 * NotificationsFragment, write 1 or 0 under keys such as "noteventos" in the app's default shared
 * preferences and read them back when shown again. Each check reads the preferences directly, with
 * a default opposite to the expected value, so a missing write fails.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.Class.Notificaciones;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.main.NotificationsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificacionesTest extends AppHost {

    /**
     * These are the default preferences of the application, the same store the screen's switches
     * are read from in these checks.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The click's work may be posted, so the main looper is idled before the preferences are read.
     */
    private static void toggle(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesSubscribeAndKeepTheirState() {
        Activity a = Robolectric.buildActivity(Notificaciones.class).setup().get();
        assertFalse(((Switch) a.findViewById(R.id.sweventos)).isChecked());
        toggle(a, R.id.sweventos);
        // The default 0 means that reading 1 proves the switch wrote its new state.
        assertEquals(1, prefs().getInt("noteventos", 0));
        toggle(a, R.id.swseries);
        // Two toggles turn the switch on and back off; the default 1 makes reading 0 prove that
        // the off state was written.
        toggle(a, R.id.swseries);
        assertEquals(0, prefs().getInt("notseries", 1));
        // A fresh instance must show each switch as stored, eventos on and series off.
        Activity again = Robolectric.buildActivity(Notificaciones.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.sweventos)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swseries)).isChecked());
    }

    @Test
    public void fragmentShowsTheSameSwitches() {
        // commit() writes synchronously, so the fragment sees eventos on when it builds its views.
        prefs().edit().putInt("noteventos", 1).commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its switches can be found right after this
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotificationsFragment()).commitNow();
        assertTrue(((Switch) host.findViewById(R.id.sweventos)).isChecked());
        toggle(host, R.id.swpeliculas);
        assertEquals(1, prefs().getInt("notpeliculas", 0));
        // The fragment sets its host's title.
        assertEquals("Notificaciones", host.getTitle().toString());
    }
}
