/*
 * Opens the events screen with a "publi" extra, then checks the event rows, the loaded images, the
 * tap into the event player, server failover, the empty message, and whether the cast menu item
 * follows device availability. eventos is the shared entry point: each call builds a new visible
 * activity and pumps until its network work is done, so any server settings made before the call
 * decide what that activity shows.
 */
package com.app.player.lts;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.EventosActivity;
import com.app.player.lts.Class.TvPlayerEvento;
import com.app.player.lts.support.AppHost;
import com.google.android.gms.cast.framework.CastContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.app.player.lts.HomePlayerTest.started;
import static com.app.player.lts.HomePlayerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EventosActivity + EventAdapter, started as SplashActivity starts it (with "publi"). */
public class EventosTest extends AppHost {

    static EventosActivity eventos() throws Exception {
        // visible attaches the window, so the RecyclerView lays out rows that getChildAt can
        // reach.
        EventosActivity a = Robolectric.buildActivity(EventosActivity.class, new Intent().putExtra("publi", "1")).setup().visible().get();
        pump();
        return a;
    }

    @Test
    public void eventsListLogoAndTap() throws Exception {
        EventosActivity a = eventos();
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row index 1, the second event, is checked field by field.
        View second = rv.getChildAt(1);
        assertEquals("América", ((TextView) second.findViewById(R.id.local)).getText().toString());
        assertEquals("1 - 1", ((TextView) second.findViewById(R.id.resultado)).getText().toString());
        assertEquals("Liguilla", ((TextView) second.findViewById(R.id.fase_evento)).getText().toString());
        // The progress bar is invisible once loading ends.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pb).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.flotante)).getDrawable()); // the server's logo
        assertNotNull(((ImageView) a.findViewById(R.id.img)).getDrawable()); // then the gif
        tap(second);
        assertEquals(TvPlayerEvento.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void failoverThenNoEvents() throws Exception {
        // With the first two hosts refused, the list still loads two events; refusing the third
        // host as well leaves no events and shows the message.
        server("refuse", "server.example");
        server("refuse", "server1.example");
        assertEquals(2, ((RecyclerView) eventos().findViewById(R.id.rv)).getAdapter().getItemCount());
        server("refuse", "server2.example");
        EventosActivity a = eventos();
        assertEquals("No hay eventos programados", ((TextView) a.findViewById(R.id.sineventos)).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void emptyEventsListShowsNoEventsMessage() throws Exception {
        // An answer with an empty eventosDeportivos array shows the same message as when no server
        // answers.
        server("answer", "ss_ListarEventV2.php", "{\"eventosDeportivos\":[]}");
        EventosActivity a = eventos();
        assertEquals("No hay eventos programados", ((TextView) a.findViewById(R.id.sineventos)).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pb).getVisibility());
    }

    static boolean castItemShown(EventosActivity a) {
        // The cast item is read from the menu of the toolbar with id action_bar.
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(R.id.media_route_menu_item_2).isVisible();
    }

    @Test
    public void castItemFollowsTheCastState() throws Exception {
        EventosActivity a = eventos();
        assertFalse(castItemShown(a)); // no device
        // The shared CastContext reports a device; pump lets that state change reach the activity.
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).setDeviceAvailable(true);
        pump();
        assertTrue(castItemShown(a)); // the hidden item shows again once a device appears
        // A freshly built activity also shows the item, so the state counts at creation and not
        // only when it changes.
        assertTrue(castItemShown(eventos()));
    }
}
