/*
 * Tests the live TV screen reached through the nav_live drawer item. It covers the genre list, the
 * channel list, channel taps that start the player or another app, server failover, and the
 * favourite toggle with its Snackbar undo. The small screen set by @Config lays out only a few
 * rows, so row() searches only rows on screen, and play() scrolls to a position before tapping it.
 * play() returns started(), so each tap's intent is read on its own, and null means nothing was
 * started.
 */
package com.app.player.lts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.PlayerKotlinActivity;
import com.google.android.gms.cast.framework.CastContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.data.FavoriteStore;

import static com.app.player.lts.HomePlayerTest.home;
import static com.app.player.lts.HomePlayerTest.nav;
import static com.app.player.lts.HomePlayerTest.started;
import static com.app.player.lts.HomePlayerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV: HomePlayerActivity nav_live → LiveChannelsFragment, GenreAdapter, ChannelAdapter. */
@Config(qualifiers = "w320dp-h300dp")
public class LiveChannelsTest extends AppHost {

    static HomePlayerActivity live() throws Exception {
        HomePlayerActivity a = home();
        nav(a, R.id.nav_live);
        return a;
    }

    /** The row of rv whose TextView textId reads text. */
    static View row(HomePlayerActivity a, int rv, int textId, String text) {
        RecyclerView list = a.findViewById(rv);
        // Only attached children are searched, so a row scrolled off the 300dp-high screen is not
        // found and the helper throws AssertionError.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not shown");
    }

    /** Taps the channel at position; returns the activity it starts. */
    static Intent play(HomePlayerActivity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler_canal);
        list.scrollToPosition(position);
        // Idling 100 ms lets the scroll lay out the target row; findViewHolderForAdapterPosition
        // gives null for a row not laid out, and the tap would then fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        // pump() lets a tap that waits on a reply finish before started() reads the queue.
        pump();
        return started(a);
    }

    @Test
    public void genresChannelsAndGenreTap() throws Exception {
        HomePlayerActivity a = live();
        RecyclerView genres = a.findViewById(R.id.recycler_genre), channels = a.findViewById(R.id.recycler_canal);
        assertEquals(2, genres.getAdapter().getItemCount());
        // After tapping the Noticias genre, the channel list scrolls so that its first channel, at
        // position 2, becomes the first visible row.
        assertEquals(4, channels.getAdapter().getItemCount()); // the adult ones are not listed
        CardView news = (CardView) row(a, R.id.recycler_genre, R.id.genre_name, "Noticias");
        tap(news);
        pump();
        assertEquals(2, ((LinearLayoutManager) channels.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Noticias 24", ((TextView) channels.getChildAt(0).findViewById(R.id.nombre_canal)).getText().toString());
        // The tapped genre card takes the selected colour, while the other genre card stays white.
        assertEquals(Color.parseColor("#0D2A4F"), ((CardView) row(a, R.id.recycler_genre, R.id.genre_name, "Noticias"))
                .getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.WHITE, ((CardView) row(a, R.id.recycler_genre, R.id.genre_name, "Deportes"))
                .getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void channelTapPlaysTheDecryptedLinks() throws Exception {
        HomePlayerActivity a = live();
        Intent p = play(a, 0);
        assertEquals(PlayerKotlinActivity.class.getName(), p.getComponent().getClassName());
        // A plain channel gets its single link and the "cast" flag set to true.
        assertEquals(List.of("https://stream.tvservice.example/live/dep1.wav"), p.getStringArrayListExtra("links"));
        assertTrue(p.getBooleanExtra("cast", false));
        p = play(a, 1); // source 21: the key after '¿' goes apart
        assertEquals(Arrays.asList("https://stream.tvservice.example/live/dep2.wav", "https://stream1.tvservice-alt.example/live/dep2.wav"),
                p.getStringArrayListExtra("links"));
        // The key and the source number arrive as their own extras, apart from the links.
        assertEquals("3c1f0e5a9b7d2c4e", p.getStringExtra("key"));
        assertEquals("21", p.getStringExtra("fuente"));
        p = play(a, 0); // a channel of another source after it gets no source or key
        // String concatenation turns a null extra into "null", so the empty result means both
        // extras are present and empty, not left over from source 21.
        assertEquals("", p.getStringExtra("fuente") + p.getStringExtra("key"));
        p = play(a, 3); // source 8: another app opens it
        assertEquals(Intent.ACTION_VIEW, p.getAction());
        assertEquals("https://web.tvservice.example/noticias.html", p.getDataString());
        CastContext.getSharedInstance(a).setDeviceAvailable(true); // a cast session takes the stream
        assertNull(play(a, 0));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With a cast device available, nothing is started, no toast shows and the pbnd progress
        // bar ends invisible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pbnd).getVisibility());
    }

    @Test
    public void serverFailover() throws Exception {
        server("refuse", "api.tvservice.example");
        server("refuse", "api1.tvservice-alt.example");
        HomePlayerActivity a = live(); // the third server lists them
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recycler_canal)).getAdapter().getItemCount());
        // Once the third host also refuses, the channel tap starts nothing and shows a toast, and
        // reopening the section shows layout_sad.
        server("refuse", "api2.tvservice.example");
        assertNull(play(a, 0));
        assertEquals("Intenta de nuevo ", ShadowToast.getTextOfLatestToast());
        nav(a, R.id.nav_live);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_sad).getVisibility());
    }

    @Test
    public void favouriteToggleWithUndo() throws Exception {
        HomePlayerActivity a = live();
        // A second FavoriteStore on the same application reads the ids that the fragment stores,
        // so each toggle can be checked straight away.
        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        View fav = row(a, R.id.recycler_canal, R.id.nombre_canal, "Deportes 1").findViewById(R.id.fav);
        tap(fav);
        assertEquals(List.of("1"), store.getFavoriteIds());
        // snack() taps Deshacer, which undoes the add and empties the store again.
        assertEquals("Agregado a favoritos", snack(a, "Deshacer"));
        assertEquals(List.of(), store.getFavoriteIds());
        // Two taps add the favourite and then remove it, leaving the store empty; undoing the
        // removal then puts "1" back.
        tap(fav);
        tap(fav);
        assertEquals(List.of(), store.getFavoriteIds());
        assertEquals("Eliminado de favoritos", snack(a, "Deshacer"));
        assertEquals(List.of("1"), store.getFavoriteIds());
    }

    /** The text of the Snackbar showing; taps its action. */
    static String snack(HomePlayerActivity a, String action) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The helper expects the Snackbar to be the last child of the content view; any view added
        // after it would be read instead.
        View bar = content.getChildAt(content.getChildCount() - 1);
        TextView button = bar.findViewById(R.id.snackbar_action);
        assertEquals(action, button.getText().toString());
        // The bar view is kept from before the tap, so its text can still be read after the action
        // has run.
        tap(button);
        return ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString();
    }
}
