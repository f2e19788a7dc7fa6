/*
 * Displays a static support screen from its layout, with no logic beyond setting the content view.
 */
package com.app.player.lts.Class;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

public class Apoya extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apoya);
    }
}
