package com.app.player.lts_player.Other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

import java.io.File;

/**
 * Playback options for a local video (VideoAdapter: da "1") or a playlist entry (PlaylistAdapter):
 * the app's player or another app.
 */
public class OpcionRepActivity extends AppCompatActivity {

    String url;
    String da;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcion_rep);

        url = getIntent().getStringExtra("url");
        da = getIntent().getStringExtra("da");
        TextView title = (TextView) findViewById(R.id.titulo_video);
        title.setText(new File(url).getName());
    }

    public void reproducir(View v) {
        Intent intent = new Intent(this, PlayerKotlinActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void abrirCon(View v) {
        // Local files go out as file:// URIs (ListVIdeos lifts the file URI exposure check).
        Uri uri = "1".equals(da) ? Uri.fromFile(new File(url)) : Uri.parse(url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
