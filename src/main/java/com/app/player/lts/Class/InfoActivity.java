/*
 * Shows the text passed in the "info" intent extra and prepares an interstitial ad as soon as it
 * is created.
 */
package com.app.player.lts.Class;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;
import com.google.android.gms.ads.MobileAds;

import app.core.AdManager;

/**
 * Activity that displays informational text.
 */
public class InfoActivity extends AppCompatActivity {
    TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        infoText = findViewById(R.id.info);
        String text = getIntent().getStringExtra("info");
        infoText.setText(text);
        initAds(this);
    }

    /**
     * Context must be an Activity because of the cast; the ads SDK is initialised before the
     * interstitial is prepared.
     */
    public void initAds(Context context) {
        MobileAds.initialize(context);
        AdManager adManager = new AdManager();
        Activity activity = (Activity) context;
        adManager.prepareInterstitial(activity);
    }
}
