/*
 * Lists local video files found through MediaStore once storage permission is granted, and offers
 * a button back to HomeActivity. onCreate sets up the list and calls checkStoragePermission. That
 * method either loads at once or requests the permission, and onRequestPermissionsResult loads
 * after a grant. loadVideos collects file paths into a set and hands them to VideoAdapter, and the
 * "ddd" extra is passed back to HomeActivity unchanged.
 */
package com.app.player.lts.Class;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;

import app.adapters.VideoAdapter;

public class ListVIdeos extends AppCompatActivity {
    FloatingActionButton homeButton;
    RecyclerView videoList;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    String extraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_videos);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.list_video);
        // getExtras() is null for an intent without extras, and then this line throws; a missing
        // "ddd" alone just gives null.
        extraData = getIntent().getExtras().getString("ddd");
        progressBar = findViewById(R.id.pbs);
        homeButton = findViewById(R.id.floatingActionButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ListVIdeos.this, HomeActivity.class);
                startActivity(intent.putExtra("ddd", extraData));
            }
        });
        videoList = findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(layoutManager);
        checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission is requested. A denial
        // leaves the spinner showing and no adapter set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    public void loadVideos() {
        // The set drops duplicate paths but not the query's order, so the list follows HashSet
        // iteration order.
        HashSet<String> videoPaths = new HashSet<>();
        String[] filesInfo = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filesInfo, null, null, null);
        try {
            // With no videos, moveToFirst fails and getString throws. The cursor is still closed,
            // and an empty adapter is set anyway.
            cursor.moveToFirst();
            do {
                videoPaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        ArrayList<String> videoList2 = new ArrayList<>();
        videoList2.addAll(videoPaths);
        VideoAdapter adapter = new VideoAdapter(this, videoList2);
        videoList.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    public boolean checkStoragePermission() {
        // On API 24 and later this calls StrictMode's hidden disableDeathOnFileUriExposure by
        // reflection, so file URIs passed to other apps do not throw. Any failure is printed and
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runtime check on API 23 and later; request code 1 is not inspected in
        // onRequestPermissionsResult. The return is true when loading starts now and false while
        // waiting for the user, and below API 23 videos load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                loadVideos();
                return true;
            } else {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(this, permissions, 1);
                return false;
            }
        }
        loadVideos();
        return true;
    }
}
