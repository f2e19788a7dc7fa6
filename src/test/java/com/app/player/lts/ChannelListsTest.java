/*
 * Drives the favourites grid and the channel list fragment inside a bare activity that inflates
 * the home player's menu, then checks row counts, what a card tap starts and how the search field
 * narrows the rows. Host.show attaches the fragment with commitNow and idles the main looper, so
 * the fragment's views and adapter exist before rows, play or search run. search needs the menu
 * field stored by onCreateOptionsMenu, so it works only after setup has created the options menu.
 * channel builds the test channels; their token and image depend on their id.
 */
package com.app.player.lts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.PlayerKotlinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.data.FavoriteStore;
import app.main.ChannelListFragment;
import app.main.FavoritesFragment;
import app.main.LiveChannelsFragment;
import app.vod.Channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** FavoritesFragment + FavoriteChannelAdapter, ChannelListFragment. */
public class ChannelListsTest extends AppHost {

    /** A screen with HomePlayerActivity's action-bar menu (the search item) to show a fragment in. */
    public static class Host extends AppCompatActivity {
        Menu menu;

        /** Shows fragment as in a process where the live screen never ran. */
        public static Host show(Fragment fragment) {
            // The field is static, so it is cleared on every show; a value set by an earlier test
            // would otherwise carry over into this fragment's run.
            LiveChannelsFragment.mainLoadingBar = null;
            // setup drives the activity through create, start and resume, and visible attaches its
            // window so the RecyclerView lays out child rows that play and the tests reach with
            // getChildAt.
            Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
            // commitNow attaches the fragment synchronously, so its views exist before the looper
            // is idled.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Runs whatever the fragment posted to the main looper while it was being created,
            // before the host is handed back.
            shadowOf(Looper.getMainLooper()).idle();
            return host;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.home_player, menu);
            // Kept so search can reach the search item's action view; it stays null until the
            // options menu has been created.
            this.menu = menu;
            return true;
        }

        int rows() {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) findViewById(R.id.recycler_canal)).getAdapter();
            // An absent adapter gives -1, which tells a list that was never filled apart from an
            // empty one with 0 rows; categorySevenFirstShowsNoList relies on that -1.
            return adapter == null ? -1 : adapter.getItemCount();
        }

        /** Taps the card in row; returns what the tap started. */
        Intent play(int row) throws Exception {
            // getChildAt counts laid-out children, so row 0 is the first visible card, and the tap
            // goes to the card view inside that row.
            HomePlayerTest.tap(((RecyclerView) findViewById(R.id.recycler_canal)).getChildAt(row).findViewById(R.id.card_canal));
            // Lets the request sent by the tap finish before the request records are read.
            pump();
            // The tap must have requested the live listing path; only then is the started intent
            // read.
            assertTrue(records("request").stream().anyMatch(r -> r.get("path").equals("/e/ss_ListarLiveResult.php")));
            return HomePlayerTest.started(this);
        }

        void search(String text) {
            ((SearchView) menu.findItem(R.id.buscador).getActionView()).setQuery(text, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Single expected entry of the links extra when channel 1 is played.
     */
    static final String DEPORTES_1_LINK = "https://stream.tvservice.example/live/dep1.wav";

    static Channel channel(String id, String name, String categoryId) {
        Channel c = new Channel();
        // Only id "1" gets the first token; every other id gets the second.
        c.setToken(id.equals("1") ? "dep1-7f3a" : "not24-44d0");
        c.setId(id);
        c.setName(name);
        c.setCategoryId(categoryId);
        // The image URL ends in the id, so id "3" gives .../canales/3.png.
        c.setImage("https://img.media-hub.example/canales/" + id + ".png");
        return c;
    }

    static Host channelList(Channel... channels) {
        Bundle args = new Bundle();
        // Channels go to the fragment under the "canales" key as a serializable ArrayList copied
        // from the varargs array.
        args.putSerializable("canales", new ArrayList<>(java.util.Arrays.asList(channels)));
        Fragment f = new ChannelListFragment();
        f.setArguments(args);
        return Host.show(f);
    }

    @Test
    public void favoritesGridPlaysFiltersAndShowsEmptyText() throws Exception {
        // Shown before any favourite is stored, so the empty text appears and the grid has no
        // rows.
        Host empty = Host.show(new FavoritesFragment());
        assertEquals("No tienes canales favoritos", ((TextView) empty.findViewById(R.id.tv)).getText().toString());
        assertEquals(0, empty.rows());

        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        store.insertFavorite(channel("1", "Deportes 1", "1"));
        store.insertFavorite(channel("3", "Noticias 24", "2"));
        Host host = Host.show(new FavoritesFragment());
        // Once favourites exist, the empty-state text is cleared to an empty string.
        assertEquals("", ((TextView) host.findViewById(R.id.tv)).getText().toString());
        assertEquals(2, host.rows());
        // Row 0 is Deportes 1, whose play intent carries exactly its one link.
        assertEquals(List.of(DEPORTES_1_LINK), host.play(0).getStringArrayListExtra("links"));
        // Upper-case NOTI still matches Noticias 24, so the filter ignores case and leaves one
        // row.
        host.search("NOTI");
        assertEquals(1, host.rows());
        assertEquals("Noticias 24", ((TextView) ((RecyclerView) host.findViewById(R.id.recycler_canal)).getChildAt(0)
                .findViewById(R.id.nombre_canal)).getText().toString());
    }

    @Test
    public void channelListPlaysAndFiltersByName() throws Exception {
        Host host = channelList(channel("1", "Deportes 1", "1"), channel("3", "Noticias 24", "2"));
        assertEquals(2, host.rows());
        Intent play = host.play(0);
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(List.of(DEPORTES_1_LINK), play.getStringArrayListExtra("links"));
        // "deport" matches only Deportes 1; the empty query afterwards brings both rows back.
        host.search("deport");
        assertEquals(1, host.rows());
        host.search("");
        assertEquals(2, host.rows());
    }

    @Test
    public void categorySevenFirstShowsNoList() throws Exception {
        // With the category-7 channel first, the list never gets an adapter, so rows reports -1
        // even though a category-1 channel follows.
        Host host = channelList(channel("5", "Privado 1", "7"), channel("1", "Deportes 1", "1"));
        assertEquals(-1, host.rows());
    }
}
