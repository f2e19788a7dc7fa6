/*
 * Exercises FavoriteStore's favourites and saved lists through the Robolectric application
 * context, and AppUtils.loadDecryptedPref on a value encrypted with the app's secretK string.
 * Favourites are keyed by channel id: a repeat insert returns -1, and deleting by id lets the same
 * id be inserted again. Lists are found by name to get an id, channels are stored under that id,
 * and deleting a list removes its channels while other lists stay. save builds a list with its
 * channels and names flattens channels to text for comparison.
 */
package com.app.player.lts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AesCrypto;
import app.core.AppUtils;
import app.core.LinkHolder;
import app.core.VideoSource;
import app.data.FavoriteStore;
import app.vod.Channel;

/** The data classes the screens store and read: FavoriteStore and AppUtils.loadDecryptedPref. */
public class DataTest extends AppHost {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aSecondFavouriteGivesMinusOneAndDeleteUndoesIt() {
        FavoriteStore store = new FavoriteStore(app);
        Channel channel = new Channel();
        channel.setId("12");
        channel.setName("Canal Uno");
        channel.setCategoryId("3");
        channel.setToken("tk-12");
        // The first insert must return something other than -1.
        assertNotEquals(-1, store.insertFavorite(channel));
        // FavoriteClickListener: -1 means the channel was a favourite already, so it deletes it.
        assertEquals(-1, store.insertFavorite(channel));
        Channel stored = store.getFavorites().get(0);
        // Every field put in comes back: id, name, category and token.
        assertEquals("12 Canal Uno 3 tk-12", stored.getId() + " " + stored.getName() + " " + stored.getCategoryId() + " " + stored.getToken());
        store.deleteFavorite("12");
        assertTrue(store.getFavoriteIds().isEmpty());
        // After the delete the same id is accepted again and is the only one stored.
        assertNotEquals(-1, store.insertFavorite(channel));
        assertEquals(List.of("12"), store.getFavoriteIds());
    }

    @Test
    public void listsKeepTheirChannelsByIdAndDeleteThem() {
        FavoriteStore store = new FavoriteStore(app);
        // As PlaylistFragment saves a list: the list by its typed name, then its channels tagged with its id.
        String first = save(store, "Mi lista", "Uno", "Dos");
        String second = save(store, "Deportes", "Tres");
        // An unknown list name gives null rather than an id.
        assertNull(store.getListId("Otra"));
        assertEquals(List.of("Uno -> https://live.example/Uno.m3u8", "Dos -> https://live.example/Dos.m3u8"), names(store.getChannels(first)));
        assertEquals(List.of("Tres -> https://live.example/Tres.m3u8"), names(store.getChannels(second)));

        store.deleteList(first);
        assertTrue(store.getChannels(first).isEmpty());
        // Deleting by id also drops the name lookup, leaving only Deportes with its one channel.
        assertNull(store.getListId("Mi lista"));
        assertEquals("Deportes", store.getLists().get(0).getName());
        assertEquals(1, store.getLists().size());
        assertEquals(1, store.getChannels(second).size());
    }

    @Test
    public void loadDecryptedPrefReadsTheParamSplashStored() {
        String key = app.getString(R.string.secretK);
        // The value is encrypted with the same secretK string that loadDecryptedPref must decrypt
        // with, under key "3".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("3", AesCrypto.encrypt(key, "ca-app-pub-3940256099942544/6300978111").getText()).commit();
        assertEquals("ca-app-pub-3940256099942544/6300978111", AppUtils.loadDecryptedPref("3", app));
        // A key never written gives null.
        assertNull(AppUtils.loadDecryptedPref("4", app));
    }

    private static String save(FavoriteStore store, String name, String... channels) {
        LinkHolder list = new LinkHolder();
        list.setName(name);
        store.addList(list);
        // The new list's id is fetched back by its name and set on each channel, which is how
        // getChannels later finds them.
        String id = store.getListId(name);
        for (String channel : channels) {
            VideoSource source = new VideoSource();
            source.setListId(id);
            source.setName(channel);
            source.setUrl("https://live.example/" + channel + ".m3u8");
            store.addChannel(source);
        }
        return id;
    }

    private static List<String> names(ArrayList<VideoSource> channels) {
        List<String> names = new ArrayList<>();
        for (VideoSource channel : channels) names.add(channel.getName() + " -> " + channel.getUrl());
        return names;
    }
}
