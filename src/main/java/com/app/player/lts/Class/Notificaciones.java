package com.app.player.lts.Class;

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

import b7.OnCompleteListener;
import b7.Task;

import com.app.player.lts.R;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Switches for the "eventos", "peliculas" and "series" messaging topics. The stored state is 1 for
 * subscribed and 0 for not, under keys "not" plus the topic name.
 */
public class Notificaciones extends AppCompatActivity {

    // Componentes UI
    Switch eventsSwitch;
    Switch moviesSwitch;
    Switch seriesSwitch;
    ProgressBar progressBar;

    // Preferencias
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        h1().x(getString(R.string.notificaciones));

        initializeViews();
        // Switch states are restored before listeners are attached, so restoring does not trigger
        // a subscribe call.
        initializeData();
        setupSwitchListeners();
    }

    private void initializeViews() {
        progressBar = (ProgressBar) findViewById(R.id.pbnoti);
        eventsSwitch = (Switch) findViewById(R.id.sweventos);
        moviesSwitch = (Switch) findViewById(R.id.swpeliculas);
        seriesSwitch = (Switch) findViewById(R.id.swseries);
    }

    private void initializeData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // Only a stored 1 checks a switch. Any other value, or no value, leaves the layout
        // default.
        restoreSwitchStates();
    }

    private void restoreSwitchStates() {
        int eventState = preferences.getInt("noteventos", 0);
        if (eventState == 1) {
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

    private void setupSwitchListeners() {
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
     * The preference is written only after the topic call succeeds. On failure the switch stays
     * toggled while the stored state keeps the old value, so reopening the screen shows the stored
     * state.
     */
    private void subscribeToTopic(final String topic) {
        FirebaseMessaging.n()
                .H(topic)
                .b(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.p()) {
                            Log.d("NOTIFICACIONES", "ERROR");
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(Notificaciones.this, "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // The key is built from the topic name, so it must match the keys read
                            // in restoreSwitchStates. For example, "eventos" gives "noteventos".
                            editor.putInt("not" + topic, 1);
                            editor.commit();
                        }
                    }
                });
    }

    private void unsubscribeFromTopic(final String topic) {
        FirebaseMessaging.n()
                .K(topic)
                .b(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.p()) {
                            Log.d("NOTIFICACIONES", "ERROR");
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(Notificaciones.this, "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            editor.putInt("not" + topic, 0);
                            editor.commit();
                        }
                    }
                });
    }
}
