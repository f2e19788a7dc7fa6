/*
 * Loads a channel list from a server and shows it as a grid, trying each server in the list in
 * turn until one answers. onViewCreated loads a banner ad, finds the status views, gets the shared
 * request queue, prepares an interstitial ad and schedules the first load. retryLoad hides the
 * status texts and then calls loadChannels, which posts the stored "tk" preference as JSON. The
 * fragment is itself the listener for both outcomes: onResponse turns the "tvCanales" array into
 * Channel objects and builds the grid, while onErrorResponse moves to the next server and shows
 * the sad layout once every server has failed.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

import app.adapters.ChannelListAdapter;
import app.vod.Channel;
import app.core.AdManager;
import app.core.AppUtils;
import toolbox.VolleySingleton;

public class LoadingViews extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener  {
    private RecyclerView recyclerView;
    private ArrayList<Channel> channels;
    private ChannelListAdapter adapter;
    private RequestQueue requestQueue;
    private JsonObjectRequest channelRequest;
    TextView loadingText, serverText;
    /**
     * The servers are tried in array order, and serverIndex selects the current one.
     */
    private String [] servers =
            {"https://server.example/e",
                    "https://server1.example/e",
                    "https://server2.example/e"
    };
    /**
     * Starts at 0 and only ever grows, so one instance of this fragment tries each server at most
     * once.
     */
    int serverIndex;
    /**
     * Static, so each new instance of this fragment overwrites it in onViewCreated.
     */
    public static ProgressBar progressBar;
    LinearLayout layoutSad;
    private void loadChannels(){
        // The delayed first load or a retry can land after the user has left the screen.
        if (!isAdded()) return;

        Map<String, String> params = new HashMap<String, String>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "-" is sent when no "tk" value has been stored.
        String tk = preferences.getString("tk", "-");
        params.put("tk", tk);
        JSONObject jsonObject = new JSONObject(params);
        String url = servers[serverIndex]+"/ss_ListarLiveAult.php";

        System.out.println("la url es: "+url);

        // Passing this for both listeners routes the reply to this fragment's onResponse or
        // onErrorResponse.
        channelRequest = new JsonObjectRequest(Request.Method.POST,url ,jsonObject,this,this );
        requestQueue.add(channelRequest);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adult, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {



        getActivity().setTitle(R.string.menu_18);
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        layoutSad = view.findViewById(R.id.layout_sad);
        serverText = view.findViewById(R.id.textServer);
        loadingText = view.findViewById(R.id.textcarga);
        progressBar = view.findViewById(R.id.pbnd);
        serverText.setText("Actualizando playlist");

        // The first request goes out roughly five seconds after the view is created: 3000 ms here
        // plus 2000 ms in retryLoad. Because of the delay, requestQueue, assigned a few lines
        // below, is already set when loadChannels first reads it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryLoad();
            }
        },3000);


        recyclerView =  view.findViewById(R.id.recycler_canal);
        // onResponse fills this list, and setupRecycler hands it to the adapter.
        channels = new ArrayList<>();
        requestQueue = VolleySingleton.getRequestQueue(getContext());
        // initAds casts the context to Activity, so the context passed here must be the host
        // activity.
        initAds(getContext());
    }

    void retryLoad(){
        serverText.setText("Actualizando playlist");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                serverText.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);

                loadChannels();
            }
        },2000);
    }
    public void setupRecycler(){
        int columnCount = AppUtils.getColumnCount(getContext(), 100);
        // Each call creates a new layout manager and a new adapter over the current channels list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),columnCount));
        adapter = new ChannelListAdapter(getContext(),channels);
        recyclerView.setAdapter(adapter);

    }

    public void initAds(Context context){
        MobileAds.initialize(context);

        AdManager adManager = new AdManager();
        adManager.prepareInterstitial((Activity)context);
    }
    @Override
    public void onResponse(JSONObject response) {

        // optJSONArray returns null when "tvCanales" is missing or not an array.
        // jsonArray.length() then throws NullPointerException, and the catch below shows the sad
        // layout.
        JSONArray jsonArray = response.optJSONArray("tvCanales");
        try{
            // Fields are read with optString, which yields an empty string for a missing key, so
            // an entry lacking a field still becomes a Channel.
            for(int i=0; i<jsonArray.length(); i++){
                Channel channel = new Channel();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nombre = jsonObject.optString("nombre_ch");
                channel.setName(nombre);
                String img_ch = jsonObject.optString("img_ch");
                channel.setImage(img_ch);
                String nombre_genero = jsonObject.optString("nombre_genero");
                channel.setCategory(nombre_genero);
                String id_ch = jsonObject.optString("id_ch");
                channel.setId(id_ch);
                String genero_ch = jsonObject.optString("genero_ch");
                channel.setCategoryId(genero_ch);
                String url_ch = jsonObject.optString("url_ch");
                channel.setUrl(url_ch);
                String token_ch = jsonObject.optString("token_ch");
                channel.setToken(token_ch);
                channels.add(channel);
            }

            // The grid is built only after every entry has parsed. An exception partway through
            // leaves the earlier entries in channels but shows no grid.
            setupRecycler();
            progressBar.setVisibility(View.GONE);



        }catch (Exception e){
            e.printStackTrace();
            System.out.println("la excepcion es: "+e.getMessage());
            layoutSad.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);


        }





    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With three servers: a failure at index 0 moves to 1 and retries, a failure at 1 moves to
        // 2, and a failure at 2 makes the index 3. That is not below the length, so the progress
        // bar is hidden and the sad layout shown.
        serverIndex++;
        System.out.println("el valor de xx es: "+serverIndex);
        if(serverIndex<servers.length){
            loadChannels();
        }else{
            progressBar.setVisibility(View.GONE);

            layoutSad.setVisibility(View.VISIBLE);

        }

    }
}
