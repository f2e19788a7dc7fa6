/*
 * Splash screen that decides where the app starts. onCreate sends a request whose '#'-separated
 * reply is stored in default preferences under keys "1" to "5". Each onResume asks the server a
 * second question: a reply starting "0," opens BanPublicidadActivity with the text after the
 * comma; otherwise the "destino" launch extra picks the target, which gets the "publi" extra, and
 * any failure or network error falls back to HomeActivity. launchAndFinish works through the
 * static context set in onCreate: it prepares an interstitial, starts the target and finishes the
 * splash.
 */
package com.app.player.lts.Class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import app.core.AdManager;
import toolbox.VolleySingleton;

public class SplashActivity extends AppCompatActivity {

    Intent nextIntent;
    Bundle extras;
    /**
     * Assigned in onCreate right after the parameter request is queued; the response listener
     * writes into it.
     */
    SharedPreferences prefs;

    /**
     * Set in onCreate so the static launchAndFinish can start activities from this one and finish
     * it.
     */
    static Context context;

    //Guardar en las preferencias los parametros recibidos
    private void fetchTestParams() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://node.mediaserver.example/Testparam_a.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Example: "a#b#c#d#e" stores a to e under keys "1" to "5"; a reply with
                        // fewer than five parts throws at the missing index before commit, so
                        // nothing is saved.
                        String[] parts = response.split("#");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("1", parts[0]);
                        editor.putString("2", parts[1]);
                        editor.putString("3", parts[2]);
                        editor.putString("4", parts[3]);
                        editor.putString("5", parts[4]);
                        // commit writes synchronously, so the values are on disk when this
                        // returns.
                        editor.commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure is only logged; earlier stored values stay as they were.
                        Log.e("Splash", "Error");
                    }
                });
        VolleySingleton.getRequestQueue(this).add(request);
    }

    /**
     * Finishing the splash takes it off the back stack, so Back from the target does not return
     * here.
     */
    public static void launchAndFinish(Intent nextIntent){
        MobileAds.initialize(context);
        AdManager ads = new AdManager();
        ads.prepareInterstitial((Activity) context);
        context.startActivity(nextIntent);
        ((Activity) context).finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.context = this;
        // prefs is set on the next line before the reply can arrive: Volley delivers responses on
        // the main thread, which stays busy with onCreate until it returns.
        fetchTestParams();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The device's ANDROID_ID is only printed.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        System.out.println("android ID: " + android_id);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Kept because inside the anonymous listeners this is the listener, not the activity.
        SplashActivity splash = this;

        StringRequest request = new StringRequest(Request.Method.GET,
                "https://node.mediaserver.example/banrevtv2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Una respuesta "0,<url>" abre la pantalla Baneada
                        if(response.startsWith("0,")){
                            Intent intent = new Intent(splash, BanPublicidadActivity.class);
                            // Example: the reply "0,page" passes "page" as the "url" extra.
                            intent.putExtra("url",response.split(",")[1]);
                            startActivity(intent);
                            // Finishing here keeps the splash out of the back stack behind the ban
                            // screen.
                            finish();
                        }else{
                            extras = getIntent().getExtras();
                            try{
                                // With no extras getExtras returns null and isEmpty throws, so the
                                // catch below opens Home.
                                if(!extras.isEmpty()){
                                    String valor = extras.getString("destino");
                                    System.out.println("el destino es: " + valor);
                                    // A missing "destino" makes valor null, and a switch on a null
                                    // String throws, which also ends in the catch.
                                    switch(valor){
                                        case "eventos":
                                            System.out.println("entro por eventos");
                                            nextIntent = new Intent(splash, EventosActivity.class);
                                            break;
                                        case "peliculas":
                                            System.out.println("entro por eventos");
                                            nextIntent = new Intent(splash, NavigationPeliculasActivity.class);
                                            break;
                                        case "series":
                                            nextIntent = new Intent(splash, SeriesActivity.class);
                                            break;
                                        case "television":
                                            nextIntent = new Intent(splash, HomePlayerActivity.class);
                                            break;
                                        case "info":
                                            nextIntent = new Intent(splash, InfoActivity.class);
                                            // The launch extra "msg" is forwarded to InfoActivity
                                            // as "info".
                                            nextIntent.putExtra("info", extras.getString("msg"));
                                            break;
                                        default:
                                            // Any unmatched destination goes to Home.
                                            nextIntent = new Intent(splash, HomeActivity.class);
                                            System.out.println("entro a crear el home 1");
                                    }
                                }

                                // Marks the target as launched from the splash; SeriesActivity,
                                // for one, prepares an interstitial when it sees this extra.
                                nextIntent.putExtra("publi", "si");

                                launchAndFinish(nextIntent);

                            }catch (Exception e){
                                e.printStackTrace();
                                //Iniciar la activity home
                                nextIntent = new Intent(splash, HomeActivity.class);

                                // The fallback Home intent carries no "publi" extra.
                                launchAndFinish(nextIntent);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No reply to the ban check: Home opens, as in the catch above
                        launchAndFinish(new Intent(splash, HomeActivity.class));
                    }
                });

        // Queued on every onResume, so the check repeats whenever this screen is resumed.
        VolleySingleton.getRequestQueue(splash).add(request);
    }
}
