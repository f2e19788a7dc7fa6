/*
 * Tests the series list with its genre tabs, its search, the tap that opens the detail and reports
 * one view, and the detail screen's season tabs, episodes and share. It also covers failover
 * across three hosts on both screens and lifecycle restarts of the detail. dispatchers() counts
 * Volley network threads, so a test can show that repeated views or visits start no new request
 * queue.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.app.player.lts.Class.SerieDetalleActivity;
import com.app.player.lts.Class.SeriesActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.app.player.lts.MoviesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SeriesActivity + SerieFragment + SeriesAdapter, SerieDetalleActivity + ChapterFragment + EpisodeAdapter. */
public class SeriesTest extends AppHost {

    /** The extras SeriesAdapter passes for series 1. */
    static Intent casa() {
        // These are the extras the detail screen reads: id, name, synopsis and cover url of series
        // 1.
        return new Intent().putExtra("id", "1").putExtra("nombre", "La casa del puerto")
                .putExtra("sinopsis", "Una familia y su hotel junto al mar.").putExtra("img", "https://img.media-hub.example/covers/s1.png");
    }

    @Test
    public void seriesTabsSearchAndTapOpensTheDetailAndReportsAView() throws Exception {
        Activity a = start(SeriesActivity.class, null);
        // Unlike the radio tabs, the series tabs come in a fixed order: all series first, then one
        // tab per genre.
        assertEquals(List.of("todas (3)", "Drama (1)", "Comedia (1)", "Acción (1)"), tabs(a, R.id.tabs_s));
        assertEquals("Capítulos nuevos cada semana", ShadowToast.getTextOfLatestToast());
        // Page 0 is "todas", so all three covers show.
        RecyclerView grid = page(a.findViewById(R.id.container_s), 0, R.id.recycler_event);
        assertEquals(3, grid.getChildCount());
        assertTrue(shown(grid.getChildAt(0), R.id.img_ps));

        search(a, R.id.buscador, "oficina");
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SerieDetalleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("Oficina 404", next.getStringExtra("nombre"));
        assertEquals("Nadie encuentra nada en esta oficina.", next.getStringExtra("sinopsis"));
        assertEquals("https://img.media-hub.example/covers/s2.png", next.getStringExtra("img"));
        pump();
        // After the tap, exactly one view report is recorded, with id "2" and type "2".
        assertEquals(List.of(Map.of("id", "2", "type", "2")), records("view"));
        long dispatchers = dispatchers();
        // Counting the threads before and after a second tap shows that the report reuses a
        // request queue.
        grid.getChildAt(0).performClick(); // another report starts no new request queue
        pump();
        assertEquals(dispatchers, dispatchers());
    }

    static long dispatchers() {
        // Each Volley RequestQueue starts its own NetworkDispatcher threads, so a new queue raises
        // this count while a reused one leaves it unchanged.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void seriesFailOverThreeServersThenClosingDialog() throws Exception {
        // The series list's three hosts span two domains; they are asked in the listed order.
        for (String h : new String[]{"node.mediaserver.example", "node1.mediabackup.example", "node2.mediaserver.example"})
            server("refuse", h);
        Activity a = start(SeriesActivity.class, null);
        assertEquals(List.of("node.mediaserver.example", "node1.mediabackup.example", "node2.mediaserver.example"),
                hostsAsked("/e/ws_JSONConsultarSeries.php"));
        closingDialog(a, "Por favor intenta de nuevo");
    }

    @Test
    @Config(qualifiers = "h800dp")   // room for a season's episodes below the cover
    public void seasonTabsWithTheirEpisodesAndShare() throws Exception {
        Activity a = start(SerieDetalleActivity.class, casa());
        assertEquals("La casa del puerto", ((TextView) a.findViewById(R.id.nombreSerie)).getText().toString());
        assertEquals("Una familia y su hotel junto al mar.", ((TextView) a.findViewById(R.id.sinopsisSerie)).getText().toString());
        // One tab per season, and each page lists only that season's episodes.
        assertEquals(List.of("TEMPORADA 1", "TEMPORADA 2"), tabs(a, R.id.tabs_serieDetalle));
        ViewPager pager = a.findViewById(R.id.container_serieDetalle);
        assertEquals(List.of("Llegada", "La tormenta"), texts(page(pager, 0, R.id.recycler_capitulo), R.id.nombre_capitulo));
        assertEquals(List.of("Diez años después"), texts(page(pager, 1, R.id.recycler_capitulo), R.id.nombre_capitulo));

        shadowOf(a).clickMenuItem(R.id.action_share);
        // The share menu item starts a chooser; the SEND intent inside it quotes the series name.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("'La casa del puerto'"));
    }

    @Test
    public void episodesFailOverThreeServersThenClosingDialog() throws Exception {
        // The episode list uses its own hosts and path, and its closing dialog text is shorter
        // than the list screen's.
        for (String h : new String[]{"api.backend.example", "api1.backend.example", "api2.backend.example"}) server("refuse", h);
        Activity a = start(SerieDetalleActivity.class, casa());
        assertEquals(List.of("api.backend.example", "api1.backend.example", "api2.backend.example"), hostsAsked("/e/ss_ListarSeriesCap.php"));
        closingDialog(a, "Intenta de nuevo");
    }

    @Test
    public void comingBackToTheDetailAsksNoMoreThanItShould() throws Exception {
        // back before the episodes' reply lands: one reply fills the tabs
        ActivityController<SerieDetalleActivity> c = Robolectric.buildActivity(SerieDetalleActivity.class, casa()).create().start().resume();
        // The activity goes through a stop and restart before the pump, so the reply arrives after
        // the restart; the tabs must show each season once, not twice.
        c.pause().stop().restart().resume().visible();
        pump();
        assertEquals(List.of("TEMPORADA 1", "TEMPORADA 2"), tabs(c.get(), R.id.tabs_serieDetalle));
        // another visit starts no more request threads
        long threads = dispatchers();
        // A second detail screen must reuse the existing Volley threads.
        start(SerieDetalleActivity.class, casa());
        assertEquals(threads, dispatchers());
        // back while the closing dialog is up: no fourth host
        for (String h : new String[]{"api.backend.example", "api1.backend.example", "api2.backend.example"}) server("refuse", h);
        c = Robolectric.buildActivity(SerieDetalleActivity.class, casa()).setup();
        pump();
        // The restart comes while the closing dialog is already up; the dialog must still be the
        // non-cancelable one, and its OK must still finish the screen.
        c.pause().stop().restart().resume();
        closingDialog(c.get(), "Intenta de nuevo");
    }
}
