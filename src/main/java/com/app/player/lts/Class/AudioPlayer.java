/*
 * Plays a single audio stream, showing the stream's name and logo taken from the launching intent.
 * onCreate builds an ExoPlayer, gives it the url extra and starts playback once it is prepared.
 * onDestroy releases the player.
 */
package com.app.player.lts.Class;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;
import com.bumptech.glide.Glide;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

public class AudioPlayer extends AppCompatActivity {

    private String streamUrl = "";
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_radio);

        // RadioAdapter sends the stream, its name and its logo.
        streamUrl = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.nombre_radio)).setText(getIntent().getStringExtra("nombre"));
        // Glide loads the logo in the background and binds it to the image view when ready.
        Glide.with(this).load(getIntent().getStringExtra("img")).into((ImageView) findViewById(R.id.img_radio));

        player = new ExoPlayer.Builder(this).build();
        player.setMediaItem(MediaItem.fromUri(streamUrl));
        // Setting play-when-ready before prepare makes playback start by itself once enough data
        // is buffered.
        player.setPlayWhenReady(true);
        player.prepare();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's decoder and network resources; onPause only calls super, so
        // audio keeps playing while the screen is paused.
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
