/*
 * Holds the helpers the other screen tests share and checks HomePlayerActivity itself: the drawer
 * menu after the config reply, the device and score records, the ban redirect, back handling with
 * the exit dialog, the privacy-policy dialog and the three home buttons. home() builds a visible
 * activity and calls pump(). nav(), tap() and settle() then drive it, each running the main looper
 * so posted work has finished before it returns. started() drains Robolectric's queue of started
 * intents, so each call sees only the starts since the previous call.
 */
package com.app.player.lts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.app.player.lts.Class.BanPublicidadActivity;
import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.support.AppHost;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.main.ContactFragment;
import app.main.HomeFragment;
import app.main.InfoFragment;
import app.main.LiveChannelsFragment;
import app.main.NotificationsFragment;
import app.main.PlaylistFragment;
import app.main.ScheduleFragment;
import app.main.VideoFilesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePlayerActivity and HomeFragment; home() and nav() serve the other tests of the TV screen. */
public class HomePlayerTest extends AppHost {

    /** HomePlayerActivity started as its callers start it, after the server's replies. */
    static HomePlayerActivity home() throws Exception {
        // setup() already takes the activity through create, start, postCreate and resume; pump()
        // runs before returning because the drawer menu and the content fragment that tests read
        // depend on replies.
        HomePlayerActivity a = Robolectric.buildActivity(HomePlayerActivity.class).setup().visible().get();
        pump();
        return a;
    }

    /** Taps a drawer item; returns the fragment in content_frame once its replies are in. */
    static Fragment nav(HomePlayerActivity a, int id) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Runs after the menu action so the fragment that the item shows has its replies before
        // content_frame is read.
        pump();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The last activity a started other than a permission request, or null. */
    static Intent started(Activity a) {
        // Takes every queued start in order and keeps the last one that is not a permission
        // request; String.valueOf turns a null action into "null", so intents with no action are
        // kept too, and the queue is left empty.
        Intent i, last = null;
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (!String.valueOf(i.getAction()).endsWith("REQUEST_PERMISSIONS")) last = i;
        return last;
    }

    /** Clicks a view and runs what the click posts (dialog buttons post their listener). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's animation to its end. */
    static void settle(DrawerLayout drawer) {
        // 40 steps of 20 ms move the looper clock 800 ms in total; calling computeScroll on each
        // step lets the drawer's scroller act on the advanced time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static SharedPreferences prefs() {
        // These are the app's default preferences, where the tests read "tk", "act" and
        // "POLITICA".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configMenuRegistrationScoreAndHome() throws Exception {
        HomePlayerActivity a = home();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // flags 1-1-1-1, but no activation: only live of the four shows
        assertTrue(menu.findItem(R.id.nav_live).isVisible());
        assertFalse(menu.findItem(R.id.nav_vod).isVisible());
        assertFalse(menu.findItem(R.id.nav_series_vod).isVisible());
        assertFalse(menu.findItem(R.id.nav_adult).isVisible());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // The first device record carries the test's DEVICE_ID and the same token the app stored
        // under "tk", so registration and the stored token agree.
        Map<String, String> device = records("device").get(0);
        assertEquals(DEVICE_ID, device.get("did"));
        assertEquals(device.get("tk"), prefs().getString("tk", null));
        // A score of "0" is sent and no "act" value is stored, which is the unactivated state in
        // which only the live item shows.
        assertEquals("0", records("score").get(0).get("score"));
        assertNull(prefs().getString("act", null));
    }

