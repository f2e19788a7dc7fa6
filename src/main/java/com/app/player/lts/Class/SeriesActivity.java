/*
 * Shows the series catalogue as swipeable tabs inside a navigation-drawer screen. onCreate sets up
 * the toolbar, drawer and progress bar, then requestSeries sends a Volley GET to the first server
 * base; each onErrorResponse advances retryCount and retries the next base until all three have
 * failed, after which a dialog closes the screen. onResponse turns each JSON entry into a Movie
 * and derives the distinct genres, and setupPages builds one page with every series plus one page
 * per genre from seriesByGenre. A separate thread reads a start-up message with fetchUrl and hands
 * it to a main-thread Handler that shows it as a toast. Drawer choices fill nextIntent, which
 * openNextActivity starts after preparing an interstitial.
 */
package com.app.player.lts.Class;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.player.lts.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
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

import app.adapters.TabPagerAdapter;
import app.core.AdManager;
import app.core.AlertHelper;
import app.core.AppUtils;
import app.core.UniqueListExtractor;
import app.main.SerieFragment;
import app.vod.Movie;
import toolbox.VolleySingleton;

/**
 * Serves as its own Volley success and error listener, so requestSeries passes this for both
 * callbacks, and as the drawer's item listener.
 */
public class SeriesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        Response.Listener<JSONObject>,
        Response.ErrorListener {

    private JsonObjectRequest seriesRequest;
    /**
     * Distinct genre names from the parsed response; their order becomes the tab order, because
     * groupSeriesByGenre inserts map keys in this order.
     */
    private List<String> genres;
    private List<Movie> seriesList;
    /**
     * Insertion-ordered so the genre tabs follow the order of genres; each value holds the series
     * whose genre equals its key.
     */
    private LinkedHashMap<String, ArrayList<Movie>> seriesByGenre;
    private RequestQueue requestQueue;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Read in onCreate from stored preferences and passed on only to the TV screen's intent, under
     * the "abc" extra.
     */
    String interstitialId;
    /**
     * Both the index into serverUrls for the next request and the number of failed attempts so
     * far; onCreate sets it to 0.
     */
    int retryCount;
    ProgressBar progressBar;
    Context context;
    /**
     * Written by the start-up thread and read by the Handler on the main thread when it shows the
     * toast.
     */
    String message;
    /**
     * Tried in order, one per attempt; the count of three matches the retry limit in onErrorResponse.
     */
    private String[] serverUrls = {
            "https://node.mediaserver.example/e",
            "https://node1.mediabackup.example/e",
            "https://node2.mediaserver.example/e"
    };
    /**
     * Set by the drawer handler or apoyar just before openNextActivity starts it.
     */
    Intent nextIntent;
    NavigationView navigationView;

    //Leer información del web service
    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null when the key is absent or not an array; the length() call in the
        // loop then throws and the catch shows the alert.
        JSONArray seriesResponse = response.optJSONArray("seriesLink");
        try {
            Movie serie;
            JSONObject object;
            for (int i = 0; i < seriesResponse.length(); i++) {
                // optString returns a default instead of throwing, so a missing field does not
                // stop the parse of the remaining entries.
                serie = new Movie();
                object = seriesResponse.getJSONObject(i);
                serie.setName(object.optString("nombre_serie"));
                serie.setImage(object.optString("img_serie"));
                serie.setGenre(object.optString("nombre_genero"));
                serie.setSynopsis(object.optString("sinopsis_serie"));
                serie.setId(object.optString("id_serie"));
                seriesList.add(serie);
            }
            //Mandar los datos al adaptador
            genres = new UniqueListExtractor().uniqueGenres((ArrayList<Movie>) seriesList);

            // genres must be filled before this call, because grouping first makes one bucket per
            // genre and then files each series into its bucket.
            setupPages(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs_s);
            // Binding the tabs after the adapter is set lets them take their titles from the pages
            // just added.
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            new AlertHelper().showAlert(this, "Error!", "No se puede procesar la consulta.");
        }
        // Reached after success and after the caught failure alike, so the progress bar hides in
        // both cases.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Example: the first failure makes retryCount 1 and retries with the second base; the
        // third failure makes it 3, equal to serverUrls.length, so the dialog is shown instead.
        retryCount++;
        if (retryCount < serverUrls.length) {
            requestSeries();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            showErrorDialog();
            System.out.println("error de conexion: " + error.getMessage());
        }
    }

    private void requestSeries() {
        // retryCount must stay below serverUrls.length here, which the check in onErrorResponse guarantees.
        String url = serverUrls[retryCount] + "/ws_JSONConsultarSeries.php?v=" + getString(R.string.version_app);
        // The same activity receives both outcomes, so every retry comes back through onResponse
        // or onErrorResponse.
        seriesRequest = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        requestQueue.add(seriesRequest);
    }

    //Devuelve el contenido de la url leído desde otro hilo
    public static String fetchUrl(Context context, final String url, final String userAgent){

        // Blocks its caller until the worker thread finishes, via futureTask.get; it returns the
        // body with lines joined, what the builder holds for a non-200 status, or null when no
        // network is connected or an exception occurs.
        System.out.println("Llegaron los parametros: " + url + " , " + userAgent);
        //Objeto perteneciente al servicio de conectividad del dispositivo
        NetworkInfo networkInfo;

        //Trae información del estado de la conexión
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is read once here on the calling thread; call() checks this captured
        // snapshot, not a fresh one.
        networkInfo = cm.getActiveNetworkInfo();


        FutureTask<String> futureTask = new FutureTask<>(
                new Callable<String>() {
                    @Override
                    public String call() {
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            HttpURLConnection httpCon = null;
                            StringBuilder sb = new StringBuilder();
                            try {
                                //Asignar la url a la conexion
                                URL endpoint = new URL(url);
                                //Abrir la conexion
                                httpCon = (HttpURLConnection) endpoint.openConnection();
                                // The caller chooses the User-Agent; onCreate passes "Dalvik".
                                httpCon.setRequestProperty("User-Agent", userAgent);

                                //Tiempo maximo de lectura
                                httpCon.setReadTimeout(15000);
                                //Tiempo maximo de conexion y tipo de conexion (GET)
                                httpCon.setConnectTimeout(15000);
                                httpCon.setRequestMethod("GET");
                                httpCon.setRequestProperty("Content-type", "application/json");
                                //Realizar la peticion a la url
                                httpCon.connect();

                                //Si la respuesta es correcta (200)
                                if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    //Leer la información recibida por el servidor
                                    BufferedInputStream in = new BufferedInputStream(httpCon.getInputStream());
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                    String line;
                                    // readLine strips line terminators, so the lines are
                                    // concatenated with no separator between them.
                                    while((line =reader.readLine())!= null){
                                        sb.append(line);
                                        System.out.println("leyo: " + line);
                                    }
                                    reader.close();
                                }

                                return sb.toString();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            } finally {
                                // Runs on the return and on the exception path, so the connection
                                // is released either way.
                                if (httpCon != null) httpCon.disconnect();
                            }
                        }
                        // Reached when the network check fails or the try block threw.
                        return null;
                    }
                }
        );
        //Se ejecuta la tarea
        new Thread(futureTask).start();

        try {
            // get() waits for call() to finish; an interrupt or an exception from the task leads
            // to the null below.
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Adicionar páginas
    private void setupPages(ViewPager viewPager) {
        // Fills seriesByGenre before the loop below reads its entries.
        groupSeriesByGenre();
        // A fresh adapter is built here and replaces the pager's adapter at the end of the method.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        Fragment fragment = new SerieFragment();
        Bundle bundle = new Bundle();
        //Poner en el bundle la lista completa
        bundle.putSerializable("canales", (ArrayList<Movie>) seriesList);
        fragment.setArguments(bundle);
        // Title example: 12 series give the tab "todas (12)".
        adapter.addFragment(fragment, "todas (" + seriesList.size() + ")");

        String key;
        for (Map.Entry<String, ArrayList<Movie>> entry : seriesByGenre.entrySet()) {
            key = entry.getKey();
            Fragment genreFragment = new SerieFragment();
            Bundle genreBundle = new Bundle();
            genreBundle.putSerializable("canales", entry.getValue());
            genreFragment.setArguments(genreBundle);
            // Example: a key "Drama" holding 3 series gives the tab "Drama (3)".
            adapter.addFragment(genreFragment, key + " (" + entry.getValue().size() + ")");
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each screen branch only sets nextIntent; share and unknown ids return early because they
        // start no screen through openNextActivity.
        if (id == R.id.nav_tv) {
            nextIntent = new Intent(this, HomePlayerActivity.class);
            // Only this destination receives the stored interstitialId.
            nextIntent.putExtra("abc", interstitialId);
        } else if (id == R.id.nav_pelicula) {
            nextIntent = new Intent(this, NavigationPeliculasActivity.class);
        } else if (id == R.id.nav_radio) {
            nextIntent = new Intent(this, RadioActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            nextIntent = new Intent(this, AcercaDeActivity.class);
        } else if (id == R.id.nav_Contacto) {
            nextIntent = new Intent(this, ContactoActivity.class);
        } else if (id == R.id.nav_controlParental) {
            nextIntent = new Intent(this, ControlParentalActivity.class);
        } else if (id == R.id.nav_share) {

            // The chooser lists apps that accept ACTION_SEND with this text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentirás. " +
                    "http://www.streamapp.example");
            sendIntent.setType("text/html");
            startActivity(Intent.createChooser(sendIntent, "Compartir vía"));

            //Compartir no abre otra activity
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_notificaciones) {
            nextIntent = new Intent(this, Notificaciones.class);
        } else if (id == R.id.nav_eventos) {
            nextIntent = new Intent(this, EventosActivity.class);
        } else {
            // Unrecognised ids only close the drawer.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Starts the chosen screen before the drawer closes; both steps run on the same call.
        openNextActivity();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the item as selected; onResume clears that mark when the user comes
        // back.
        return true;
    }

    /**
     * The View parameter gives this the shape of a layout click handler; it opens Apoya through
     * the same interstitial preparation as the drawer items.
     */
    public void apoyar(View v) {
        nextIntent = new Intent(this, Apoya.class);
        openNextActivity();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; it is used only when the TV drawer item is chosen.
        interstitialId = AppUtils.loadDecryptedPref("2", this);
        //Vincular activity e interfaz
        setContentView(R.layout.activity_series);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is available here because setSupportActionBar was just called.
        getSupportActionBar().setTitle(R.string.series);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer, and syncState makes the icon
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Kept for the Handler and the background thread, which cannot use this to mean the
        // activity.
        context = this;

        // requestSeries below reads serverUrls[retryCount], so this must be 0 to start with the
        // first base.
        retryCount = 0;
        //Barra de progreso
        progressBar = findViewById(R.id.pbs);
        // Stays visible until onResponse finishes or the last retry fails.
        progressBar.setVisibility(View.VISIBLE);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container_s);

        //Inicializar las colecciones
        genres = new ArrayList<>();
        // These collections must exist before requestSeries, since its response appends to
        // seriesList and groups into seriesByGenre.
        seriesList = new ArrayList<>();
        seriesByGenre = new LinkedHashMap<>();

        // Uses the shared queue from VolleySingleton rather than a queue owned by this activity.
        requestQueue = VolleySingleton.getRequestQueue(this);
        requestSeries();

        // The splash screen puts "publi" on the intents it launches; when present, an interstitial
        // is prepared on arrival.
        if(getIntent().getStringExtra("publi") != null){
            System.out.println("llegaron extras");
            initAds(this);
        }
        // Created on the main thread, so handleMessage runs there and may show the toast.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        };

        // fetchUrl blocks until its request ends, so it is called from a thread of its own instead
        // of the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: a reply "a!b!hello" splits into three parts and toasts "hello"; a reply
                // "a!b" has no index 2, and a null reply fails on split, both ending in the catch.
                String datosbd = fetchUrl(context, "https://node.mediaserver.example/e/ss_ConsultarMsgIni.php", "Dalvik");
                try {
                    //Mostrar la tercera parte de la respuesta si no está vacía
                    String[] parts = datosbd.split("!");
                    if (!parts[2].isEmpty()) {
                        message = parts[2];
                        // message is assigned before the send, so the Handler reads the new text.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception exc) {
                    System.out.println("Ocurrio un error: " + exc.getMessage());
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.series, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecks every drawer item so no entry stays highlighted when the user returns to this
        // screen.
        int menuSize = navigationView.getMenu().size();
        for(int i=0;i<menuSize;i++)
            navigationView.getMenu().getItem(i).setChecked(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops what the superclass saved, so a re-created activity starts
        // with an empty bundle and reloads the series from the server.
        outState.clear();
    }

    //agrupar series por géneros
    public void groupSeriesByGenre() {
        // Precondition: genres must hold every genre found in seriesList, because the second loop
        // looks up each series's genre as a key.
        for (int i = 0; i < genres.size(); i++) {
            seriesByGenre.put(genres.get(i), new ArrayList<Movie>());
        }
        Movie serie;
        String genre;
        for (int x = 0; x < seriesList.size(); x++) {
            serie = seriesList.get(x);
            genre = serie.getGenre();
            // Example: series A (Drama), B (Comedy), C (Drama) with genres [Drama, Comedy] give
            // {Drama=[A, C], Comedy=[B]}.
            seriesByGenre.get(genre).add(serie);
        }
    }

    public void showErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so only OK closes it, and that also finishes the activity.
        dialog.setCancelable(false);
        dialog.setTitle("Ouchhh!");
        dialog.setMessage("Por favor intenta de nuevo");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * nextIntent must be set first; ads are initialized and an interstitial prepared before the
     * new screen starts.
     */
    public void openNextActivity(){
        MobileAds.initialize(this);
        AdManager ads = new AdManager();
        ads.prepareInterstitial(this);

        startActivity(nextIntent);
    }

    public void initAds(Context context){
        // The cast needs an Activity; onCreate passes this activity.
        MobileAds.initialize(context);
        new AdManager().prepareInterstitial((Activity)context);
    }
}
