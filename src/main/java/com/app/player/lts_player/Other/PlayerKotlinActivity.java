package com.app.player.lts_player.Other;

import android.os.Bundle;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

import java.util.ArrayList;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

/**
 * Plays the stream it is given: the first of the "links" sent by ChannelAdapter, or the "url"
 * sent by WebPlayerActivity and OpcionRepActivity. Text after "¿" is the user agent.
 */
public class PlayerKotlinActivity extends AppCompatActivity {

    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_kotlin);

        ArrayList<String> links = getIntent().getStringArrayListExtra("links");
        String link = links != null ? links.get(0) : getIntent().getStringExtra("url");
        String[] parts = link.split("¿");

        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        if (parts.length > 1) {
            httpFactory.setUserAgent(parts[1]);
        }
        // DefaultDataSource hands http(s) to httpFactory and also opens the local files OpcionRepActivity sends.
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(this, httpFactory)))
                .build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.video_surface));
        player.setMediaItem(MediaItem.fromUri(parts[0]));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
