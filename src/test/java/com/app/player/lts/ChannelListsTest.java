package com.app.player.lts;

import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.data.FavoriteStore;
import app.main.ChannelListFragment;
import app.main.FavoritesFragment;
import app.vod.Channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J33 FavoritesFragment + FavoriteChannelAdapter, J34 ChannelListFragment. */
public class ChannelListsTest extends AppHost {

    /** A screen with HomePlayerActivity's action-bar menu (the search item) to show a fragment in. */
    public static class Host extends AppCompatActivity {
        Menu menu;

        public static Host show(Fragment fragment) {
            Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            return host;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.home_player, menu);
            this.menu = menu;
            return true;
        }

        int rows() {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) findViewById(R.id.recycler_canal)).getAdapter();
            return adapter == null ? -1 : adapter.getItemCount();
        }

        void search(String text) {
            ((SearchView) menu.findItem(R.id.buscador).getActionView()).setQuery(text, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Channel channel(String id, String name, String categoryId) {
        Channel c = new Channel();
        c.setId(id);
        c.setName(name);
        c.setCategoryId(categoryId);
        c.setImage("https://img.media-hub.example/canales/" + id + ".png");
        return c;
    }

    static Host channelList(Channel... channels) {
        Bundle args = new Bundle();
        args.putSerializable("canales", new ArrayList<>(java.util.Arrays.asList(channels)));
        Fragment f = new ChannelListFragment();
        f.setArguments(args);
        return Host.show(f);
    }

    @Test
    public void favoritesGridFilterAndEmptyText() throws Exception {
        Host empty = Host.show(new FavoritesFragment());
        assertEquals("No tienes canales favoritos", ((TextView) empty.findViewById(R.id.tv)).getText().toString());
        assertEquals(0, empty.rows());

        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        store.insertFavorite(channel("1", "Deportes 1", "1"));
        store.insertFavorite(channel("3", "Noticias 24", "2"));
        Host host = Host.show(new FavoritesFragment());
        assertEquals("", ((TextView) host.findViewById(R.id.tv)).getText().toString());
        assertEquals(2, host.rows());
        host.search("NOTI");
        assertEquals(1, host.rows());
        assertEquals("Noticias 24", ((TextView) ((RecyclerView) host.findViewById(R.id.recycler_canal)).getChildAt(0)
                .findViewById(R.id.nombre_canal)).getText().toString());
    }

    @Test
    public void channelListFiltersByName() throws Exception {
        Host host = channelList(channel("1", "Deportes 1", "1"), channel("3", "Noticias 24", "2"));
        assertEquals(2, host.rows());
        host.search("deport");
        assertEquals(1, host.rows());
        host.search("");
        assertEquals(2, host.rows());
    }

    @Test
    public void categorySevenFirstShowsNoList() throws Exception {
        Host host = channelList(channel("5", "Privado 1", "7"), channel("1", "Deportes 1", "1"));
        assertEquals(-1, host.rows());
    }
}
