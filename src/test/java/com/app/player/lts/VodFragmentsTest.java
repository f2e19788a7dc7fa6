/*
 * Runs VodFragment and SeriesFragment inside HomePlayerActivity's content frame and checks them
 * against the replacement server. The tests cover the loading state, the tabs built from the
 * catalogue, failover across three hosts each, and the return from the back stack. host swaps the
 * fragment in synchronously, and pump then delivers Volley's replies on the main looper before
 * tabs or pages are inspected. start, tabs, page, shown and hostsAsked come from MoviesTest
 * through the static import.
 */
package com.app.player.lts;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.support.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.main.SeriesFragment;
import app.vod.VodFragment;

import static com.app.player.lts.MoviesTest.*;
import static org.junit.Assert.*;

/**
 * VodFragment, SeriesFragment: components behind the activation check, run on their own in
 * HomePlayerActivity's content frame ("act" stays unset, so its menu keeps them hidden).
 */
public class VodFragmentsTest extends AppHost {

    /**
     * commitNow builds the fragment's view before returning, so the loading state can be checked
     * before any pump. The cast requires a HomePlayerActivity, and the same activity is returned
     * for chaining.
     */
    static Activity host(Activity a, Fragment f) {
        ((HomePlayerActivity) a).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commitNow();
        return a;
    }

    @Test
    public void vodShowsLoadingThenMovieTabsAndTheServerMessage() throws Exception {
        Activity a = host(start(HomePlayerActivity.class, null), new VodFragment());
        // Checked before pump: the loading text is up and textcarga is still gone.
        assertEquals("Procesando información", ((TextView) a.findViewById(R.id.textServer)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.textcarga).getVisibility());
        assertTrue(a.findViewById(R.id.pbnd).isShown());
        pump();
        // Three fixed tabs come first, followed by one tab per genre in the catalogue.
        assertEquals(List.of("últimas Subidas", "Estrenos", "Mas Vistas", "Acción", "Comedia", "Drama"), tabs(a, R.id.tablayout));
        assertFalse(a.findViewById(R.id.pbnd).isShown() || a.findViewById(R.id.textServer).isShown());
        assertTrue(ShadowToast.showedToast("Catálogo de películas actualizado"));
    }

    @Test
    public void seriesShowsTabsWithPostersAndTheServerMessage() throws Exception {
        Activity a = host(start(HomePlayerActivity.class, null), new SeriesFragment());
        pump();
        assertEquals(List.of("todas", "Drama", "Comedia", "Acción"), tabs(a, R.id.tablayout));
        RecyclerView grid = page(a.findViewById(R.id.wpager), 0, R.id.recycler_event);
        // Three cards on the first page, the "todas" tab.
        assertEquals(3, grid.getChildCount());
        assertTrue(shown(grid.getChildAt(2), R.id.img_ps));
        assertTrue(ShadowToast.showedToast("Catálogo de series actualizado"));
    }

    @Test
    public void bothFailOverThreeServersThenShowTheErrorLayout() throws Exception {
        // All six hosts are refused; movies are expected to use the first three and series the
        // other three.
        for (String h : new String[]{"main.streams.example", "mirror1.streams.example", "mirror2.streams.example",
                "api.service.example", "api1.service.example", "api2.service.example"}) server("refuse", h);
        Activity a = host(start(HomePlayerActivity.class, null), new VodFragment());
        pump();
        // hostsAsked keeps the order, so this proves each host was tried exactly once, in order,
        // before the error layout.
        assertEquals(List.of("main.streams.example", "mirror1.streams.example", "mirror2.streams.example"),
                hostsAsked("/e/ss_ListarPeliculas.php"));
        assertTrue(a.findViewById(R.id.layout_sad).isShown());
        assertFalse(a.findViewById(R.id.pbnd).isShown() || a.findViewById(R.id.textServer).isShown());

        // The second fragment replaces the first in the same activity, and layout_sad is checked
        // again for its own view.
        host(a, new SeriesFragment());
        pump();
        assertEquals(List.of("api.service.example", "api1.service.example", "api2.service.example"), hostsAsked("/e/ss_ListarSeries.php"));
        assertTrue(a.findViewById(R.id.layout_sad).isShown());
        assertFalse(a.findViewById(R.id.pbnd).isShown() || a.findViewById(R.id.textServer).isShown());
    }

    @Test
    public void vodTabsWaitForTheSideLists() throws Exception {
        Activity a = start(HomePlayerActivity.class, null);
        VodFragment f = new VodFragment();
        host(a, f);
        // the catalogue answers before the side lists
        f.onResponse(new JSONObject("{\"peliculasLink\":[{\"nombre_tvpeliculas\":\"La carta\",\"nombre_genero\":\"Drama\"}]}"));
        pump();
        assertEquals(List.of("últimas Subidas", "Estrenos", "Mas Vistas", "Drama"), tabs(a, R.id.tablayout));
        // The first page already has cards, filled from the side list that came in after the
        // catalogue.
        assertTrue(page(a.findViewById(R.id.wpager), 0, R.id.recycler_canal).getChildCount() > 0);
    }

    @Test
    public void bothComeBackFromTheBackStackAndSkipAMessageWithoutItsFields() throws Exception {
        // ss_msg.php answers with a plain body that lacks the fields the fragments read, so they
        // must skip the message without failing.
        server("answer", "ss_msg.php", "Sin novedades");
        Activity a = start(HomePlayerActivity.class, null);
        for (Fragment f : new Fragment[]{new VodFragment(), new SeriesFragment()}) {
            host(a, f);
            pump();
            ((HomePlayerActivity) a).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment())
                    .addToBackStack(null).commit();
            pump();
            ((HomePlayerActivity) a).getSupportFragmentManager().popBackStackImmediate();
            pump();
            assertTrue(tabs(a, R.id.tablayout).size() > 3);
        }
    }
}
