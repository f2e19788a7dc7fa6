package app.main;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.ChannelAdapter;
import app.adapters.GenreAdapter;
import app.groups.ChannelGroup;
import app.vod.Channel;

import com.app.player.lts.Class.AdultActivity;

/**
 * Live TV: the channels of the "code"/"pass" arguments from the first TV server that answers, a
 * row of genres above them; a genre tap scrolls the channels to the genre's first one.
 */
public class LiveChannelsFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Static, because ChannelAdapter and GenreAdapter reach this screen through the class; each
     * new view replaces them.
     */
    public static ProgressBar mainLoadingBar;
    private static RecyclerView genreRecycler;
    private static LinearLayoutManager channelLayout;
    private static GenreAdapter genreAdapter;
    /**
     * The channel last scrolled to; GenreAdapter highlights the genre that holds it.
     */
    private static int currentPosition;

    private RecyclerView channelRecycler;
    private ArrayList<Channel> channels;
    private RequestQueue requestQueue;
    private LinearLayout layoutSad;
    private String code, pass;
    /**
     * The TV servers of ChannelAdapter, tried in order: serverIndex selects the current one and
     * onErrorResponse advances it.
     */
    private String[] servers = {"https://api.tvservice.example/e", "https://api1.tvservice-alt.example/e", "https://api2.tvservice.example/e"};
    int serverIndex;

    public static int getCurrentPosition() {
        return currentPosition;
    }

    public static void scrollToChannel(int position) {
        currentPosition = position;
        channelLayout.scrollToPositionWithOffset(position, 0);
    }

    public static void scrollToGenre(int position) {
        genreRecycler.scrollToPosition(position);
        // GenreAdapter styles a card when it binds it, so the cards are bound again.
        genreAdapter.notifyDataSetChanged();
    }

    private void loadChannels() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tk", PreferenceManager.getDefaultSharedPreferences(getContext()).getString("tk", "-"));
        params.put("code", code);
        params.put("pass", pass);

        String url = servers[serverIndex] + "/ss_ListarLive.php";
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), this, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle("TV en vivo");

        // PlaylistFragment starts this screen without arguments.
        Bundle args = getArguments();
        if (args != null) {
            code = args.getString("code");
            pass = args.getString("pass");
        }

        mainLoadingBar = view.findViewById(R.id.pbnd);
        layoutSad = view.findViewById(R.id.layout_sad);
        genreRecycler = view.findViewById(R.id.recycler_genre);
        channelRecycler = view.findViewById(R.id.recycler_canal);
        channels = new ArrayList<>();
        currentPosition = 0;
        requestQueue = Volley.newRequestQueue(getContext());
        loadChannels();
    }

    /**
     * One group per run of channels of the same genre, in list order, both indexes inclusive.
     */
    private void showChannels() {
        ArrayList<ChannelGroup> genres = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            if (i == 0 || !channels.get(i).getCategory().equals(channels.get(i - 1).getCategory())) {
                ChannelGroup group = new ChannelGroup();
                group.setName(channels.get(i).getCategory());
                group.setStart(i);
                genres.add(group);
            }
            genres.get(genres.size() - 1).setEnd(i);
        }

        genreRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        genreAdapter = new GenreAdapter(getContext(), genres);
        genreRecycler.setAdapter(genreAdapter);

        channelLayout = new LinearLayoutManager(getContext());
        channelRecycler.setLayoutManager(channelLayout);
        channelRecycler.setAdapter(new ChannelAdapter(getActivity(), channels));
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing "tvCanales" gives null; the loop then throws and the sad layout is shown.
        JSONArray jsonArray = response.optJSONArray("tvCanales");
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                channels.add(AdultActivity.parseChannel(jsonArray.getJSONObject(i)));
            }
            showChannels();
        } catch (Exception e) {
            e.printStackTrace();
            layoutSad.setVisibility(View.VISIBLE);
        }
        mainLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each failure moves on to the next server; after the last one the sad layout is shown.
        serverIndex++;
        if (serverIndex < servers.length) {
            loadChannels();
        } else {
            mainLoadingBar.setVisibility(View.GONE);
            layoutSad.setVisibility(View.VISIBLE);
        }
    }
}
