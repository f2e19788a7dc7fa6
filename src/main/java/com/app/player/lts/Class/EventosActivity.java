/*
 * Shows a list of scheduled sports events fetched from one of several servers, with a cast button
 * and, on request, an interstitial ad. onCreate sets up cast support and the images, then calls
 * requestEvents, which posts the saved "tk" preference to serverUrls[serverIndex]. The activity is
 * both the success and the error listener. Each error moves on to the next base URL until the
 * array runs out, and then the empty-events text is shown. On success, onResponse turns each entry
 * into an Event through parseEvent and hands the growing list to an EventAdapter.
 */
package com.app.player.lts.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.ChannelAdapter;
import app.adapters.EventAdapter;
import toolbox.VolleySingleton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import app.core.AdManager;
import app.core.AlertHelper;

import app.vod.Event;

import androidx.media3.cast.CastPlayer;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EventosActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    private JsonObjectRequest eventsRequest;
    private MenuItem mediaRouteItem;
    /**
     * Static, and overwritten by every onCreate that gets a CastContext.
     */
    public static CastPlayer castPlayer;
    private ArrayList<Event> events;
    private String ipAddress;
    private RequestQueue requestQueue;
    private ProgressBar progressBar;
    private CastContext castContext;
    private ImageView logoImage, floatingImage;
    private CastStateListener castStateListener;
    private IntroductoryOverlay helpOverlay;
    private TextView messageText;
    /**
     * Base URLs tried in order, indexed by serverIndex; the trailing comma adds no element, so
     * there are three.
     */
    private String[] serverUrls = {"https://server.example/e","https://server1.example/e","https://server2.example/e",};
    /**
     * Starts at 0 as an int field default and only grows, one step per failed request; nothing in
     * this class resets it.
     */
    int serverIndex;

    /**
     * Builds the JSON body {"tk": token} from default preferences, where HomeActivity saves the
     * token under the same key, with "-" when none is stored, and targets the listing script on
     * the current server. requestQueue must already be set, which onCreate does just before its
     * first call.
     */
    private void requestEvents() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        params.put("tk", prefs.getString("tk", "-"));

        JSONObject jsonParams = new JSONObject(params);
        String url = serverUrls[serverIndex] + "/ss_ListarEventV2.php";

        // Passing this as both listeners routes the reply to onResponse and any failure to
        // onErrorResponse, which may call back into this method.
        eventsRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, this, this);
        requestQueue.add(eventsRequest);
    }

    /**
     * Removes any overlay still on screen, then shows a one-time introductory overlay anchored to
     * the cast menu item. It does this only when that item exists and is visible, which requires
     * onCreateOptionsMenu to have run.
     */
    private void showHelpOverlay() {
        if (helpOverlay != null) {
            helpOverlay.remove();
        }
        if (mediaRouteItem != null && mediaRouteItem.isVisible()) {
            // The handler is bound to the calling thread's looper, so the overlay is built after
            // the current callback returns rather than inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    helpOverlay = new IntroductoryOverlay.Builder(EventosActivity.this, mediaRouteItem)
                            .setTitleText(R.string.overlay_text)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                                @Override
                                public void onOverlayDismissed() {
                                    // Clearing the field on dismissal means the next
                                    // showHelpOverlay call has nothing stale to remove.
                                    helpOverlay = null;
                                }
                            })
                            .build();
                    helpOverlay.show();
                }
            });
        }
    }

    /**
     * Fallback chain: the first failure moves serverIndex from 0 to 1 and retries, and the second
     * from 1 to 2. The third makes it 3, equal to the array length, so the spinner is hidden and
     * the empty-events text replaces another request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("error de eventos: " + error.getMessage());
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            requestEvents();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setText("No hay eventos programados");
        }
    }

    /**
     * Sets up the action bar, cast, images and optional ads, and issues the first events request
     * last, after events and requestQueue exist.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.eventos);

        // If getSharedInstance throws, castContext stays null and castPlayer is not built. onPause
        // and onResume catch the exception their own cast calls then raise.
        try {
            // Any state other than NO_DEVICES_AVAILABLE tries to show the overlay.
            // NO_DEVICES_AVAILABLE hides the cast item, and any other state shows it again.
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    if (state != CastState.NO_DEVICES_AVAILABLE) {
                        showHelpOverlay();
                    }
                    if (state == CastState.NO_DEVICES_AVAILABLE) {
                        mediaRouteItem.setVisible(false);
                    } else {
                        if (mediaRouteItem.isVisible()) {
                            return;
                        }
                        mediaRouteItem.setVisible(true);
                    }
                }
            };
            castContext = CastContext.getSharedInstance(this);
            castContext.addCastStateListener(castStateListener);
            castPlayer = new CastPlayer(castContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageText = findViewById(R.id.sineventos);
        logoImage = findViewById(R.id.img);
        floatingImage = findViewById(R.id.flotante);
        progressBar = findViewById(R.id.pb);
        progressBar.setVisibility(View.VISIBLE);
        ipAddress = ChannelAdapter.fetchUrl("https://checkip.amazonaws.com/", this);

        String logoUrl = getString(R.string.urlServer) + "img-app/logo.png";
        System.out.println("la ruta de imagen es: "+logoUrl);
        // Loads the server logo into floatingImage. Only after it loads does the listener put an
        // animated GIF into logoImage. Both callbacks return false, so Glide still updates the
        // target itself.
        Glide.with(this)
                .load(logoUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Error Cargando imagen!!! ", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.i("Glide", "Carga de imagen sin problemas!!!");

                        // The application context keeps this load apart from the activity's
                        // lifecycle; DiskCacheStrategy.ALL caches both the source and the
                        // transformed result.
                        Glide.with(getApplicationContext())
                                .load(R.drawable.gif2)
                                .asGif()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(logoImage);

                        return false;
                    }
                }).crossFade()
                .into(floatingImage);

        // Ads are prepared only when the launching intent carries a "publi" extra. Its value is
        // never read, only whether it is present.
        if (getIntent().getStringExtra("publi") != null) {
            System.out.println("llegaron extras");
            initAds(this);
        }

        // The list must exist before the first request, because onResponse appends to it.
        events = new ArrayList<>();
        requestQueue = VolleySingleton.getRequestQueue(this);
        requestEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eventos_menu, menu);
        // Keeps the cast item for the state listener and showHelpOverlay; it stays null until the
        // menu has been created.
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The listener is removed here and added again in onResume, so cast state changes are handled
     * only while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        try {
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            castContext.addCastStateListener(castStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the mobile ads SDK and asks AdManager to prepare an interstitial. The cast
     * requires context to be an Activity.
     */
    public void initAds(Context context) {
        MobileAds.initialize(context);
        AdManager adManager = new AdManager();
        Activity activity = (Activity) context;
        adManager.prepareInterstitial(activity);
    }

    /**
     * One entry of "eventosDeportivos"; ScheduleFragment reads its list with it too.
     */
    public static Event parseEvent(JSONObject obj) {
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null or an exception.
        Event event = new Event();
        event.setLocalTeam(obj.optString("local"));
        event.setLocalLogo(obj.optString("logol"));
        event.setAwayTeam(obj.optString("visita"));
        event.setAwayLogo(obj.optString("logov"));
        event.setDate(obj.optString("fecha_ed"));
        event.setTime(obj.optString("hora_ed"));
        event.setId(obj.optString("id_ed"));
        event.setPhase(obj.optString("fase_ed"));
        event.setChannelId(obj.optString("idcanal_ed"));
        event.setUrlRef(obj.optString("urlref_ed"));
        event.setBackground(obj.optString("fondo_deporte"));
        event.setHomeScore(obj.optString("resultHome"));
        event.setAwayScore(obj.optString("resultAway"));
        event.setStatus(obj.optString("status"));
        event.setMinute(obj.optString("minute"));
        event.setCountryBadge(obj.optString("ba_pais"));
        event.setCountry(obj.optString("pais"));
        event.setOdds(obj.optString("ods"));
        return event;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null when the key is missing or is not an array. array.length() then
        // throws, and the catch shows the alert and the empty-events text.
        JSONArray array = response.optJSONArray("eventosDeportivos");
        try {
            // The RecyclerView and adapter are rebuilt on every pass, so the list grows one event
            // at a time. An empty array hides the spinner and shows the empty-events message.
            for (int i = 0; i < array.length(); i++) {
                System.out.println("entro a response con: "+ array.length());
                // getJSONObject throws if an entry is not an object. Control then goes to the
                // catch, and the events added so far stay in the adapter already on screen.
                events.add(parseEvent(array.getJSONObject(i)));
                RecyclerView eventList = findViewById(R.id.rv);
                eventList.setLayoutManager(new LinearLayoutManager(this));
                EventAdapter eventAdapter = new EventAdapter(this, events);
                eventList.setAdapter(eventAdapter);
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (array.length() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                messageText.setText("No hay eventos programados");
            }
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            // Any failure during parsing ends here: an error dialog is shown, the spinner is
            // hidden and the empty-events text is set.
            new AlertHelper().showAlert(EventosActivity.this, "Error!", "No se puede procesar la consulta.");
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setText("No hay eventos programados");
        }
    }
}
