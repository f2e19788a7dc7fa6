/*
 * Plays one title whose source is described by the "url" extra, a string of fields split on ">":
 * the first field is a link, the second picks how to reach the video, and a third may carry a key
 * or a JSON body. Depending on that choice, the activity does one of three things: plays the link
 * directly, loads it as a web page in a WebView and watches the page's network requests for an
 * .m3u8 or .mp4 address, or asks a server over Volley for the final link. Each path ends in
 * playVideo or onVideoFound, which share videoUrl and the videoPending flag so that only the first
 * video found is acted on. That video is either cast through the shared CastPlayer or shown as a
 * cover with a play button that hands off to openPlayer. Failures show the error image and post a
 * broken-link report to the server.
 */
package com.app.player.lts.Class;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.player.lts.R;
import com.app.player.lts_player.Other.PlayerKotlinActivity;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import toolbox.VolleySingleton;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.media3.cast.CastPlayer;

import app.core.AdManager;
import app.core.AppUtils;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import com.bumptech.glide.Glide;

/**
 * Activity that holds the WebView, the cast objects and the parsed parts of the link; fields are
 * filled in onCreate and read later from WebView, Volley and cast callbacks.
 */
public class WebPlayerActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Static, so every instance of the activity sees one CastPlayer; each onCreate replaces it
     * with a new one bound to the shared CastContext.
     */
    public static CastPlayer castPlayer;
    /**
     * videoUrl is the link that is finally played or cast; host is the host of the page opened by
     * loadWebPage and decides which in-page navigations are followed.
     */
    String videoUrl, movieId, host, url;
    private CastContext castContext;
    private CastStateListener castStateListener;
    private ImageView coverView, playButton, errorView;
    /**
     * playerSource and playerKey are set only for sources 4 and 5; a non-null playerSource makes
     * openPlayer start the in-app player instead of an outside app.
     */
    private String coverUrl, title, playerKey, playerSource, type;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the cast callbacks test it before
     * use.
     */
    private MenuItem mediaRouteMenuItem;
    private IntroductoryOverlay overlayTip;
    // this flag avoids video doubles
    boolean videoPending = true;

    /**
     * Glide loads the image asynchronously, showing a half-size thumbnail first and caching both
     * the original and resized data on disk; the view is made visible at once, before the image
     * arrives.
     */
    private void loadCover(String coverUrl, ImageView coverView) {
        Log.d("cargarCover", "Begin");
        Glide.with(this)
                .load(coverUrl)
                .dontAnimate()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(coverView);

        coverView.setVisibility(View.VISIBLE);
        Log.d("cargarCover", "End");
    }

    @SuppressLint("SuspiciousIndentation")
    private void startCast() {
        try {

            if (videoUrl.contains(".m3u8")) {
                castPlayer.setMediaItem(new MediaItem.Builder().setUri(videoUrl).setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build()).setMimeType("application/x-mpegURL").build());
            } else {
                castPlayer.setMediaItem(new MediaItem.Builder().setUri(videoUrl).setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build()).setMimeType("application/mp4").build());
            }
            // Shown only after the media item was accepted, so the controller never appears for a
            // failed cast.
            findViewById(R.id.castMiniController).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mime type is the one captured when setPlayClickListener was called; null makes
     * openPlayer fall back to "video/mp4" for the outside app.
     */
    private void onPlayClicked(String mimetype, View v) {
        openPlayer(mimetype);
    }

    /**
     * Paired with the unregister call in onDestroy, each on its own AdManager instance.
     */
    private void registerTracker() {
        AdManager adManager = new AdManager();
        adManager.register(this);
    }

    /**
     * Sets up the WebView as a filter over the page's traffic: it loads the first field of url,
     * lets only chosen hosts through, and turns any matching video request into a call to
     * onVideoFound.
     */
    private void loadWebPage() {
        try {
            // The whole extra is parsed, but the fields after ">" fall in the path, so getHost
            // still returns the page host; if parsing fails, host stays null.
            URL pageUrl = new URL(url);
            host = pageUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        webView = findViewById(R.id.webView);
        // This value is set again to true further down, and the later call is the one in effect
        // when the page loads.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Devices on Lollipop or newer get the overloads that take a WebResourceRequest, older
        // ones the String-URL overloads; both clients use the same rules, but their host lists
        // differ slightly, so a change to one list should be weighed for the other.
        WebViewClient webViewClient = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner once the page itself has loaded, even if no video has been
                // found yet.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                System.out.println("intercepto 1: " + request.getUrl());
                String host;
                try {
                    URL requestUrl;
                    requestUrl = new URL(request.getUrl().toString());
                    host = requestUrl.getHost();
                    System.out.println("request es: " + request.getUrl());
                    if (!host.contains("gamovideo.com") && !host.contains("jwpcdn.com") && !host.contains("cloudflare")) {
                        if (!host.contains("clipwatching.com") && !host.contains("jwpcdn.com") && !host.contains("xtremeserve.xyz") && !host.contains("jwpltx") && !host.contains("bootstrapcdn")) {
                            if (host.contains("openplay") || host.contains("jwplayer")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {

                                    // Each match overwrites videoUrl before onVideoFound runs; the
                                    // videoPending guard there makes only the first call post the
                                    // UI work.
                                    videoUrl = request.getUrl().toString();
                                    onVideoFound(webView);
                                }
                            } else if (host.contains("jetload.net") || host.contains("hlssrv.com")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    onVideoFound(webView);
                                }
                            } else if (host.contains("playedvid.com") || host.contains("vidtodo.com")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    onVideoFound(webView);
                                }
                            } else if (host.contains("fembed.com") || host.contains("hlsmp4.com") || host.contains("fvs.io") || host.contains("86a6b542l7.com") || host.contains("yandex")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    onVideoFound(webView);
                                }
                            } else {
                                // any other host gets an empty response
                                System.out.println("entro al else: " + request.getUrl().toString());
                                // A non-null response is served to the page instead of the
                                // network, so the request never leaves the device.
                                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                            }
                        } else {
                            if (request.getUrl().toString().endsWith(".mp4")) {
                                videoUrl = request.getUrl().toString();
                                onVideoFound(webView);
                            }
                        }
                    } else {
                        if (request.getUrl().toString().endsWith(".mp4")) {
                            videoUrl = request.getUrl().toString();
                            onVideoFound(webView);
                        }
                    }
                } catch (Exception e) {
                    // Reached, for example, when java.net.URL has no handler for the request's
                    // scheme; the request then falls through to a normal load.
                    System.out.println("Excepción: " + e.getMessage());
                }
                // The superclass returns null, which tells the WebView to fetch the resource
                // itself; this is reached for every allowed host and after any exception.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                System.out.println("url por cargar: " + request.getUrl());
                URL requestUrl;
                String host;
                try {
                    requestUrl = new URL(request.getUrl().toString());
                    host = requestUrl.getHost();
                    // contains rather than equals, so subdomains of the page host, and any host
                    // that merely includes its text, pass.
                    if (host.contains(WebPlayerActivity.this.host) || request.getUrl().toString().contains("drive.google.com") || request.getUrl().toString().contains("drive.amazonws.com") || request.getUrl().toString().contains("openload.co") || request.getUrl().toString().contains("fruithosted.net")) {
                        System.out.println("petición: " + request.getUrl().toString());
                        webView.loadUrl(request.getUrl().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        } : new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println("intercepto 2: " + url);
                String host;
                try {
                    URL requestUrl;
                    requestUrl = new URL(url);
                    host = requestUrl.getHost();
                    System.out.println("request es: " + url);
                    if (!host.contains("gamovideo.com") && !host.contains("jwpcdn.com")) {
                        if (!host.contains("clipwatching.com") && !host.contains("jwpcdn.com") && !host.contains("xtremeserve.xyz") && !host.contains("jwpltx") && !host.contains("bootstrapcdn")) {
                            if (host.contains("openplay") || host.contains("jwplayer")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    onVideoFound(webView);
                                }
                            } else if (host.contains("jetload.net") || host.contains("hlssrv.com")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    onVideoFound(webView);
                                }
                            } else if (host.contains("playedvid.com") || host.contains("vidtodo.com")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    onVideoFound(webView);
                                }
                            } else if (host.contains("fembed.com") || host.contains("hlsmp4.com") || host.contains("fvs.io") || host.contains("86a6b542l7.com")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    onVideoFound(webView);
                                }
                            } else {
                                // any other host gets an empty response
                                System.out.println("entro al else: " + url);
                                // Same empty reply as in the newer client: the resource is blocked
                                // rather than fetched.
                                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                            }
                        } else {
                            if (url.endsWith(".mp4")) {
                                videoUrl = url;
                                onVideoFound(webView);
                            }
                        }
                    } else {
                        if (url.endsWith(".mp4")) {
                            videoUrl = url;
                            onVideoFound(webView);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Excepción: " + e.getMessage());
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                System.out.println("url por cargar: " + url);
                URL requestUrl;
                String host;
                try {
                    requestUrl = new URL(url);
                    host = requestUrl.getHost();
                    if (host.contains(WebPlayerActivity.this.host) || url.contains("drive.google.com") || url.contains("drive.amazonws.com") || url.contains("fruithosted.net")) {
                        System.out.println("petición: " + url);
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        };
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setBackgroundColor(Color.BLACK);
        // Every request from this WebView sends this fixed mobile browser string instead of the
        // device's own.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0; Redmi 5 Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/73.0.3683.90 Mobile Safari/537.36");
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        webView.loadUrl(url.split(">")[0]);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes any tip already showing, so two never stack, then shows a new one over the cast
     * button if the button is visible. The dismiss listener clears the field, so a later call does
     * not remove a tip that is already gone. setSingleTime asks the cast library to show the tip
     * only once.
     */
    private void showOverlayTip() {
        if (overlayTip != null) {
            overlayTip.remove();
        }
        if (mediaRouteMenuItem != null) {
            if (mediaRouteMenuItem.isVisible()) {

                // The Handler is bound to the calling thread's looper, and building the overlay is
                // deferred until the current callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        overlayTip = new IntroductoryOverlay.Builder(WebPlayerActivity.this, mediaRouteMenuItem).setTitleText(R.string.overlay_text).setSingleTime().setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                            @Override
                            public void onOverlayDismissed() {
                                overlayTip = null;
                            }
                        }).build();
                        overlayTip.show();
                    }
                });
            }
        }
    }

    // called once a video url is known: casts it or shows the cover and play button; the WebView
    // calls it from its threads, one at a time
    synchronized void onVideoFound(WebView webView) {
        // stop further processing
        if (videoUrl.isEmpty() || !videoPending) {
            return;
        }
        // video was found
        System.out.println("URL MP4: " + videoUrl);
        // WebView callbacks run off the UI thread, so all view changes are posted to the main
        // looper.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is the parameter, which the callers pass as the field; a null one is
                    // skipped.
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                    // With a cast session already open, the video goes straight to the receiver,
                    // and no cover or play button is shown.
                    if (castPlayer.isCastSessionAvailable()) {
                        startCast();
                    } else {
                        loadCover(coverUrl, coverView);
                        // null mime type: a tap later opens the outside app with "video/mp4".
                        setPlayClickListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cleared inside the synchronized call, before the posted work runs, so any later match
        // returns at the guard.
        videoPending = false;
    }

    //local video play
    void playVideo(String type) {
        // stop further processing
        if (videoUrl.isEmpty() || !videoPending) {
            return;
        }
        // video was found
        System.out.println("URL MP4: " + videoUrl);
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    progressBar.setVisibility(View.GONE);
                    if (castPlayer.isCastSessionAvailable()) {
                        startCast();
                    } else {
                        loadCover(coverUrl, coverView);
                        setPlayClickListener(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoPending = false;
    }


    /**
     * Fetches an intermediate response whose body is forwarded to requestVideoLink. Field 0 of url
     * is the endpoint and field 2 is a JSON object of request parameters.
     */
    public void fetchJsonUrl(final String url, int method) {
        Log.d("Pide JSON", "Url: " + url);

        // Parses field 2 only to log it; a parse failure is logged and the request is still sent.
        try {
            JSONObject json = new JSONObject(url.split(">")[2]);
            Log.d("WebviewPlayer", json.toString());
        } catch (Exception e) {
            Log.e("WebviewPlayer", "Could not parse malformed JSON");
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(method, url.split(">")[0], new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.d("Pide JSON", "Responde");
                // The whole response body, unparsed, becomes the "json" parameter of the next
                // request.
                requestVideoLink(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Any network or HTTP error ends this path: the error image is shown and the title
                // is reported.
                errorView.setVisibility(View.VISIBLE);
                reportBrokenLink(movieId);
            }
        }) {

            // The JSON object is turned into form parameters. Volley sends these only as the body
            // of methods that have one, so for source 2 (GET) they are not sent at all.
            @Override
            protected Map<String, String> getParams() {
                try {
                    return AppUtils.parseJsonMap(url.split(">")[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the earlier response to the server and takes the reply body, as is, as the final video
     * link, then plays it as "video/mp4". An empty reply stops at playVideo's guard, leaving the
     * spinner showing.
     */
    public void requestVideoLink(final String json) {
        System.out.println("llega: " + json);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.urlServer) + "e/ss_topo.php", new Response.Listener<String>() {


            @Override
            public void onResponse(String link) {
                Log.d("Pide Link", "Responde: " + link);
                videoUrl = link;
                playVideo("video/mp4");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                errorView.setVisibility(View.VISIBLE);
                reportBrokenLink(movieId);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("json", json);
                params.put("opc", "1");
                // The token comes from default shared preferences, and "-" is sent when none is
                // stored.
                params.put("tk", PreferenceManager.getDefaultSharedPreferences(WebPlayerActivity.this).getString("tk", "-"));

                return params;
            }


        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the title's type, id and token so the server can mark the link as down. Both the reply
     * and any error are only logged; nothing in the UI changes.
     */
    public void reportBrokenLink(final String id) {
        System.out.println("llega: " + id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.urlServer) + "e/ss_Down.php", new Response.Listener<String>() {


            @Override
            public void onResponse(String message) {
                Log.d("reportarCaido", "La pelicula " + id + " ha sido reportada");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tipo", type);
                params.put("id", id);
                params.put("tk", PreferenceManager.getDefaultSharedPreferences(WebPlayerActivity.this).getString("tk", "-"));

                return params;
            }


        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    // casts the video or opens it in a player
    public void openPlayer(String mimetype) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerSource == null) {
                    try {
                        if (castPlayer.isCastSessionAvailable()) {
                            startCast();
                        } else if (mimetype == null) {
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW).setDataAndType(
                                            Uri.parse(videoUrl),
                                            "video/mp4"));
                        } else {
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW).setDataAndType(
                                            Uri.parse(videoUrl),
                                            mimetype));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent playerIntent = new Intent(WebPlayerActivity.this, PlayerKotlinActivity.class);
                    playerIntent.putExtra("cast", false);
                    playerIntent.putExtra("fuente", playerSource);
                    playerIntent.putExtra("key", playerKey);
                    // The "url" extra is one value: videoUrl, then "¿", then a desktop browser
                    // user-agent string.
                    playerIntent.putExtra("url", videoUrl + "¿Mozilla/5.0 (Macintosh; Intel Mac OS X 10.16; rv:85.0) Gecko/20100101 Firefox/85.0");
                    playerIntent.putExtra("tipo", type);
                    playerIntent.putExtra("id", movieId);
                    startActivity(playerIntent);
                }
            }
        });
    }


    /**
     * Each call replaces the previous listener, and the lambda keeps the type passed in at this
     * moment.
     */
    public void setPlayClickListener(String type) {
        // player ready
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(view -> onPlayClicked(type, view));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_player);
        Toolbar toolbar = findViewById(R.id.toolbar_support);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // cover and other elements
        coverView = findViewById(R.id.cover);
        playButton = findViewById(R.id.ic_play_button);
        errorView = findViewById(R.id.ic_404);

        // full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        registerTracker();

        // init Cast
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                // no cast devices: hide the cast button once the menu has made it
                if (state != CastState.NO_DEVICES_AVAILABLE) {
                    showOverlayTip();
                } else if (mediaRouteMenuItem != null) {
                    if (state == CastState.NO_DEVICES_AVAILABLE) {
                        mediaRouteMenuItem.setVisible(false);
                    } else {
                        if (mediaRouteMenuItem.isVisible()) {
                            return;
                        }
                        mediaRouteMenuItem.setVisible(true);
                    }
                }
            }
        };
        castContext = CastContext.getSharedInstance(this);
        castContext.addCastStateListener(castStateListener);
        // Built after the CastContext exists; isCastSessionAvailable on this player decides
        // between casting and local play everywhere else.
        castPlayer = new CastPlayer(castContext);

        // read the intent extras
        try {
            url = getIntent().getExtras().getString("url");
            coverUrl = getIntent().getExtras().getString("cover");
            title = getIntent().getExtras().getString("nombre");
            movieId = getIntent().getExtras().getString("id");
            type = getIntent().getExtras().getString("tipo");
            System.out.println("el tipo es :" + type);
        } catch (Exception e) {
            e.printStackTrace();
            // progressBar is looked up only after this block, so here it is still null and the
            // check skips it.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.VISIBLE);
            reportBrokenLink(movieId);
        }

        progressBar = findViewById(R.id.pbweb);

        Log.d("LINK", url);

        // the second field selects the source: 0 direct url, 1 web page, 2 GET request, 3 POST request, 4 and 5 external player

        switch (url.split(">")[1]) {
            case "0":
                Log.d("Case 0", url);
                videoUrl = url.split(">")[0];
                // Both branches pass "video/mp4", so the mime type given to the play button does
                // not depend on the extension.
                if (url.contains(".mp4")) {
                    playVideo("video/mp4");
                } else {
                    playVideo("video/mp4");
                }
                break;
            case "1":
                Log.d("Case 1", url);
                loadWebPage();
                break;
            case "2":
                Log.d("Case 2", url);
                fetchJsonUrl(url, Request.Method.GET);
                break;
            case "3":
                Log.d("Case 3", url);
                fetchJsonUrl(url, Request.Method.POST);
                break;
            case "4":
                Log.d("Case 4", url);
                playerSource = "21";
                playerKey = url.split(">")[2];
                videoUrl = url.split(">")[0];
                playVideo("video/mp4");
                break;
            case "5":
                Log.d("Case 5", url);
                playerSource = "22";
                playerKey = url.split(">")[2];
                videoUrl = url.split(">")[0];
                playVideo("video/mp4");
                break;
            default:
                // Any unknown source code is treated as a broken link.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                errorView.setVisibility(View.VISIBLE);
                reportBrokenLink(movieId);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu must be inflated first, because the cast button is attached to an item that
        // exists only in this menu.
        getMenuInflater().inflate(R.menu.eventos_menu, menu);

        // Kept so the cast-state listener and showOverlayTip can hide the button or anchor the tip
        // to it.
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2);

        return true;
    }

    @Override
    public void onDestroy() {
        AdManager adManager = new AdManager();
        // Matches registerTracker in onCreate.
        adManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // While paused, cast-state changes are not delivered, so no tip is shown over a hidden
        // screen.
        castContext.removeCastStateListener(castStateListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-adds the listener removed in onPause, so cast-state changes reach the activity again.
        castContext.addCastStateListener(castStateListener);
        super.onResume();

    }

}