    @Test
    public void configReplyWhileAwayAndNoDevicesBeforeTheMenu() throws Exception {
        // Stopping before pump() puts the config reply's fragment change after state saving; after
        // restart and resume, HomeFragment must still be in content_frame.
        ActivityController<HomePlayerActivity> c = Robolectric.buildActivity(HomePlayerActivity.class).create().start().resume().pause().stop();
        pump(); // the config reply lands after the state was saved
        c.restart().resume();
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // This second activity is only created, never started, and then gets a cast availability
        // change; nothing is asserted after it, so the test passes as long as that change does not
        // throw.
        Robolectric.buildActivity(HomePlayerActivity.class).create();
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).setDeviceAvailable(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannedDeviceGetsTheBanPage() throws Exception {
        // Marking DEVICE_ID as banned before home() makes start-up open BanPublicidadActivity with
        // the ban page URL and finish the home activity.
        server("ban", DEVICE_ID);
        HomePlayerActivity a = home();
        Intent next = started(a);
        assertEquals(BanPublicidadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.media-hub.example/baneado.html", next.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerOpensEveryVisibleSection() throws Exception {
        HomePlayerActivity a = home();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // ids and shown are paired by index: each drawer item must put the class at the same index
        // into content_frame, and nav_browser leaves HomeFragment there.
        int[] ids = {R.id.nav_live, R.id.nav_iptv, R.id.nav_gallery, R.id.nav_schedule, R.id.nav_notificaciones,
                R.id.nav_contacto, R.id.nav_info, R.id.nav_browser};
        Class<?>[] shown = {LiveChannelsFragment.class, PlaylistFragment.class, VideoFilesFragment.class, ScheduleFragment.class,
                NotificationsFragment.class, ContactFragment.class, InfoFragment.class, HomeFragment.class};
        drawer.openDrawer(GravityCompat.START);
        // isDrawerOpen is checked only after settle() has run the opening animation to its end.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], nav(a, ids[i]).getClass());
        // Choosing items closes the drawer, and settling again lets that animation end before the
        // drawer is checked shut.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        nav(a, R.id.nav_share);
        // The share item starts a chooser, so the shared text is read from the intent wrapped in
        // its EXTRA_INTENT.
        Intent share = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://media-hub.example/repo.php"));
        nav(a, R.id.nav_join_comunity);
        assertEquals("https://t.me.example/ltsplayer", started(a).getDataString());
        // With the API host refusing, the join item shows an error toast and starts nothing;
        // started() returns null because earlier calls drained the queue.
        server("refuse", "api.media-hub.example");
        nav(a, R.id.nav_join_comunity);
        assertEquals("Ocurrió un error", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void backPopsThenAsksBeforeExit() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_info);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        a.onBackPressed(); // closes the drawer only
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof InfoFragment);
        // The second back returns from InfoFragment to HomeFragment; a back press on HomeFragment
        // then asks before exiting instead of leaving.
        a.onBackPressed();
        pump();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Deseas salir de la app?", shadowOf(exit).getMessage().toString());
        tap(exit.getButton(AlertDialog.BUTTON_POSITIVE)); // "NO"
        assertFalse(a.isFinishing());
        // A new back press shows a new dialog, and its negative button finishes the activity.
        a.onBackPressed();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)); // "SI"
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyPolicyAcceptOrDecline() throws Exception {
        HomePlayerActivity a = home();
        // The policy dialog shows on this first home() because "POLITICA" is not yet stored.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Política de Privacidad", shadowOf(policy).getTitle().toString());
        tap(policy.getButton(AlertDialog.BUTTON_POSITIVE));
        pump();
        assertEquals("si", prefs().getString("POLITICA", null));
        // After accepting, the recorded requests hold exactly two for /ss_Main.php.
        assertEquals(2, records("request").stream().filter(r -> r.get("path").equals("/ss_Main.php")).count());
        // reset() clears Robolectric's record of dialogs, so the next check sees only dialogs from
        // the second home().
        ShadowAlertDialog.reset();
        // With "si" stored, a new activity starts without the policy dialog.
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Removing the key brings the dialog back; declining it shows a toast and finishes the
        // activity.
        prefs().edit().remove("POLITICA").commit();
        a = home();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Debes aceptar la política para usar la app", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeButtonsOpenLiveVideosAndTelegram() throws Exception {
        HomePlayerActivity a = home();
        a.findViewById(R.id.network_stream_btn).performClick();
        pump();
        Fragment live = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(live instanceof LiveChannelsFragment);
        // The live button passes its "pass" argument to LiveChannelsFragment, unlike the drawer
        // path that nav() uses.
        assertEquals("tv-2024", live.getArguments().getString("pass"));
        // Each back press followed by pump() brings HomeFragment back, whose buttons the next
        // click needs.
        a.onBackPressed();
        pump();
        a.findViewById(R.id.my_videos_btn).performClick();
        pump();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VideoFilesFragment);
        a.onBackPressed();
        pump();
        a.findViewById(R.id.join_community_btn).performClick();
        pump();
        // The community button opens its link as an ACTION_VIEW intent, read with started() once
        // pump() has run.
        Intent telegram = started(a);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me.example/ltsplayer", telegram.getDataString());
    }
}
