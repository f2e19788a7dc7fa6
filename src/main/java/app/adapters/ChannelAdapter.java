/*
 * Lists live TV channels, each row showing name, current programme, logo and a favourite heart,
 * and turns a tap on a row into a stream lookup followed by playback. A tap goes through
 * fetchChannel to requestLiveStatus, which posts to the current server; the reply is parsed by
 * parseLinks, then either askPin runs (category "7") or startPlayback does, and a network error
 * moves on to the next server URL. Almost all of this works on static state (the activity context,
 * selected channel, source name, data key, external flag and pending intent), so parseLinks must
 * run before startPlayback reads it. The tap shows the loading bar and blocks touches, and the
 * reply, error and dialog paths hide the bar and clear that flag again.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AdManager;
import app.core.AesCrypto;
import app.data.FavoriteStore;
import app.main.LiveChannelsFragment;
import app.vod.Channel;
import app.vod.ChannelUrlBuilder;

import com.app.player.lts.Class.ControlParentalActivity;
import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.R;
import com.app.player.lts_player.Other.PlayerKotlinActivity;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import toolbox.VolleySingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * In this class ip, token and channelKey are only read, as the "ip", "tk" and "kch" extras of
     * the player intent.
     */
    public static String ip;
    public static String token;
    /**
     * Set to the channel token on each requestLiveStatus call and sent as the "idch" extra.
     */
    public static String channelId;
    public static String channelKey;
    /**
     * Static and overwritten by every constructor call, so all static methods here use the context
     * of the most recently created adapter; it is cast to Activity for window flags and ads.
     */
    private static Context activityContext;
    /**
     * Holds the EditText of the latest PIN dialog; the Confirm handler reads its text at click
     * time, not when the dialog is built.
     */
    static EditText pinField;
    /**
     * Set by parseLinks for the reply it reads (cleared first) and cleared once used.
     */
    static boolean openExternal = false;
    /**
     * Starts true; parseLinks sets it false when any entry's fourth field is "0".
     */
    static boolean autoPlay = true;
    /**
     * dataKey and sourceName are sent to the player as the "key" and "fuente" extras.
     */
    static String dataKey = "";
    static String sourceName = "";
    /**
     * Built by startPlayback or showCreatePinDialog and started by launchPending, which takes no
     * parameter and reads this field, so it must be set first.
     */
    static Intent pendingIntent;
    /**
     * The channel the last tap (or favourite click) chose; the reply handler in requestLiveStatus
     * reads it when the reply arrives, not when the request is sent.
     */
    static Channel selectedChannel;
    private static SharedPreferences prefs;
    /**
     * Shared Volley queue, reassigned by each constructor call.
     */
    static RequestQueue requestQueue;
    List<Channel> channels;
    FavoriteStore favoritesStore;
    ArrayList<String> favorites;
    /**
     * Index into serverUrls for the next request; a card tap resets it to 0 and each network error
     * advances it by one.
     */
    static int serverIndex;
    private List<String> channelIds;
    /**
     * Tried in order; once the third has failed the retries stop.
     */
    private static String[] serverUrls = new String[]{"https://api.tvservice.example/e", "https://api1.tvservice-alt.example/e", "https://api2.tvservice.example/e"};
    /**
     * Hides the loading bar and lets the screen take touches again once a PIN dialog closes.
     */
    static final DialogInterface.OnDismissListener releaseScreen = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
            ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    };

    /**
     * Favourite ids are read from the store once here, and isFavorite checks this list while rows
     * are bound.
     */
    public ChannelAdapter(Context context, List<Channel> list) {
        this.channels = list;
        this.activityContext = context;

        favoritesStore = new FavoriteStore(context);
        favorites = favoritesStore.getFavoriteIds();
        requestQueue = VolleySingleton.getRequestQueue(context);


        System.out.println(" hay favoritos: " + favorites.size());
    }

    /**
     * cast becomes the "cast" extra. Whatever path runs, the loading bar is hidden and touches are
     * enabled again at the end.
     */
    private static void startPlayback(boolean cast) {
        ArrayList<String> links = selectedChannel.getLinks();
        if (!links.isEmpty()) {
            // Cleared before use so the external viewer applies to this one playback only.
            if (openExternal) {
                openExternal = false;
                // Only the part before the first "¿" of the first link is used as the URL, e.g.
                // "a¿b" opens "a".
                activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(0).split("¿")[0])));
            } else {
                // An active cast session receives the stream directly
                if (HomePlayerActivity.castPlayer != null && HomePlayerActivity.castPlayer.isCastSessionAvailable()) {
                    HomePlayerActivity.castPlayer.setMediaItem(ChannelUrlBuilder.forLink(selectedChannel.getLinks().get(0).split("¿")[0], selectedChannel).build());
                    // The cast path builds no player intent; only ad setup runs.
                    initAds();
                } else {
                    // After a correct PIN this method is always called with true; from a reply the
                    // flag comes from the reply's fourth field.
                    pendingIntent = new Intent(activityContext, PlayerKotlinActivity.class);
                    pendingIntent.putExtra("cast", cast);
                    pendingIntent.putExtra("ip", ip);
                    pendingIntent.putExtra("tk", token);
                    pendingIntent.putExtra("idch", channelId);
                    pendingIntent.putExtra("kch", channelKey);
                    pendingIntent.putStringArrayListExtra("links", links);
                    pendingIntent.putExtra("fuente", sourceName);
                    pendingIntent.putExtra("key", dataKey);

                    launchPending();
                }
            }
        }

        // Runs on every path, including an empty link list, where nothing is launched.
        LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
        ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void loadLogo(String imageUrl, ChannelViewHolder channelViewHolder) {
        // A half-size thumbnail loads first, then the full image cropped to fill the logo view.
        Glide.with(activityContext).load(imageUrl).thumbnail(.50f).crossFade().centerCrop().into(channelViewHolder.logoView);
    }

    /**
     * Posts the stored "tk" preference (or "-" when absent), the channel token as "token_ch" and
     * "st" = "0" to ss_ListarLiveResult.php on serverUrls[serverIndex].
     */
    public static void requestLiveStatus(final String ch) {
        channelId = ch;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        final Map<String, String> params = new HashMap();

        params.put("tk", sharedPreferences.getString("tk", "-"));
        params.put("token_ch", ch);
        params.put("st", "0");

        Settings.Secure.getString(activityContext.getContentResolver(), "android_id");
        String url = serverUrls[serverIndex] + "/ss_ListarLiveResult.php";
        System.out.println("service1: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply of four characters or fewer, such as an empty body, is treated
                        // as an unavailable channel.
                        if (response.length() > 4) {
                            System.out.println("servicio responde: " + response);
                            // Fills selectedChannel's links and the static flags before either
                            // branch below reads them.
                            parseLinks(response, selectedChannel, activityContext);

                            // Category "7" channels need the parental PIN before playing; a reply
                            // that left no links has nothing to play.
                            if (selectedChannel.getCategoryId().equals("7") && !selectedChannel.getLinks().isEmpty()) {
                                askPin(selectedChannel);

                            } else {


                                try {
                                    // The whole reply is split, not one entry: for "x-y-21-1"
                                    // index 3 is "1", so true is passed; for "x-y-21-1!z-w-8-0"
                                    // index 3 is "1!z", so false is passed; fewer than four fields
                                    // throws into the catch.
                                    if (response.split("-")[3].equals("1")) {
                                        startPlayback(true);
                                    } else startPlayback(false);
                                } catch (Exception ex) {
                                    System.out.println("exception es: " + ex.getMessage());
                                    Toast.makeText(activityContext, "Canal no disponible", Toast.LENGTH_LONG).show();
                                    LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
                                    ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                }
                            }

                        } else {
                            Toast.makeText(activityContext, "Canal no disponible", Toast.LENGTH_LONG).show();
                            LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
                            ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry with the next server
                serverIndex++;
                System.out.println("entro al error xxx");
                // After the last server fails the user is told to retry.
                if (serverIndex < serverUrls.length) {
                    // fetchChannel sends the same token again, now to the next URL; since
                    // serverIndex resets only on a card tap, three URLs allow at most three
                    // requests per tap.
                    fetchChannel(ch);
                } else {
                    Toast.makeText(activityContext, "Intenta de nuevo ", Toast.LENGTH_LONG).show();
                    LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
                    ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Linear scan of the id list loaded in the constructor; favId is the receiver of equals, so it
     * must not be null.
     */
    private boolean isFavorite(String favId) {
        System.out.println("los favoritos son: " + favorites.size());
        if (favorites.size() < 1) return false;
        for (int fav = 0; fav < favorites.size(); fav++) {
            System.out.println("condicion: " + favId + " = " + favorites.get(fav));
            if (favId.equals(favorites.get(fav))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the filled heart; FavoriteClickListener and its undo listeners call this and
     * showUnfavoriteIcon directly on a holder, outside binding.
     */
    final void showFavoriteIcon(ChannelViewHolder channelViewHolder) {
        Glide.with(activityContext).load(R.drawable.ic_favorite_on)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(channelViewHolder.favView);
    }

    final void showUnfavoriteIcon(ChannelViewHolder channelViewHolder) {
        Glide.with(activityContext).load(R.drawable.ic_favorite_off)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(channelViewHolder.favView);
    }

    /**
     * Reads the "PIN" preference, where the default "no" means no PIN has been set, and shows
     * either the create-PIN prompt or the PIN entry dialog; playback then acts on selectedChannel.
     */
    public static void askPin(final Channel channel) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);

        final String pin = prefs.getString("PIN", "no");
        View customAlertDialogView = LayoutInflater.from(activityContext)
                .inflate(R.layout.alert_pin, null);

        pinField = customAlertDialogView.findViewById(R.id.editPin);

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(R.string.controlParental);
        builder.setMessage("Configuralo en la opción Control Parental del menú");
        builder.setView(customAlertDialogView);
        // Dismissal follows either outcome of the button and a back press, so the screen is
        // released whether the PIN matched or not.
        builder.setOnDismissListener(releaseScreen);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = pinField.getText().toString();

                // Compared as exact strings; on a mismatch the dialog just closes after the toast,
                // and the user must tap the channel again.
                if (input.equals(pin)) {
                    startPlayback(true);
                } else {
                    Toast.makeText(activityContext, "PIN incorrecto", Toast.LENGTH_LONG).show();
                }
            }
        });
        if (pin.equals("no")) {
            showCreatePinDialog();

        } else {
            builder.create();
            builder.show();
        }
    }


    /**
     * Offers to open the parental control screen; no playback follows from this path.
     */
    static void showCreatePinDialog() {
        androidx.appcompat.app.AlertDialog.Builder a_builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
        a_builder.setTitle(R.string.controlParental);
        a_builder.setMessage("Debes crear un PIN para acceder al contenido para adultos.");
        a_builder.setOnDismissListener(releaseScreen);
        a_builder.setPositiveButton("CREAR PIN", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Overwrites pendingIntent, replacing any player intent left from
                                // an earlier channel.
                                pendingIntent = new Intent(activityContext, ControlParentalActivity.class);

                                launchPending();

                            }
                        });

        a_builder.create().show();
    }

    /**
     * The reply is split into entries by "!", and each into fields by "-": encrypted link, second
     * value passed to addLink, source code, autoplay flag. Links are cleared first, and again when
     * an entry cannot be read.
     */
    public static void parseLinks(String response, Channel channel, Context context) {

        channel.setLinks(new ArrayList<String>());
        openExternal = false;
        sourceName = "";
        dataKey = "";
        try {
            String[] links = response.split("!");

            for (int i = 0; i < links.length; i++) {

                String[] link = links[i].split("-");
                // Each entry needs all four fields; an entry with fewer makes link[2] or link[3]
                // throw ArrayIndexOutOfBoundsException, and the whole reply goes to the catch.
                AesCrypto aes = AesCrypto.decrypt("=%4~RX6q6~Se,rgX", link[0]);

                // Sources "21" and "22" carry a key after "¿", stored in dataKey; sourceName is
                // set only for these (both are cleared above for each reply).
                if (link[2].equals("21") || link[2].equals("22")) {
                    sourceName = link[2];
                    // For sources "21" and "22" the decrypted text must contain "¿": "u¿k" stores
                    // "k" as the key and adds "u" as the link; without "¿" index 1 throws.
                    dataKey = aes.getText().split("¿")[1];
                    channel.addLink(aes.getText().split("¿")[0], link[1]);
                } else {
                    channel.addLink(aes.getText(), link[1]);
                }

                if (link[3].equals("0")) {
                    //autoplay
                    System.out.println("parametro:" + link[0]);
                    // One entry with "0" is enough; a later entry with another value does not set
                    // it back to true.
                    autoPlay = false;
                }
                // Source "8" in any entry, not only the first, makes startPlayback open the first
                // link in an external viewer instead of the player.
                if (link[2].equals("8")) {
                    openExternal = true;
                }

            }
        } catch (Exception e) {

            // The caller carries on after this returns; with the links emptied, startPlayback
            // launches nothing and only releases the screen again.
            Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
            channel.setLinks(new ArrayList<String>());
            LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
            ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

    }

    /**
     * Sets up ads and prepares an interstitial on the activity before starting pendingIntent; it
     * hides the loading bar but leaves clearing the touch block to its callers.
     */
    public static void launchPending() {
        MobileAds.initialize(activityContext);
        new AdManager().prepareInterstitial((Activity) activityContext);
        activityContext.startActivity(pendingIntent);
        LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Same ad setup as launchPending without starting an activity; used on the cast path.
     */
    public static void initAds() {
        MobileAds.initialize(activityContext);
        new AdManager().prepareInterstitial((Activity) activityContext);
    }

    /**
     * Runs a GET on a new thread but waits in futureTask.get() for it, so the body is returned to
     * the caller directly. Returns null with no active connection, on an exception or on
     * interruption; a non-200 status gives an empty string.
     */
    public static String fetchUrl(final String url, final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connectivity is sampled once, before the task runs.
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {

                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {

                    StringBuilder response = new StringBuilder();
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        urlConnection.setRequestProperty("Dalvik", "Android-device");
                        // The 15-second read and connect timeouts bound how long get() waits on a
                        // stalled server.
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");

                        urlConnection.connect();

                        int status = urlConnection.getResponseCode();

                        if (status == HttpURLConnection.HTTP_OK) {
                            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                            String line;
                            // Lines are joined with no separator, so line breaks in the body are
                            // lost.
                            while ((line = bufferedReader.readLine()) != null) {
                                response.append(line);
                            }
                        }

                        urlConnection.disconnect();
                        return response.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                }
                return null;
            }
        });
        new Thread(futureTask).start();

        try {
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shared entry point for the card tap and the error retry.
     */
    public static void fetchChannel(String ch) {

        System.out.println("---k_ch: " + ch);
        requestLiveStatus(ch);
    }


    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_canal_2, viewGroup, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder channelViewHolder, @SuppressLint("RecyclerView") final int pos) {
        channelViewHolder.nameView.setText(channels.get(pos).getName());
        channelViewHolder.nowView.setText(channels.get(pos).getNowPlaying());

        channelViewHolder.nowView.setSelected(true);


        loadLogo(channels.get(pos).getImage(), channelViewHolder);

        // pos is fixed at bind time; the channel is looked up from it only when the tap happens.
        channelViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Touches stay blocked until a reply, error or dialog path clears the flag.
                LiveChannelsFragment.mainLoadingBar.setVisibility(View.VISIBLE);
                ((Activity) activityContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                serverIndex = 0;
                selectedChannel = channels.get(pos);

                // Uses the channel's token, or its alternate token when the token is null.
                fetchChannel(selectedChannel.getToken() == null ? selectedChannel.getAltToken() : selectedChannel.getToken());

            }
        });

        if (isFavorite(channels.get(pos).getId())) {
            System.out.println("se marco: " + channels.get(pos).getName());
            showFavoriteIcon(channelViewHolder);
        } else showUnfavoriteIcon(channelViewHolder);

        // A new listener per bind, holding this row's position and holder for the undo listeners.
        channelViewHolder.favView.setOnClickListener(new FavoriteClickListener(this, pos, channelViewHolder));

    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Copies the given list so later changes by the caller do not reach the adapter, then redraws
     * all rows.
     */
    public void setChannels(List<Channel> list) {
        this.channels = new ArrayList();
        this.channels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        Toast.makeText(activityContext, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Reads the "tvCanalesUrl" array and only logs each entry; when the array is missing,
        // optJSONArray returns null and length() throws into the catch, which toasts and releases
        // the screen.
        channelIds = new ArrayList<>();

        JSONArray jsonArray = jsonObject.optJSONArray("tvCanalesUrl");

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonArray.getJSONObject(i);
                System.out.println("el json es: " + jsonArray.getJSONObject(i));
            }

        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            Toast.makeText(activityContext, "Intenta nuevamente.", Toast.LENGTH_LONG).show();
            LiveChannelsFragment.mainLoadingBar.setVisibility(View.INVISIBLE);
            ((Activity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

    }

    /**
     * Looks up the row's views once per inflated item so binding needs no findViewById.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView favView;
        ImageView logoView;
        private TextView nameView;
        private TextView nowView;

        public ChannelViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.nombre_canal);
            this.logoView = view.findViewById(R.id.img_canal);
            this.cardView = view.findViewById(R.id.card_canal);
            this.favView = view.findViewById(R.id.fav);
            this.nowView = view.findViewById(R.id.now);
        }
    }


}
