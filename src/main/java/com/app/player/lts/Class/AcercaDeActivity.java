/*
 * Shows an about screen with the installed app version and an up arrow that closes it. A button
 * handler fetches an address from the app's server and opens it with whatever app handles viewing
 * that address. The version is read once in onCreate from the package manager. The fetch goes
 * through the shared Volley queue, so its response arrives later, on the main thread.
 */
package com.app.player.lts.Class;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import toolbox.VolleySingleton;

public class AcercaDeActivity extends AppCompatActivity {

    TextView versionView;
    public void irpolitica (View v){

        // The request address is the urlServer string resource with "politicaapp" appended, so
        // that resource is expected to end with the path separator.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(AcercaDeActivity.this);
        String url = getString(R.string.urlServer) + "politicaapp";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response body becomes the URI with no trimming, so the server must
                // answer with only the address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                startActivity(intent);

            }
        }, new Response.ErrorListener() {
            // A failed request is dropped silently, and the button then does nothing visible.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);
        versionView = findViewById(R.id.version);
        try {
            // Flag 0 asks for no extra package details; only versionName is shown, so the label
            // reads, for example, "Versión: 1.2".
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(),0);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            versionView.setText("Versi\u00f3n: "+versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Habilitar ActionBar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so this screen
        // relies on a theme that has one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Poner Titulo
        actionBar.setTitle(R.string.informacion);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
