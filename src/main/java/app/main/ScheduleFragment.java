/*
 * Loads the event schedule over Volley once its view exists: requestEvents posts the stored token
 * to the current server, and the fragment itself receives the answer. onErrorResponse advances
 * serverIndex and calls requestEvents again until the servers run out; onResponse turns the
 * eventosDeportivos array into Event objects with EventosActivity.parseEvent and gives them to an
 * EventAdapter. Both end paths hide the progress bar, and a failure sets the no-events message.
 */
package app.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.EventosActivity;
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

import app.adapters.EventAdapter;
import app.vod.Event;

/**
 * The sports-events schedule of EventosActivity (same servers, request and list) in
 * HomePlayerActivity's content frame.
 */
public class ScheduleFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    private RequestQueue requestQueue;
    private ProgressBar progressBar;
    private TextView messageText;
    private RecyclerView eventList;
    private String[] serverUrls = {"https://server.example/e", "https://server1.example/e", "https://server2.example/e"};
    /**
     * Starts at 0 as a field default and only increases, so a retry never returns to an earlier
     * server.
     */
    int serverIndex;

    private void requestEvents() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Without a stored token the literal "-" is sent.
        params.put("tk", prefs.getString("tk", "-"));

        String url = serverUrls[serverIndex] + "/ss_ListarEventV2.php";
        // This fragment is both the success and the error listener, so the answer lands in
        // onResponse or onErrorResponse.
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), this, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_eventos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.eventos);

        messageText = view.findViewById(R.id.sineventos);
        progressBar = view.findViewById(R.id.pb);
        eventList = view.findViewById(R.id.rv);
        // The adapter is attached later, in onResponse.
        eventList.setLayoutManager(new LinearLayoutManager(getContext()));
        requestQueue = Volley.newRequestQueue(getContext());
        requestEvents();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each failure moves on one server; after the last one the empty message shows.
        serverIndex++;
        // With three servers, failures at indexes 0 and 1 retry; the third failure leaves
        // serverIndex at 3 and stops.
        if (serverIndex < serverUrls.length) {
            requestEvents();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setText("No hay eventos programados");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing "eventosDeportivos" gives null; the loop then throws and the empty message shows.
        JSONArray array = response.optJSONArray("eventosDeportivos");
        try {
            ArrayList<Event> events = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                events.add(EventosActivity.parseEvent(array.getJSONObject(i)));
            }
            // Reached only when every element parsed; a failure partway sets no adapter and the
            // list stays empty.
            eventList.setAdapter(new EventAdapter(getContext(), events));
        } catch (Exception e) {
            e.printStackTrace();
            messageText.setText("No hay eventos programados");
        }
        progressBar.setVisibility(View.INVISIBLE);
    }
}
