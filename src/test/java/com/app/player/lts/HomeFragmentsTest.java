/*
 * Drives the contact form, the info page and the event schedule through the drawer of a running
 * HomePlayerActivity, which home() builds and nav() switches (both from HomePlayerTest). Each test
 * reads what the fragment shows and the latest toast. The contact tests also read the records that
 * AppHost's records() returns, always after pump(), so the send's reply has landed first. Calling
 * server("refuse", host) before a step sets up the failure or fallback that step expects.
 */
package com.app.player.lts;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.main.InfoFragment;

import static com.app.player.lts.HomePlayerTest.home;
import static com.app.player.lts.HomePlayerTest.nav;
import static com.app.player.lts.HomePlayerTest.prefs;
import static com.app.player.lts.HomePlayerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ContactFragment, InfoFragment, ScheduleFragment, in HomePlayerActivity's content frame. */
public class HomeFragmentsTest extends AppHost {

    /**
     * The found view is cast to TextView, so an id missing from v ends in a NullPointerException
     * on getText, and a view that is not a TextView ends in a ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void contactSendsTheEncryptedFieldsWithTheToken() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_contacto);
        // With all three fields empty, the send is refused with a toast; the second tap shows that
        // two filled fields are still not enough to send.
        tap(a.findViewById(R.id.btnEnviar));
        assertEquals("Por favor llene todos los campos", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.nombreMsg)).setText("Ana");
        ((EditText) a.findViewById(R.id.emailMsg)).setText("ana@correo.example");
        tap(a.findViewById(R.id.btnEnviar));
        assertEquals("Por favor llene todos los campos", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.msgMsg)).setText("Falta el canal 5");
        tap(a.findViewById(R.id.btnEnviar));
        // pump() follows the tap so the send's reply is in before the success toast and the
        // emptied message field are checked.
        pump();
        assertEquals("Mensaje enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a.findViewById(android.R.id.content), R.id.msgMsg));
        Map<String, String> sent = records("contact").get(0); // the server decrypts with the app's key
        assertEquals("Ana", sent.get("nombre"));
        assertEquals("ana@correo.example", sent.get("email"));
        assertEquals("Falta el canal 5", sent.get("msg"));
        // The token in the record must equal the one stored in the default preferences under "tk",
        // so the form sends the stored token.
        assertEquals(prefs().getString("tk", null), sent.get("tk"));
    }

    @Test
    public void contactKeepsTheFormWhenSendingFails() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_contacto);
        server("refuse", "api.media-hub.example");
        // All three fields get the same text, which is enough to pass the empty-field check and
        // reach the refused send.
        for (int id : new int[]{R.id.nombreMsg, R.id.emailMsg, R.id.msgMsg}) ((EditText) a.findViewById(id)).setText("Ana");
        tap(a.findViewById(R.id.btnEnviar));
        pump();
        assertEquals("No se pudo enviar el mensaje", ShadowToast.getTextOfLatestToast());
        // On failure the message field still holds its text, unlike the success case, where it is
        // emptied.
        assertEquals("Ana", text(a.findViewById(android.R.id.content), R.id.msgMsg));
    }

    @Test
    public void telegramReplyAfterLeavingHomeIsDropped() throws Exception {
        HomePlayerActivity a = home();
        a.findViewById(R.id.join_community_btn).performClick();
        // content_frame is replaced before pump(), so the button's reply arrives after
        // HomeFragment has gone; started() returning null shows that nothing was launched from it.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new InfoFragment()).commitNow();
        pump();
        assertNull(HomePlayerTest.started(a));
    }

    @Test
    public void infoLoadsItsUrlOrToasts() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_info);
        assertEquals("https://api.media-hub.example/info.html", shadowOf((WebView) a.findViewById(R.id.webv)).getLastLoadedUrl());
        // An InfoFragment added directly, not through the drawer item, loads no URL and shows the
        // error toast instead.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new InfoFragment()).commitNow();
        assertNull(shadowOf((WebView) a.findViewById(R.id.webv)).getLastLoadedUrl());
        assertEquals("Error, intenta nuevamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleListsTheEventsOrSaysThereAreNone() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_schedule);
        RecyclerView events = a.findViewById(R.id.rv);
        // The first server returns two events, and the first row binds the local team, visiting
        // team, result and event time views.
        assertEquals(2, events.getAdapter().getItemCount());
        View first = events.getChildAt(0);
        assertEquals("Real Betis", text(first, R.id.local));
        assertEquals("Sevilla FC", text(first, R.id.visita));
        assertEquals("0 - 0", text(first, R.id.resultado));
        assertEquals("2025-05-10 21:00", text(first, R.id.fecha_evento));
        // With the first two hosts refusing, nav() reloads the schedule and still gets two events,
        // so the hosts are tried in turn until one answers.
        server("refuse", "server.example");
        server("refuse", "server1.example");
        nav(a, R.id.nav_schedule);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount()); // the third server
        // Once all three hosts refuse, the no-events text shows and the progress bar pb is no
        // longer visible.
        server("refuse", "server2.example");
        nav(a, R.id.nav_schedule);
        assertEquals("No hay eventos programados", text(a.findViewById(android.R.id.content), R.id.sineventos));
        assertTrue(a.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
    }
}
