/*
 * Plays live channels chosen from a spinner. onCreate builds an ExoPlayer on a surface view and
 * requests the channel list with Volley, handling the reply itself. onResponse turns each JSON
 * entry into a Channel and fills the spinner with their names; picking an entry loads that
 * channel's URL into the player and starts it. While the player buffers, a progress bar and a
 * progress dialog show, and each regain of window focus reapplies immersive full-screen mode.
 * onDestroy releases the player.
 */
package com.app.player.lts.Class;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vod.Channel;
import toolbox.VolleySingleton;

/**
 * Listens to its own player's state and to the Volley reply, so both are passed this.
 */
public class TvPlayerEvento extends AppCompatActivity implements Player.Listener,
        Response.ErrorListener, Response.Listener<JSONObject>{

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null for a missing or non-array key; the loop then throws and the
        // catch leaves the spinner unfilled.
        JSONArray channelsResponse = response.optJSONArray("tvCanales");
        try {
            Channel channel;
            JSONObject object;
            for (int i = 0; i < channelsResponse.length(); i++) {
                channel = new Channel();
                object = channelsResponse.getJSONObject(i);
                channel.setName(object.optString("nombre"));
                channel.setUrl(object.optString("uri"));
                channel.setImage(object.optString("img"));
                channel.setCategory(object.optString("nombregenero"));
                channel.setId(object.optString("id"));
                channels.add(channel);
            }
            // Names are added in channels order, so a spinner position is also an index into
            // channels.
            populateChannelSpinner();
        } catch (Exception e) {
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    private final String resumeWindowKey = "resumeWindow";
    private final String resumePositionKey = "resumePosition";
    private final String fullscreenKey = "playerFullscreen";
    private String streamUrl = "";
    private String streamTitle = "";
    private boolean fullscreen = false;
    /**
     * Index-aligned with the spinner entries built by populateChannelSpinner.
     */
    private ArrayList<Channel> channels;
    private Spinner spinner;
    private ProgressBar progressBar;
    static ProgressDialog progressDialog;
    private ExoPlayer player;
    int delay = 3000;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows both indicators; every other state hides them.
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
            progressDialog.show();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_evento);

        channels = new ArrayList<>();
        spinner = findViewById(R.id.spinner_canales);
        progressBar = findViewById(R.id.pb_evento);
        // Created before the player listener is added, because the buffering callback shows and
        // dismisses it.
        progressDialog = new ProgressDialog(this);

        // This activity hears the player's state changes, so buffering shows the indicators.
        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(findViewById(R.id.video_surface));
        player.addListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes channels directly, relying on the order kept by
                // populateChannelSpinner.
                streamUrl = channels.get(position).getUrl();
                // setMediaItem replaces whatever channel was playing; prepare then loads it, and
                // playWhenReady makes playback start once it is ready.
                player.setMediaItem(MediaItem.fromUri(streamUrl));
                player.setPlayWhenReady(true);
                player.prepare();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The reply arrives in onResponse or onErrorResponse of this activity.
        VolleySingleton.getRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET,
                "https://server.example/e/ws_JSONConsultarTvCanales.php?v=", null, this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; the player cannot be used after this call.
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs or system bars take it, so the flags are reapplied each
        // time.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // With IMMERSIVE the bars reappear on a swipe and stay until these flags are set again,
        // which the focus handler does.
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
    }


    private void populateChannelSpinner() {
        List<String> list = new ArrayList<String>();
        System.out.println("La lista de canales tiene: " + channels.size());
        // Copies only the names, in the same order as channels.
        for (int i = 0; i < channels.size(); i++) {
            list.add(channels.get(i).getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, list);
        spinner.setAdapter(dataAdapter);
    }

}
