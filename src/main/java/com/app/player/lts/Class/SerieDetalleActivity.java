/*
 * Shows one series: its title, synopsis and cover come from the launching Intent, and its episodes
 * are fetched by a POST to a backend, trying three hosts in turn. The reply is parsed into Program
 * objects whose genre holds the season, grouped by season and shown as one tab per season.
 * retryCount and episodeRequest are shared between loadEpisodes, the error callback and onRestart,
 * which asks again when no episodes arrived. A banner ad is requested at the end of onCreate.
 */
package com.app.player.lts.Class;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.player.lts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapters.TabPagerAdapter;
import app.core.AlertHelper;
import app.core.UniqueListExtractor;
import app.main.ChapterFragment;
import app.vod.Program;
import toolbox.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerieDetalleActivity extends AppCompatActivity  implements Response.Listener<JSONObject>, Response.ErrorListener{

    private List<Program> episodes;
    private List<String> seasons;
    private TabPagerAdapter pagerAdapter;
    TabPagerAdapter seasonPagerAdapter;
    private ViewPager viewPager;
    private LinkedHashMap<String, ArrayList<Program>> episodesBySeason;
    private String serieId;
    private String serieName;
    private String synopsis;
    /**
     * Static, so it holds the cover URL from the most recently created instance; loadCoverImage
     * reads it right after onCreate sets it.
     */
    public static String imageUrl;
    private RequestQueue requestQueue;
    private JsonObjectRequest episodeRequest;
    Context context;
    JSONObject requestParams;
    private TextView nameView, synopsisView;
    private ImageView imageView;
    /**
     * Hosts tried in order; retryCount indexes this array.
     */
    private String[] baseUrls = {"https://api.backend.example/e", "https://api1.backend.example/e", "https://api2.backend.example/e"};
    /**
     * Failed episode requests so far; the default 0 selects the first host.
     */
    int retryCount;

    /**
     * Loads the cover with a half-size thumbnail first, center-cropped, caches both source and
     * result on disk, and shows it without a fade.
     */
    private void loadCoverImage(){
        Glide.with(SerieDetalleActivity.this)
                .load(SerieDetalleActivity.imageUrl)
                .thumbnail(0.5f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Rebuilds the body each time, so the stored token is read again on every retry, then posts it
     * to the host at retryCount.
     */
    private void loadEpisodes() {
        buildRequestParams();
        String episodesUrl = baseUrls[retryCount] + "/ss_ListarSeriesCap.php";
        episodeRequest = new JsonObjectRequest(Request.Method.POST, episodesUrl, requestParams,
                this, this);
        requestQueue.add(episodeRequest);
    }

    private void shareSerie() {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_TEXT, "Te invito a ver la serie '" + serieName + "' disponible en StreamBox" +
                ", encuéntrala en el enlace: www.media-app.example");
        startActivity(Intent.createChooser(intent, "Compartir vía"));
    }

    /**
     * The body is {tk, ids}: the stored token, or '-' when none is saved, and the series id from
     * the Intent.
     */
    private void buildRequestParams() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tk", preferences.getString("tk", "-"));
        params.put("ids", serieId);
        this.requestParams = new JSONObject(params);
    }

    /**
     * Adds one ChapterFragment per season to seasonPagerAdapter, titled 'TEMPORADA ' plus the key,
     * e.g. season '2' gives 'TEMPORADA 2'; the LinkedHashMap keeps the tabs in the order of
     * seasons.
     */
    private void setupViewPager() {
        groupEpisodesBySeason();
        for(Map.Entry<String, ArrayList<Program>> entry: episodesBySeason.entrySet()){
            Fragment specificFragment = new ChapterFragment();
            Bundle specificBundle = new Bundle();
            specificBundle.putSerializable("canales", entry.getValue());
            specificFragment.setArguments(specificBundle);
            seasonPagerAdapter.addFragment(specificFragment,"TEMPORADA "+entry.getKey());
        }
        viewPager.setAdapter(seasonPagerAdapter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("la excepcion 2 es: " +error.getMessage());
        retryCount += 1;
        if(retryCount < baseUrls.length){
            loadEpisodes();
        } else {
            System.out.println("la excepcion es: " +error.getMessage());
            showErrorDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie_detalle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A transparent toolbar lets the cover show behind it.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = this.getWindow();
        // On Lollipop and later the status bar is made transparent so the cover reaches the top
        // edge.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        context = this;
        Intent intent = getIntent();
        // The Intent is expected to carry id, img, nombre and sinopsis; a missing extra gives
        // null.
        serieId = intent.getStringExtra("id");
        imageUrl = intent.getStringExtra("img");
        serieName = intent.getStringExtra("nombre");
        synopsis = intent.getStringExtra("sinopsis");
        imageView = findViewById(R.id.imgSerie);
        nameView = findViewById(R.id.nombreSerie);
        synopsisView = findViewById(R.id.sinopsisSerie);
        nameView.setText(serieName);
        synopsisView.setText(synopsis);
        loadCoverImage();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container_serieDetalle);
        seasons = new ArrayList<>();
        episodes = new ArrayList<>();
        requestQueue = VolleySingleton.getRequestQueue(this);
        // Must exist before the reply arrives, since groupEpisodesBySeason fills it.
        episodesBySeason = new LinkedHashMap<>();
        loadEpisodes();
        // Set after the request is queued; Volley delivers replies on the main thread, which
        // happens after onCreate returns, so the adapter exists when setupViewPager uses it.
        seasonPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        AdView adView = findViewById(R.id.adViewD);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_compartir, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        } else if (id == R.id.action_share) {
            shareSerie();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests again only when no episodes arrived before the activity was stopped and a host
        // is left to ask (after the third failure the closing dialog is up). A request still on
        // its way is cancelled first, so only one reply fills the tabs.
        if ((episodes == null || episodes.isEmpty()) && retryCount < baseUrls.length){
            episodeRequest.cancel();
            loadEpisodes();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every episode's season, kept as its genre, must be a key from seasons, otherwise get returns
     * null and add throws.
     */
    public void groupEpisodesBySeason(){
        for(int i = 0; i< seasons.size(); i++){
            episodesBySeason.put(seasons.get(i),new ArrayList<Program>());
        }
        for(int h = 0; h<episodes.size(); h++){
            Program current = episodes.get(h);
            episodesBySeason.get(current.getGenre()).add(current);
        }
    }

    /**
     * The dialog cannot be cancelled; OK closes this activity.
     */
    public void showErrorDialog(){
        AlertDialog.Builder info = new AlertDialog.Builder(SerieDetalleActivity.this);
        info.setCancelable(false);
        info.setTitle("Ouchhh!");
        info.setMessage("Intenta de nuevo");
        info.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SerieDetalleActivity.this.finish();
            }
        });
        info.create().show();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing 'seriesCapLink' array makes optJSONArray return null and the loop throw, which
        // shows the alert instead of tabs.
        JSONArray episodesArray = response.optJSONArray("seriesCapLink");
        try {
            for(int g = 0; g<episodesArray.length(); g++){
                Program program = new Program();
                //Here we get our currentJson that is each time we go through.
                JSONObject objeto = episodesArray.getJSONObject(g);
                program.setName(objeto.optString("nombre_seriecap"));
                program.setSynopsis(objeto.optString("sinopsis_seriecap"));
                // The season is stored in the genre field, which grouping and the tab titles read.
                program.setGenre(objeto.optString("temporada_seriecap"));
                program.setId(objeto.optString("id_seriecap"));
                this.episodes.add(program);
            }
            // Seasons come from the episodes just added, so every episode's genre becomes a key in
            // episodesBySeason.
            this.seasons = new UniqueListExtractor().uniqueProgramGenres((ArrayList<Program>) this.episodes);
            this.setupViewPager();
            TabLayout tabLayout = findViewById(R.id.tabs_serieDetalle);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e){
            e.printStackTrace();
            System.out.println("La excepcion es: " +e.getMessage());
            AlertHelper helper = new AlertHelper();
            helper.showAlert(this, "Error!", "No se puede procesar la consulta.");
        }
    }
}
