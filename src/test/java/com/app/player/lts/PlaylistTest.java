/*
 * Exercises the IPTV lists: adding a list from the "+" dialog, which downloads and parses an M3U
 * and stores its channels in FavoriteStore, opening a list into its items and playing one,
 * deleting a list with confirmation, and the toasts for empty fields, bad links and unreachable
 * links. The home screen helpers come from HomePlayerTest, and FavoriteStore is read directly so
 * that what is stored can be checked, not only what is shown.
 */
package com.app.player.lts;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.OpcionRepActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.VideoSource;
import app.data.FavoriteStore;
import app.main.PlaylistFragment;
import app.main.PlaylistItemsFragment;

import static com.app.player.lts.HomePlayerTest.home;
import static com.app.player.lts.HomePlayerTest.nav;
import static com.app.player.lts.HomePlayerTest.prefs;
import static com.app.player.lts.HomePlayerTest.started;
import static com.app.player.lts.HomePlayerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IPTV lists: PlaylistFragment, ListAdapter, PlaylistItemsFragment, PlaylistAdapter, M3uParser, FavoriteStore. */
public class PlaylistTest extends AppHost {

    /** Fills the add dialog that the "+" item opens and presses OK. */
    static void add(HomePlayerActivity a, String link, String name) throws Exception {
        // The "+" menu item opens the add dialog; here it is the platform AlertDialog, read
        // through ShadowAlertDialog.
        shadowOf(a).clickMenuItem(R.id.add);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.link_lista)).setText(link);
        ((EditText) d.findViewById(R.id.nombre_lista)).setText(name);
        tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
        // The pump after OK lets the list download and parse before the caller checks rows or
        // toasts.
        pump();
    }

    static View firstRow(HomePlayerActivity a, int rv) {
        // Returns null when the list has no rows.
        return ((RecyclerView) a.findViewById(rv)).getChildAt(0);
    }

    @Test
    public void addOpenAndDeleteAList() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_iptv);
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add).isVisible());
        // With no lists stored, the empty-state layout is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_sad).getVisibility());
        add(a, "https://listas.media-hub.example/tv.m3u?genero=Deportes", "Deportes");
        assertEquals(View.GONE, a.findViewById(R.id.layout_sad).getVisibility());
        // The row shows the name typed into the dialog, not a name from the link.
        assertEquals("Deportes", ((TextView) firstRow(a, R.id.rvIPTV).findViewById(R.id.name_list)).getText().toString());
        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (VideoSource s : store.getChannels(store.getListId("Deportes"))) names.add(s.getName());
        assertEquals(List.of("Deportes 1", "Deportes 2"), names); // the two channels of a two-channel M3U

        // Tapping a list replaces the content frame with its items fragment, titled with the
        // list's name.
        tap(firstRow(a, R.id.rvIPTV));
        pump();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlaylistItemsFragment);
        assertEquals("Deportes", a.getTitle().toString());
        RecyclerView items = a.findViewById(R.id.rvItem);
        assertEquals(2, items.getAdapter().getItemCount());
        // Row 1 is the second channel, so its dep2 stream url must reach OpcionRepActivity.
        tap(items.getChildAt(1));
        Intent play = started(a);
        assertEquals(OpcionRepActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://stream.tvservice.example/live/dep2.wav", play.getStringExtra("url"));

        // Back returns to the lists fragment, where the delete button sits on each row.
        a.onBackPressed();
        pump();
        tap(firstRow(a, R.id.rvIPTV).findViewById(R.id.btnDelete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Está seguro que desea eliminar la lista?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvIPTV)).getAdapter().getItemCount());
        // Deleting must remove both the list and the channels stored under id "1".
        assertTrue(store.getLists().isEmpty());
        assertTrue(store.getChannels("1").isEmpty());
    }

    @Test
    public void emptyFieldsWrongCodeAndBadLinks() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_iptv);
        // Both fields empty gives the same toast as a missing name.
        add(a, "", "");
        assertEquals("Completa los campos", ShadowToast.getTextOfLatestToast());
        add(a, "CODIGO-1234", ""); // not the activation code: it is a link, and the name is missing
        assertEquals("Completa los campos", ShadowToast.getTextOfLatestToast());
        // A value that is neither the activation code nor a URL gives "Error en la URL", stores no
        // "act" preference and leaves the lists fragment in place.
        add(a, "CODIGO-1234", "Mi lista");
        assertEquals("Error en la URL", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("act", null));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlaylistFragment);
        // A link that cannot be fetched gives "Error IO", and nothing is stored.
        add(a, "https://listas.media-hub.example/no-existe", "Mi lista");
        assertEquals("Error IO", ShadowToast.getTextOfLatestToast());
        assertTrue(new FavoriteStore(RuntimeEnvironment.getApplication()).getLists().isEmpty());
    }
}
