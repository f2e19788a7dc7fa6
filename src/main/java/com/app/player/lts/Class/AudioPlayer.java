package com.app.player.lts.Class;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

public class AudioPlayer extends AppCompatActivity {

    private String streamUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_radio);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        throw null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
