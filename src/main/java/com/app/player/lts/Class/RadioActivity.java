/*
 * Shows radio stations in tabs. On creation it asks a backend for the station list with Volley,
 * trying three hosts in turn, then builds one tab listing every station plus one tab per country.
 * A separate background thread fetches a startup message at the same time and, when its fourth
 * '!'-separated field is non-empty, shows it as a toast through a main-thread Handler. The
 * navigation drawer and the support button set targetIntent and then call launchTargetActivity,
 * which readies an interstitial before starting that screen. retryCount, baseUrls, channels and
 * categories are shared between the request, its callbacks and the grouping step, so loadChannels
 * must run only after requestQueue and the lists are set.
 */
package com.app.player.lts.Class;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.adapters.TabPagerAdapter;
import app.core.AdManager;
import app.core.AlertHelper;
import app.core.AppUtils;
import app.core.UniqueListExtractor;
import app.main.RadioFragment;
import app.vod.Channel;
import toolbox.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener , Response.Listener<JSONObject>, Response.ErrorListener{

    /**
     * Every parsed station in reply order; it backs the all-stations tab and is grouped into
     * channelsByCategory.
     */
    private List<Channel> channels;
    /**
     * Distinct station categories, replaced on each successful reply; every channel's category
     * must appear here before grouping.
     */
    private List<String> categories;
    private JsonObjectRequest channelRequest;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Category to its stations; a HashMap, so the order of the per-category tabs is not fixed.
     */
    private HashMap<String, ArrayList<Channel>> channelsByCategory;
    /**
     * Read from preferences in onCreate and forwarded only to the TV screen.
     */
    String interstitialId;
    ProgressBar progress;
    private RequestQueue requestQueue;
    NavigationView navigationView;
    /**
     * Hosts tried in order; retryCount indexes this array, so it must be below its length whenever
     * loadChannels runs.
     */
    private String[] baseUrls = {"https://api.backend.example/e", "https://api1.backend.example/e", "https://api2.backend.example/e"};
    /**
     * Number of failed station requests so far; set to 0 in onCreate and only grows.
     */
    int retryCount;
    /**
     * Set by each navigation path just before launchTargetActivity, which starts whatever it
     * holds.
     */
    Intent targetIntent;
    Context context;
    /**
     * Written by the startup-message thread and read by the main-thread handler; it is assigned
     * before the handler is signalled.
     */
    String message;

    /**
     * Builds the station-list URL from the host at retryCount and the app version string, and
     * queues a GET whose success and failure both come back to this activity. Example: after one
     * failure retryCount is 1, so the second host is asked.
     */
    private void loadChannels(){
        String version = getString(R.string.version_app);
        String channelUrl = baseUrls[retryCount] + "/ws_JSONConsultarRadioCanales.php?v=" + version;
        channelRequest = new JsonObjectRequest(Request.Method.GET, channelUrl, null, this, this);
        requestQueue.add(channelRequest);
    }

    /**
     * Performs a blocking HTTP GET on a fresh thread and waits for it, so the caller can stall up
     * to the 15 s connect plus 15 s read timeouts; onCreate calls it from its own background
     * thread. Returns null when no connected network is found, when the request throws, or when
     * the wait is interrupted or fails, and an empty string when the status is not 200.
     */
    public static String fetchResponse(final Context ctx, final String url, final String userAgent) {
        System.out.println("Llegaron los parametros: "+url+" , "+userAgent);
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is read once on the calling thread; the worker only checks this snapshot.
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    StringBuilder resultado = new StringBuilder();
                    HttpURLConnection urlConnection = null;
                    try {
                        URL endpoint = new URL(url);
                        // Create connection
                        urlConnection = (HttpURLConnection) endpoint.openConnection();
                        urlConnection.setRequestProperty("User-Agent", userAgent);
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        // Any status other than 200 skips reading and leaves resultado empty.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            String inline;
                            // Lines are appended without their line breaks, so a multi-line body
                            // comes back as one line.
                            while ((inline = br.readLine()) != null) {
                                resultado.append(inline);
                                System.out.println("leyo: "+inline);
                            }
                            br.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                    return resultado.toString();
                }
                return null;
            }
        });
        // task.get blocks until call returns, which turns the worker thread into a synchronous
        // call.
        new Thread(task).start();
        try {
            return task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setupViewPager(ViewPager viewPager) {
        groupChannelsByCategory();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment fragment = new RadioFragment();
        // Pass data to the new fragment
        Bundle bundle = new Bundle();
        // The cast holds because channels is created as an ArrayList in onCreate and only added
        // to.
        bundle.putSerializable( "canales",(Serializable)channels);
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, "todos ("+ channels.size()+")");
        for(Map.Entry<String, ArrayList<Channel>> entry: channelsByCategory.entrySet()){
            Fragment specificFragment = new RadioFragment();
            Bundle specificBundle = new Bundle();
            specificBundle.putSerializable("canales", entry.getValue());
            specificFragment.setArguments(specificBundle);
            adapter.addFragment(specificFragment,entry.getKey()+" ("+ entry.getValue().size()+")");
        }
        viewPager.setAdapter(adapter);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Only the TV screen receives the stored interstitial id, under the "abc" extra.
        if (id == R.id.nav_tv) {
            targetIntent = new Intent(this, HomePlayerActivity.class);
            targetIntent.putExtra("abc", interstitialId);
        } else if (id == R.id.nav_pelicula) {
            targetIntent = new Intent(this, NavigationPeliculasActivity.class);
        } else if (id == R.id.nav_serie) {
            targetIntent = new Intent(this, SeriesActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            targetIntent = new Intent(this, AcercaDeActivity.class);
        } else if(id == R.id.nav_Contacto){
            targetIntent = new Intent(this, ContactoActivity.class);
        } else if(id == R.id.nav_controlParental){
            targetIntent = new Intent(this, ControlParentalActivity.class);
        } else if(id == R.id.nav_notificaciones){
            targetIntent = new Intent(this, Notificaciones.class);
        } else if(id == R.id.nav_eventos){
            targetIntent = new Intent(this, EventosActivity.class);
        } else {
            // Sharing and unknown items only close the drawer, no activity is launched
            if (id == R.id.nav_share) {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentirás. http://www.media-app.example");
                startActivity(Intent.createChooser(intent, "Compartir vía"));
            }
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Drawer items that pick a screen reach here; the drawer is closed after the new activity
        // is started.
        launchTargetActivity();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Takes the clicked View as a click handler does; opens the support screen through
     * launchTargetActivity like the drawer items.
     */
    public void apoyar(View v){
        targetIntent = new Intent(this, Apoya.class);
        launchTargetActivity();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        retryCount += 1;
        if (retryCount < baseUrls.length) {
            loadChannels();
        } else {
            progress.setVisibility(View.INVISIBLE);
            showErrorDialog();
            System.out.println("error de conexion: " + error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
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
        setContentView(R.layout.activity_radio);
        interstitialId = AppUtils.loadDecryptedPref("2", this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.radio);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        context = this;
        // Starts the host rotation at the first entry of baseUrls.
        retryCount = 0;
        progress = findViewById(R.id.pbr);
        progress.setVisibility(View.VISIBLE);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container_r);
        categories = new ArrayList<>();
        channels = new ArrayList<>();
        channelsByCategory = new HashMap<>();
        requestQueue = VolleySingleton.getRequestQueue(RadioActivity.this);
        loadChannels();
        // Created on the main thread, so handleMessage runs there and the toast can touch the UI.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context,message , Toast.LENGTH_LONG).show();
            }
        };
        // fetchResponse blocks, so the startup message is fetched off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String messageUrl = baseUrls[0] + "/ss_ConsultarMsgIni.php";
                String resultado = RadioActivity.fetchResponse(context, messageUrl, "Dalvik");
                try {
                    // A null reply or fewer than four fields throws and is only logged. Example:
                    // 'a!b!c!Hola' shows 'Hola'; 'a!b!c!!d' has an empty fourth field and shows
                    // nothing; 'a!b!c!' splits into three parts because trailing empties are
                    // dropped, so index 3 throws.
                    String[] respuesta = resultado.split("!");
                    if (!respuesta[3].isEmpty()) {
                        message = respuesta[3];
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e){
                    System.out.println("Ocurrio un error: "+e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.radio, menu);
        return true;
    }

    /**
     * The settings item is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*Here we get the length of the menu and set each item we go through in the loop to unchecked*/
        int size = navigationView.getMenu().size();
        for(int i=0; i<size; i++){
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Creates one empty list per category, then files each channel under its category. Every
     * channel's category must be a key from categories, otherwise get returns null and add throws.
     */
    public void groupChannelsByCategory(){
        for(int i = 0; i< categories.size(); i++){
            channelsByCategory.put(categories.get(i),new ArrayList<Channel>());
        }
        for(int h = 0; h<channels.size(); h++){
            Channel current = channels.get(h);
            channelsByCategory.get(current.getCategory()).add(current);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it finishes this activity.
     */
    public void showErrorDialog(){
        AlertDialog.Builder info = new AlertDialog.Builder(this);
        info.setCancelable(false);
        info.setTitle("Ouchhh!");
        info.setMessage("Por favor intenta de nuevo");
        info.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        info.create().show();
    }

    /**
     * Initializes the mobile ads SDK and hands this activity to a new AdManager before starting
     * targetIntent; targetIntent must be set before this is called.
     */
    public void launchTargetActivity(){
        MobileAds.initialize(this);
        AdManager manager = new AdManager();
        manager.prepareInterstitial(this);
        startActivity(targetIntent);
    }

    @Override
    public void onResponse(JSONObject response) {
        // The country goes into the category, so grouping by category groups by country.
        JSONArray channelArray;
        // optJSONArray gives null when the key is missing or not an array; the loop then throws,
        // which lands in the catch and shows the alert.
        channelArray = response.optJSONArray("radioCanales");
        try {
            for (int i = 0; i < channelArray.length(); i++) {
                Channel channel = new Channel();
                //Here we get our currentJson that is each time we go through.
                JSONObject objeto = channelArray.getJSONObject(i);
                // optString turns a missing field into an empty string, so such a station is still
                // added.
                channel.setName(objeto.optString("nombre_rd"));
                channel.setUrl(objeto.optString("url_rd"));
                channel.setImage(objeto.optString("img_rd"));
                channel.setCategory(objeto.optString("nombre_pais"));
                channel.setId(objeto.optString("id_rd"));
                channels.add(channel);
            }
            // Categories come from the stations just added, which keeps every station's category a
            // key in the grouping map.
            categories = new UniqueListExtractor().uniqueChannelCategories((ArrayList<Channel>)channels);
            setupViewPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs_r);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e){
            System.out.println("La excepcion es: " +e.getMessage());
            AlertHelper helper = new AlertHelper();
            helper.showAlert(this, "Error!", "No se puede procesar la consulta.");
        }
        // The spinner is hidden whether parsing worked or not.
        progress.setVisibility(View.INVISIBLE);
    }
}
