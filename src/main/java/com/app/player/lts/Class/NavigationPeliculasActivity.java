/*
 * Shows a movie catalogue as swipeable tabs behind a navigation drawer. onCreate binds the views,
 * builds the shared POST body and request queue, then queues four Volley requests: three fixed
 * lists from the first server, whose failures are ignored, and the full list, which falls back
 * through the servers on error. When the full list arrives, onResponse groups it by genre and
 * builds one tab per fixed list and one per genre. A background thread meanwhile fetches a startup
 * text and shows it as a toast through a main-thread Handler, and drawer choices open other
 * screens after an interstitial ad is prepared.
 */
package com.app.player.lts.Class;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapters.TabPagerAdapter;
import app.core.AdManager;
import app.core.AlertHelper;
import app.core.AppUtils;
import app.core.UniqueListExtractor;
import app.main.MovieFragment;
import app.vod.Movie;
import toolbox.VolleySingleton;

import com.app.player.lts.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationPeliculasActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Response.Listener<JSONObject>, Response.ErrorListener {

    // Constantes
    private static final String[] SERVERS = {
            "https://robot.media.example/e",
            "https://robot1.media.example/e",
            "https://robot2.media.example/e"
    };
    /**
     * Each endpoint path is appended to one SERVERS entry; only the full list walks through the
     * servers in array order, while the other three paths always use the first server.
     */
    private static final String ENDPOINT_MOVIES = "/ss_ListarPeliculas.php";
    private static final String ENDPOINT_LATEST_UPLOADS = "/ss_ListarPeliculasLastUp.php";
    private static final String ENDPOINT_PREMIERES = "/ss_ListarPeliculasLastPremieres.php";
    private static final String ENDPOINT_TOP_VIEWED = "/ss_ListarPeliculasTopView.php";

    // Componentes UI
    ProgressBar progressBar;
    /**
     * Read again in uncheckAllMenuItems on every resume.
     */
    NavigationView navigationView;
    private ViewPager viewPager;

    // Datos
    private List<String> genres;
    /**
     * Filled once by onResponse; its being empty is the guard onResponse checks before parsing.
     */
    private List<Movie> movies;
    /**
     * These three lists, like premieres and topViewed below, are filled by their own asynchronous
     * requests and may still be empty when the tabs are built.
     */
    private List<Movie> latestUploads;
    private List<Movie> premieres;
    private List<Movie> topViewed;
    /**
     * LinkedHashMap keeps genres in insertion order, and that order becomes the order of the genre
     * tabs.
     */
    private LinkedHashMap<String, ArrayList<Movie>> moviesByGenre;

    // Red
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently created request, since each load method overwrites it.
     */
    private JsonObjectRequest currentRequest;
    /**
     * Index into SERVERS for the full list; starts at 0 in initializeData and is advanced only by
     * onErrorResponse.
     */
    int serverIndex;

    // Otros
    private TabPagerAdapter pagerAdapter;
    /**
     * JSON body shared by all four POST requests; built by initParams before any request is
     * queued.
     */
    JSONObject params;
    /**
     * Read once in initializeViews and only forwarded to the TV screen under the extra "abc".
     */
    String interstitialId;
    /**
     * Set by the navigation handlers and launched by openNextScreen, so it must be assigned before
     * that call.
     */
    Intent nextIntent;
    Context context;
    /**
     * Written by the worker thread in setupMessageHandler just before it signals the Handler,
     * which reads it on the main thread.
     */
    String message;

    // Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_peliculas);

        // Views come first because the callbacks use progressBar, and initializeData must run
        // before loadInitialData because the requests need params and requestQueue.
        initializeViews();
        initializeData();
        loadInitialData();
        setupNavigationComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears drawer highlights so returning from another screen shows no item selected.
        uncheckAllMenuItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything the superclass saved, so a recreated activity
        // gets an empty bundle and rebuilds its tabs from fresh loads.
        outState.clear();
    }

    // Initialization Methods
    private void initializeViews() {
        // The value comes from AppUtils.loadDecryptedPref under key "2" and is only passed on in
        // onNavigationItemSelected.
        interstitialId = AppUtils.loadDecryptedPref("2", this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.peliculas);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        progressBar = findViewById(R.id.pbnp);
        // The spinner stays visible until the full list succeeds or every server has failed.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initializeData() {
        serverIndex = 0;
        context = this;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The pager receives its adapter only later, in setupTabs.
        viewPager = findViewById(R.id.container_p);

        genres = new ArrayList<>();
        movies = new ArrayList<>();
        moviesByGenre = new LinkedHashMap<>();

        initParams();

        latestUploads = new ArrayList<>();
        premieres = new ArrayList<>();
        topViewed = new ArrayList<>();

        // All four requests go through this shared queue.
        requestQueue = VolleySingleton.getRequestQueue(this);
    }

    private void setupNavigationComponents() {
        setupMessageHandler();
    }

    private void loadInitialData() {
        // All four requests are queued at once and their responses can arrive in any order, so a
        // fixed list only has content in its tab if its response lands before the full list
        // triggers setupTabs.
        loadLatestUploads();
        loadPremieres();
        loadTopViewed();
        loadMovies();

        // An interstitial is prepared only when the launching intent carries a non-null "publi"
        // extra.
        if (getIntent().getStringExtra("publi") != null) {
            showInterstitial(this);
        }
    }

    // Data Loading Methods
    private void loadMovies() {
        // serverIndex picks the host, for example 2 after two failures, which selects the third
        // entry.
        String url = SERVERS[serverIndex] + ENDPOINT_MOVIES;
        // Both callbacks are this activity, so failures go to onErrorResponse, which retries on
        // the next server.
        currentRequest = new JsonObjectRequest(Request.Method.POST, url, params, this, this);
        requestQueue.add(currentRequest);
    }

    private void loadLatestUploads() {
        // Always the first server, with no retry: on a network error the list stays empty. If
        // "peliculasLink" is absent, optJSONArray returns null and length() throws, which the
        // catch swallows. Only name, image and id are read; genre is not.
        String url = SERVERS[0] + ENDPOINT_LATEST_UPLOADS;
        currentRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray peliculas = response.optJSONArray("peliculasLink");
                        try {
                            for (int i = 0; i < peliculas.length(); i++) {
                                Movie movie = new Movie();
                                JSONObject object = peliculas.getJSONObject(i);
                                movie.setName(object.optString("nombre_tvpeliculas"));
                                movie.setImage(object.optString("img_tvpeliculas"));
                                movie.setId(object.optString("id_tvpeliculas"));
                                latestUploads.add(movie);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Manejar error si es necesario
                    }
                }
        );
        requestQueue.add(currentRequest);
    }

    private void loadPremieres() {
        // Same pattern as loadLatestUploads, appending to premieres.
        String url = SERVERS[0] + ENDPOINT_PREMIERES;
        currentRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray peliculas = response.optJSONArray("peliculasLink");
                        try {
                            for (int i = 0; i < peliculas.length(); i++) {
                                Movie movie = new Movie();
                                JSONObject object = peliculas.getJSONObject(i);
                                movie.setName(object.optString("nombre_tvpeliculas"));
                                movie.setImage(object.optString("img_tvpeliculas"));
                                movie.setId(object.optString("id_tvpeliculas"));
                                premieres.add(movie);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Manejar error si es necesario
                    }
                }
        );
        requestQueue.add(currentRequest);
    }

    private void loadTopViewed() {
        // Same pattern as loadLatestUploads, appending to topViewed.
        String url = SERVERS[0] + ENDPOINT_TOP_VIEWED;
        currentRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray peliculas = response.optJSONArray("peliculasLink");
                        try {
                            for (int i = 0; i < peliculas.length(); i++) {
                                Movie movie = new Movie();
                                JSONObject object = peliculas.getJSONObject(i);
                                movie.setName(object.optString("nombre_tvpeliculas"));
                                movie.setImage(object.optString("img_tvpeliculas"));
                                movie.setId(object.optString("id_tvpeliculas"));
                                topViewed.add(movie);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Manejar error si es necesario
                    }
                }
        );
        requestQueue.add(currentRequest);
    }

    // UI Setup Methods
    private void setupTabs(ViewPager viewPager) {
        // Grouping needs genres, which onResponse fills just before calling this.
        groupMoviesByGenre();
        // A new adapter is built on each call; tab order is latest uploads, premieres, most
        // viewed, then genres in map order.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // Tab de últimas subidas
        if (latestUploads != null || !latestUploads.isEmpty()) {
            MovieFragment movieFragment = new MovieFragment();
            Bundle bundle = new Bundle();
            // Each tab's list is passed under "canales"; the cast holds because the list was
            // created as an ArrayList.
            bundle.putSerializable("canales", (Serializable) latestUploads);
            movieFragment.setArguments(bundle);
            adapter.addFragment(
                    movieFragment,
                    "últimas Subidas (" + latestUploads.size() + ")"
            );
        }

        // Tab de estrenos
        if (premieres != null || !premieres.isEmpty()) {
            MovieFragment movieFragment = new MovieFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales", (Serializable) premieres);
            movieFragment.setArguments(bundle);
            adapter.addFragment(
                    movieFragment,
                    "Estrenos (" + premieres.size() + ")"
            );
        }

        // Tab de más vistas
        if (topViewed != null || !topViewed.isEmpty()) {
            MovieFragment movieFragment = new MovieFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales", (Serializable) topViewed);
            movieFragment.setArguments(bundle);
            adapter.addFragment(
                    movieFragment,
                    "Mas Vistas (" + topViewed.size() + ")"
            );
        }

        // Tabs por género
        for (Map.Entry<String, ArrayList<Movie>> entry : moviesByGenre.entrySet()) {
            MovieFragment movieFragment = new MovieFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales", entry.getValue());
            movieFragment.setArguments(bundle);
            adapter.addFragment(
                    movieFragment,
                    entry.getKey() + " (" + entry.getValue().size() + ")"
            );
        }

        // After this, onResponse links the TabLayout to the pager so the tabs take these titles.
        viewPager.setAdapter(adapter);
    }

    // Menu and Dialog Methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_peliculas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Navigation Methods
    public void apoyar(View view) {
        // Goes through openNextScreen, so ad preparation runs before Apoya starts.
        nextIntent = new Intent(this, Apoya.class);
        openNextScreen();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch only sets nextIntent; the launch happens after the chain, in openNextScreen.
        if (id == R.id.nav_tv) {
            nextIntent = new Intent(this, HomePlayerActivity.class);
            // Only the TV screen receives interstitialId, under "abc".
            nextIntent.putExtra("abc", interstitialId);
        } else if (id == R.id.nav_serie) {
            nextIntent = new Intent(this, SeriesActivity.class);
        } else if (id == R.id.nav_radio) {
            nextIntent = new Intent(this, RadioActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            nextIntent = new Intent(this, AcercaDeActivity.class);
        } else if (id == R.id.nav_Contacto) {
            nextIntent = new Intent(this, ContactoActivity.class);
        } else if (id == R.id.nav_controlParental) {
            nextIntent = new Intent(this, ControlParentalActivity.class);
        } else if (id == R.id.nav_notificaciones) {
            nextIntent = new Intent(this, Notificaciones.class);
        } else if (id == R.id.nav_eventos) {
            nextIntent = new Intent(this, EventosActivity.class);
        } else {
            // Compartir y opciones sin pantalla propia no abren otra actividad
            if (id == R.id.nav_share) {
                // Sends the fixed text through the system chooser titled "Compartir vía", without
                // changing nextIntent.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentirás. http://www.media.example"
                );
                startActivity(Intent.createChooser(sendIntent, "Compartir vía"));
            }
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            // Returning true marks the item handled; drawer closes without opening a screen.
            return true;
        }

        // Starts the chosen screen, after ad preparation, then closes the drawer.
        openNextScreen();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a press with the drawer closed leaves the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    // Network Methods
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With three servers, failures at indexes 0, 1 and 2 retry on 1 and 2, then serverIndex
        // reaches 3 and the error branch runs.
        serverIndex++;
        if (serverIndex < SERVERS.length) {
            loadMovies();
        } else {
            // Every server failed: hide the spinner and show a dialog whose OK button finishes the
            // activity.
            progressBar.setVisibility(View.INVISIBLE);
            showConnectionError();
            System.out.println("error de conexion: " + volleyError.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Parsing runs only while movies is empty, so the tabs are built once from the first
        // successful response.
        if (movies == null || movies.isEmpty()) {
            // If the array is missing, optJSONArray returns null, length() throws, and the catch
            // shows the alert.
            JSONArray peliculas = response.optJSONArray("peliculasLink");
            try {
                for (int i = 0; i < peliculas.length(); i++) {
                    Movie movie = new Movie();
                    JSONObject object = peliculas.getJSONObject(i);
                    movie.setName(object.optString("nombre_tvpeliculas"));
                    movie.setImage(object.optString("img_tvpeliculas"));
                    // Only the full list reads the genre, which groupMoviesByGenre uses as the map
                    // key.
                    movie.setGenre(object.optString("nombre_genero"));
                    movie.setId(object.optString("id_tvpeliculas"));
                    movies.add(movie);
                }
                // The cast holds because movies was created as an ArrayList in initializeData.
                genres = new UniqueListExtractor().uniqueGenres(
                        (ArrayList<Movie>) movies
                );
                setupTabs(viewPager);
                TabLayout tabLayout = findViewById(R.id.tabs_p);
                // Creates one tab per adapter page, using the page titles set in setupTabs.
                tabLayout.setupWithViewPager(viewPager);
            } catch (Exception e) {
                System.out.println("La excepcion es: " + e.getMessage());
                new AlertHelper().showAlert(
                        this,
                        "Error!",
                        "No se puede procesar la consulta."
                );
            }
        }

        // Hidden after any successful response, including one whose parsing failed.
        progressBar.setVisibility(View.INVISIBLE);
    }

    // Utility Methods
    public static String fetchText(
            final Context context,
            final String src,
            final String userAgent
    ) {
        // fetchText runs the GET on a new thread and blocks the caller until it ends. It returns
        // the body lines joined, an empty string on a non-200 status, and null with no connected
        // network or on an exception; if the wait itself fails, it returns null.
        System.out.println("Llegaron los parametros: " + src + " , " + userAgent);
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is read once, before the thread starts; without an active connected
        // network, call returns null without connecting.
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        FutureTask<String> task = new FutureTask<String>(
                new Callable<String>() {
                    @Override
                    public String call() {
                        if (networkInfo != null &&
                                networkInfo.isAvailable() &&
                                networkInfo.isConnected()) {
                            StringBuilder textBuilder = new StringBuilder();
                            HttpURLConnection connection = null;
                            BufferedInputStream bufferedInputStream = null;
                            String line;
                            try {
                                connection = (HttpURLConnection) new URL(src)
                                        .openConnection();
                                connection.setRequestProperty(
                                        "User-Agent",
                                        userAgent
                                );
                                // Connect and read each time out after 15000 ms, which surfaces as
                                // an exception and a null result.
                                connection.setReadTimeout(15000);
                                connection.setConnectTimeout(15000);
                                connection.setRequestMethod("GET");
                                connection.setRequestProperty(
                                        "Content-type",
                                        "application/json"
                                );
                                connection.connect();
                                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    bufferedInputStream = new BufferedInputStream(
                                            connection.getInputStream()
                                    );
                                    BufferedReader br = new BufferedReader(
                                            new InputStreamReader(bufferedInputStream)
                                    );
                                    // readLine drops line breaks, so a body "a\nb" comes back as
                                    // "ab".
                                    while ((line = br.readLine()) != null) {
                                        textBuilder.append(line);
                                        System.out.println("leyo: " + line);
                                    }
                                    br.close();
                                }
                                // Reached with an empty builder when the status is not 200, so
                                // that case yields "".
                                return textBuilder.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            } finally {
                                if (connection != null) connection.disconnect();
                            }
                        }
                        return null;
                    }
                });
        // get blocks the calling thread until call finishes; setupMessageHandler invokes this from
        // its own worker thread, so the wait happens off the main thread.
        new Thread(task).start();
        String resTask = null;
        try {
            resTask = task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return resTask;
    }

    public void showConnectionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only OK dismisses it, and OK also finishes the activity.
        builder.setCancelable(false);
        builder.setTitle("Ouchhh!");
        builder.setMessage("Por favor intenta de nuevo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void openNextScreen() {
        // Ads are initialized and an interstitial is prepared through AdManager before nextIntent
        // starts, so nextIntent must already be set.
        MobileAds.initialize(this);
        AdManager adManager = new AdManager();
        adManager.prepareInterstitial(this);
        startActivity(nextIntent);
    }

    public void showInterstitial(Context context) {
        MobileAds.initialize(context);
        AdManager adManager = new AdManager();
        // The cast requires an Activity; loadInitialData passes this activity.
        adManager.prepareInterstitial((Activity) context);
    }

    // Helper Methods
    private void initParams() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, String> params = new HashMap<>();
        // The body is {"tk": stored value}, or {"tk": "-"} when nothing is stored.
        params.put("tk", preferences.getString("tk", "-"));
        this.params = new JSONObject(params);
    }

    public void groupMoviesByGenre() {
        // Seeds an empty list per genre in genres order, which fixes the tab order.
        for (int i = 0; i < genres.size(); i++)
            moviesByGenre.put(genres.get(i), new ArrayList<Movie>());
        for (int i = 0; i < movies.size(); i++) {
            Movie movie = movies.get(i);
            // Each movie's getGenre value must already be a key, or get returns null; keys are
            // matched as exact strings.
            moviesByGenre.get(movie.getGenre()).add(movie);
        }
    }

    private void setupMessageHandler() {
        final int messageID = 0;
        // Created on the main thread during onCreate, so handleMessage runs there and can show the
        // Toast.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        };
        new Thread(new Runnable() {
            public void run() {
                // The fetch and its blocking wait happen on this worker thread, not on the main
                // one.
                String noti = fetchText(
                        context,
                        SERVERS[0] + "/ss_ConsultarMsgIni.php",
                        "Dalvik"
                );
                try {
                    // The text after the first "!" is the message, for example "x!Hola" gives
                    // "Hola". A null result throws a NullPointerException and text without "!"
                    // throws an index error; both land in the catch.
                    String[] msjG = noti.split("!");
                    if (!msjG[1].isEmpty()) {
                        message = msjG[1];
                        // The message field is set before signalling, because the Handler reads it
                        // rather than the Message.
                        handler.sendEmptyMessage(messageID);
                    }
                } catch (Exception e) {
                    System.out.println("Ocurrio un error: " + e.getMessage());
                }
            }
        }).start();
    }

    private void uncheckAllMenuItems() {
        // The size is read once; every item is then unchecked.
        int menuSize = navigationView.getMenu().size();
        for (int i = 0; i < menuSize; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }
}
