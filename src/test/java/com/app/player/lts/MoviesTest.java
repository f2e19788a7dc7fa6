/*
 * Drives the movie catalogue screen through Robolectric: its tabs, its genre grids, the search in
 * its toolbar, the fallback across three servers and the movie detail screen. The static helpers
 * start an activity and pump until its replies land, read tab titles, bring up one pager page,
 * type a search, list the hosts a path was asked of, read row texts, check that an image is shown
 * and confirm the closing dialog. RadioTest and SeriesTest import these helpers statically, so a
 * change to one of them changes those tests too. Each test reads only views and records after a
 * pump.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.player.lts.Class.*;
import com.app.player.lts.support.AppHost;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.adapters.TabPagerAdapter;
import app.vod.Movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** NavigationPeliculasActivity, MovieFragment + MovieAdapter, DetallePelicula + MovieDetailAdapter. */
public class MoviesTest extends AppHost {

    /**
     * setup() runs the activity up to resumed and visible() attaches its window; the pump after it
     * lets the screen's network replies land before any check. The tests pass a null intent when
     * the screen needs no extras.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        pump();
        return a;
    }

    /**
     * String.valueOf turns a tab with no text into "null" rather than throwing, so a missing title
     * fails an equality check instead of crashing the helper.
     */
    static List<String> tabs(Activity a, int id) {
        TabLayout t = a.findViewById(id);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) l.add(String.valueOf(t.getTabAt(i).getText()));
        return l;
    }

    /** Shows page i of the pager and returns its list. */
    static RecyclerView page(ViewPager pager, int i, int recyclerId) throws Exception {
        // Fragment views exist only after the pager has laid the page out, so the pump must come
        // before getView(); otherwise getView() returns null and findViewById throws.
        pager.setCurrentItem(i);
        pump();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(recyclerId);
    }

    /** Types into the search field of the toolbar menu; the screen's pages filter on it. */
    static MenuItem search(Activity a, int itemId, String query) throws Exception {
        // The search lives in the action view of the item, so the item is expanded before the
        // query is set; setQuery with submit false only fires the text-change listener, which is
        // what the pages filter on.
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        pump();
        return item;
    }

    /** The hosts a path was asked of, in order. */
    static List<String> hostsAsked(String path) {
        // Keeps every record of the path in order, so a host that was asked twice shows up twice
        // and a failover order can be checked exactly.
        return records("request").stream().filter(r -> r.get("path").equals(path)).map(r -> r.get("host")).collect(Collectors.toList());
    }

    /** The texts of one view of each row shown. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> l = new ArrayList<>();
        // Reads only the rows attached to the list, that is the rows laid out on screen, not every
        // adapter item; the tests use child counts for this reason.
        for (int i = 0; i < list.getChildCount(); i++) l.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return l;
    }

    /** Glide has put an image into the view (the shared Glide cache may spare the request). */
    static boolean shown(View item, int imageId) {
        // A non-null drawable is all that is checked, so a placeholder set by the adapter would
        // also pass.
        return ((ImageView) item.findViewById(imageId)).getDrawable() != null;
    }

    /** The closing dialog: not cancelable, its OK closes the screen. */
    static void closingDialog(Activity a, String message) {
        // Takes the latest dialog of any kind and casts it to the appcompat AlertDialog; if
        // another dialog opened later, the cast or the checks fail.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && !shadowOf(d).isCancelable());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click runs the dismissal and the finish() the button
        // posts, so that isFinishing can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void catalogueTabsAndStartMessage() throws Exception {
        Activity a = start(NavigationPeliculasActivity.class, null);
        List<String> tabs = tabs(a, R.id.tabs_p);
        // the side lists' counts depend on which reply lands first (the code says so); their tabs are always there
        assertEquals(6, tabs.size());
        assertTrue(tabs.get(0).startsWith("últimas Subidas (") && tabs.get(1).startsWith("Estrenos (")
                && tabs.get(2).startsWith("Mas Vistas ("));
        // The three genre tabs after the side lists each hold two movies, so their titles are
        // fixed while the side lists' counts vary.
        assertEquals(List.of("Acción (2)", "Comedia (2)", "Drama (2)"), tabs.subList(3, 6));
        assertEquals("Estrenos nuevos cada viernes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catalogueFailsOverThreeServersThenClosingDialog() throws Exception {
        // All three catalogue hosts are set to refuse, so every attempt fails and the screen must
        // end on its closing dialog.
        for (String h : new String[]{"robot.media.example", "robot1.media.example", "robot2.media.example"}) server("refuse", h);
        Activity a = start(NavigationPeliculasActivity.class, null);
        // The hosts must be asked in this order, each exactly once, before the dialog shows.
        assertEquals(List.of("robot.media.example", "robot1.media.example", "robot2.media.example"), hostsAsked("/e/ss_ListarPeliculas.php"));
        closingDialog(a, "Por favor intenta de nuevo");
    }

    @Test
    public void drawerOpensTheOtherSectionsAndShares() throws Exception {
        NavigationPeliculasActivity a = start(NavigationPeliculasActivity.class, null);
        // Map.of iterates in no fixed order, so each pass reads only the single intent that its
        // own menu action started.
        Map<Integer, Class<?>> sections = Map.of(R.id.nav_tv, HomePlayerActivity.class, R.id.nav_serie, SeriesActivity.class,
                R.id.nav_radio, RadioActivity.class, R.id.nav_acercaDe, AcercaDeActivity.class, R.id.nav_Contacto, ContactoActivity.class,
                R.id.nav_controlParental, ControlParentalActivity.class, R.id.nav_notificaciones, Notificaciones.class,
                R.id.nav_eventos, EventosActivity.class);
        NavigationView nav = a.findViewById(R.id.nav_view);
        for (Map.Entry<Integer, Class<?>> e : sections.entrySet()) {
            nav.getMenu().performIdentifierAction(e.getKey(), 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(e.getValue().getName(), next.getComponent().getClassName());
            // Only the TV section is started with the "abc" extra; every other section must start
            // without it.
            assertEquals(e.getKey() == R.id.nav_tv, next.hasExtra("abc"));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share goes through a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("fabulosa app"));

        // back closes an open drawer first, and leaves the screen only when it is closed
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The drawer animates, so settle advances it until it is open before back is pressed.
        drawer.openDrawer(Gravity.START);
        settle(drawer);
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(a.isFinishing());
        // With the drawer closed, the second back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Fifty steps of 20 ms give the drawer one second of main looper time; computeScroll on each
     * step advances its drag animation, which otherwise only moves when the view is drawn.
     */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void movieGridSearchesByNameAndOpensTheDetail() throws Exception {
        Activity a = start(NavigationPeliculasActivity.class, null);
        ViewPager pager = a.findViewById(R.id.container_p);
        // Page 3 is the first genre tab, "Acción", after the three side lists.
        RecyclerView grid = page(pager, 3, R.id.recycler_canal);   // "Acción": posters of movies 1 and 2
        assertEquals(2, grid.getChildCount());
        assertTrue(shown(grid.getChildAt(0), R.id.img_ps) && shown(grid.getChildAt(1), R.id.img_ps));

        View sad = ((View) grid.getParent()).findViewById(R.id.sad);
        // "zzz" matches nothing, so there are no rows to count; the adapter count and the
        // empty-state view are checked instead.
        search(a, R.id.buscador, "zzz");
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sad.getVisibility());
        // Upper-case "CHEF" must still find "Mi vecino el chef", so the filter ignores case.
        MenuItem searchItem = search(a, R.id.buscador, "CHEF");
        assertEquals(View.GONE, sad.getVisibility());
        assertEquals(1, grid.getChildCount());

        grid.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetallePelicula.class.getName(), next.getComponent().getClassName());
        assertEquals("https://img.media-hub.example/covers/p3.png", next.getStringExtra("imgIMDB"));
        assertEquals("Mi vecino el chef", ((Movie) next.getSerializableExtra("pma")).getName());
        // "all" is the filtered list of one movie, not the whole tab, and "i" is the tapped row's
        // position in that list.
        assertEquals(1, ((List<?>) next.getSerializableExtra("all")).size());
        assertEquals(0, next.getIntExtra("i", -1));
        // Collapsing the action view must clear the filter, bringing the tab back to its two
        // movies.
        searchItem.collapseActionView();   // closing the search gives the tab its own list back
        pump();
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void searchBeforeTheFullListFiltersTheTab() throws Exception {
        // With the full list refused, the search can only filter the movies the tab already holds;
        // "tren" matches one of them.
        server("refuse", "api.service.example");   // the full list never comes
        Activity a = start(NavigationPeliculasActivity.class, null);
        RecyclerView grid = page(a.findViewById(R.id.container_p), 3, R.id.recycler_canal);
        search(a, R.id.buscador, "tren");
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void detailShowsTheMovieAndAnotherTappedOne() throws Exception {
        ArrayList<Movie> all = new ArrayList<>();
        // Each string is an id and a name split at a fixed place: "5:La carta" gives id "5", name
        // "La carta" and cover p5.png.
        for (String n : new String[]{"5:La carta", "6:Hermanos"}) {
            Movie m = new Movie();
            m.setId(n.substring(0, 1));
            m.setName(n.substring(2));
            m.setImage("https://img.media-hub.example/covers/p" + m.getId() + ".png");
            all.add(m);
        }
        // The extras use the same keys the grid sends, and "i" 0 points at the movie that is
        // passed as "pma".
        Activity a = start(DetallePelicula.class, new Intent().putExtra("imgIMDB", all.get(0).getImage())
                .putExtra("pma", all.get(0)).putExtra("all", all).putExtra("i", 0));
        TextView title = a.findViewById(R.id.nombrePelicula);
        assertEquals("La carta", title.getText().toString());
        assertTrue(((ImageView) a.findViewById(R.id.imgPelicula)).getDrawable() != null);

        RecyclerView others = a.findViewById(R.id.recycler_peliculas);
        // Row 1 is "Hermanos"; tapping it must change the title in place, without starting another
        // screen.
        assertTrue(shown(others.getChildAt(1), R.id.img_pelicula_detalle));
        others.getChildAt(1).performClick();
        assertEquals("Hermanos", title.getText().toString());
    }
}
