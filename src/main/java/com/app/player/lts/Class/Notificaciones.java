/*
 * Keeps three switches in step with messaging topic subscriptions. setupSwitches stores the
 * context, binds the views from the given root, restores checked states from preferences and only
 * then attaches listeners. Flipping a switch calls FirebaseMessaging, and only a successful task
 * writes the new state; a failure shows a toast and leaves the stored value unchanged. Because all
 * state is static, the most recent setupSwitches call decides which views and context the
 * callbacks use.
 */
package com.app.player.lts.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.app.player.lts.R;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Switches for the "eventos", "peliculas" and "series" messaging topics. The stored state is 1 for
 * subscribed and 0 for not, under keys "not" plus the topic name. NotificationsFragment shows the
 * same switches through setupSwitches, so the views, preferences and context are static.
 */
public class Notificaciones extends AppCompatActivity {

    // Componentes UI
    static Switch eventsSwitch;
    static Switch moviesSwitch;
    static Switch seriesSwitch;
    static ProgressBar progressBar;

    // Preferencias
    static SharedPreferences preferences;
    /**
     * Shared by both completion callbacks; commit writes synchronously before returning.
     */
    static SharedPreferences.Editor editor;
    /**
     * Used by the callbacks for toasts and by initializeData to get the preferences.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        getSupportActionBar().setTitle(getString(R.string.notificaciones));

        // android.R.id.content is the root holding this activity's inflated layout.
        setupSwitches(this, findViewById(android.R.id.content));
    }

    /**
     * Sets up the switches of an activity_notificaciones layout inflated under root.
     */
    public static void setupSwitches(Context context, View root) {
        Notificaciones.context = context;
        // Views come first because restoring writes to them, and listeners come last so restored
        // checks do not fire subscription calls.
        initializeViews(root);
        initializeData();
        setupSwitchListeners();
    }

    private static void initializeViews(View root) {
        progressBar = root.findViewById(R.id.pbnoti);
        eventsSwitch = root.findViewById(R.id.sweventos);
        moviesSwitch = root.findViewById(R.id.swpeliculas);
        seriesSwitch = root.findViewById(R.id.swseries);
    }

    private static void initializeData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        restoreSwitchStates();
    }

    private static void restoreSwitchStates() {
        // Defaults to 0 when nothing was stored; the key is "not" plus the topic, here
        // "noteventos".
        int eventState = preferences.getInt("noteventos", 0);
        if (eventState == 1) {
            // Only checks the switch; a stored 0 leaves it at its layout default.
            eventsSwitch.setChecked(true);
        }

        int movieState = preferences.getInt("notpeliculas", 0);
        if (movieState == 1) {
            moviesSwitch.setChecked(true);
        }

        int seriesState = preferences.getInt("notseries", 0);
        if (seriesState == 1) {
            seriesSwitch.setChecked(true);
        }
    }

    private static void setupSwitchListeners() {
        // Each switch maps to one topic: checked subscribes, unchecked unsubscribes.
        eventsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    subscribeToTopic("eventos");
                } else {
                    unsubscribeFromTopic("eventos");
                }
            }
        });

        moviesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    subscribeToTopic("peliculas");
                } else {
                    unsubscribeFromTopic("peliculas");
                }
            }
        });

        seriesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    subscribeToTopic("series");
                } else {
                    unsubscribeFromTopic("series");
                }
            }
        });
    }

    /**
     * The completion callback hides the spinner on either outcome; on success it stores 1 under
     * "not" plus the topic, for example "notseries".
     */
    private static void subscribeToTopic(final String topic) {
        FirebaseMessaging.getInstance()
                .subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On failure the stored value stays as it was, while the switch keeps its
                        // new position until the next setupSwitches reads the stored state.
                        if (!task.isSuccessful()) {
                            Log.d("NOTIFICACIONES", "ERROR");
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            editor.putInt("not" + topic, 1);
                            editor.commit();
                        }
                    }
                });
    }

    /**
     * Mirror of subscribeToTopic: success stores 0 under "not" plus the topic, failure only hides
     * the spinner and shows a toast.
     */
    private static void unsubscribeFromTopic(final String topic) {
        FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Log.d("NOTIFICACIONES", "ERROR");
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            editor.putInt("not" + topic, 0);
                            editor.commit();
                        }
                    }
                });
    }
}
