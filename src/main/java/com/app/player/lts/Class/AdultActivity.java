/*
 * Loads a list of channels from one of three mirror servers and shows them as a grid, with a
 * banner ad and a prepared interstitial. onCreate starts the first request. On a network or HTTP
 * error, onErrorResponse moves to the next mirror in order, and only after all three fail does it
 * show an alert. A successful response is parsed entry by entry with parseChannel into the
 * channels list, after which setupRecyclerView attaches the adapter. The screen also points
 * LiveChannelsFragment's static loading bar at its own view, because the adapter toggles that
 * shared bar.
 */
package com.app.player.lts.Class;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import app.adapters.ChannelAdapter;
import app.core.AdManager;
import app.core.AlertHelper;
import app.core.AppUtils;
import app.main.LiveChannelsFragment;
import app.vod.Channel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import toolbox.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdultActivity extends AppCompatActivity implements
        Response.Listener<JSONObject>, Response.ErrorListener {

    private RequestQueue requestQueue;
    private JsonObjectRequest jsonRequest;
    private ArrayList<Channel> channels;
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    /**
     * Tried in this order; serverIndex selects the one in use.
     */
    private String[] serverUrls = {
            "https://robot.streams.example/e",
            "https://robot1.streams-alt.example/e",
            "https://robot2.streams.example/e"
    };

    /**
     * Starts at 0 by field default and only grows; nothing resets it, so after all mirrors fail a
     * new attempt needs a new activity.
     */
    int serverIndex;

    private void loadChannels() {
        // The app version from resources is sent as query parameter v, appended to the chosen
        // mirror's base and the fixed script path.
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarTvCanalesAdult.php?v=" +
                getString(R.string.version_app);
        System.out.println("la url es: " + url);
        // This activity is both the listener and the error listener, so the result lands in
        // onResponse or onErrorResponse.
        jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        requestQueue.add(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Example: the first failure moves the index from 0 to 1 and retries the second mirror;
        // after the third failure the index is 3, equal to the array length 3, so the alert is
        // shown instead.
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            loadChannels();
        } else {
            AlertHelper helper = new AlertHelper();
            helper.showAlert(AdultActivity.this, "Ouchhh!", "Intenta de nuevo.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adult);


        AdView anuncioBanner = findViewById(R.id.adView);
        //Solicitar anuncio
        AdRequest vistaAnuncio = new AdRequest.Builder().build();
        //Cargar anuncio
        anuncioBanner.loadAd(vistaAnuncio);

        //Titulo App
        getSupportActionBar().setTitle("Adultos");
        //Habilitar ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_canal);
        // ChannelAdapter's tap shows and hides the live screen's loading bar; here it is this screen's own
        LiveChannelsFragment.mainLoadingBar = findViewById(R.id.pbnd);

        channels = new ArrayList<>();
        requestQueue = VolleySingleton.getRequestQueue(this);
        loadChannels();
        // Ad setup runs after the first request is queued; the request does not wait for it.
        initAds(AdultActivity.this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item ){
        //Opcion de retroceder de ActionBar
        int id= item.getItemId();
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupRecyclerView() {
        int columnCount = AppUtils.getColumnCount(this, 100);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        // A new adapter is built over the already filled list; onResponse calls this once per
        // successful response.
        adapter = new ChannelAdapter(this, channels);
        recyclerView.setAdapter(adapter);
    }

    public void initAds(Context context) {

        //Cargar Ads y Inicializarlo
        MobileAds.initialize(context);
        //Crear AdManager y preparar Ads intersticial

        AdManager adManager = new AdManager();
        // The cast requires callers to pass an Activity; onCreate passes this screen.
        adManager.prepareInterstitial((Activity) context);

    }

    /**
     * One entry of "tvCanales"; LiveChannelsFragment reads its list with it too.
     */
    public static Channel parseChannel(JSONObject object) {
        // Each field is read with optString, so a missing key yields an empty string rather than
        // an exception; "nombre_genero" and "genero_ch" fill the category name and category id.
        Channel channel = new Channel();
        //Recoger datos
        channel.setName(object.optString("nombre_ch"));
        channel.setImage(object.optString("img_ch"));
        channel.setCategory(object.optString("nombre_genero"));
        channel.setId(object.optString("id_ch"));
        channel.setCategoryId(object.optString("genero_ch"));
        channel.setUrl(object.optString("url_ch"));
        channel.setToken(object.optString("token_ch"));
        return channel;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when "tvCanales" is missing or is not an array;
        // jsonArray.length() then throws inside the try, and the error alert is shown.
        JSONArray jsonArray = response.optJSONArray("tvCanales");
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an entry is not an object, which also ends in the error
                // alert, and the grid is never set up.
                channels.add(parseChannel(jsonArray.getJSONObject(i)));
            }
            setupRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("la excepcion es: " + e.getMessage());
            AlertHelper alertHelper = new AlertHelper();
            alertHelper.showAlert(AdultActivity.this, "Error!", "No se puede procesar la consulta.");
        }
    }
}
