/*
 * Tests the radio screen with the MoviesTest helpers: an all-stations tab followed by one tab per
 * country, the search, and a tap that starts AudioPlayer with the station's stream, which the
 * player then fetches. A second test refuses all three radio hosts and expects them asked in order
 * before the closing dialog.
 */
package com.app.player.lts;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.AudioPlayer;
import com.app.player.lts.Class.RadioActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.app.player.lts.MoviesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** RadioActivity + RadioFragment + RadioAdapter + AudioPlayer. */
public class RadioTest extends AppHost {

    @Test
    public void tabsByCountrySearchAndTapPlaysTheRadiosStream() throws Exception {
        Activity a = start(RadioActivity.class, null);
        List<String> tabs = tabs(a, R.id.tabs_r);
        // The first tab holds every station; the country tabs may come in any order, so they are
        // sorted before the comparison.
        assertEquals("todos (4)", tabs.get(0));
        assertEquals(List.of("España (2)", "México (2)"), tabs.subList(1, 3).stream().sorted().toList());
        assertEquals("Radios de España y México en vivo", ShadowToast.getTextOfLatestToast());
        // The México tab is found by its title, since its position is not fixed.
        RecyclerView list = page(a.findViewById(R.id.container_r), tabs.indexOf("México (2)"), R.id.recycler_radio);
        assertEquals(List.of("Mexicana FM", "Ritmo 98"), texts(list, R.id.nombre_canal));

        // Lower-case "ritmo" matches "Ritmo 98" and leaves one row.
        search(a, R.id.buscador_r, "ritmo");
        assertEquals(List.of("Ritmo 98"), texts(list, R.id.nombre_canal));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("https://radio.media-hub.example/ritmo.wav", next.getStringExtra("url"));

        // the player fetches the stream it is handed; leaving the screen releases it
        ActivityController<AudioPlayer> player = Robolectric.buildActivity(AudioPlayer.class, next).setup().visible();
        pump();
        assertEquals("Ritmo 98", ((TextView) player.get().findViewById(R.id.nombre_radio)).getText().toString());
        // contains is used because the same path may have been asked more than once.
        assertTrue(hostsAsked("/ritmo.wav").contains("radio.media-hub.example"));
        player.pause().stop().destroy();
    }

    @Test
    public void radiosFailOverThreeServersThenClosingDialog() throws Exception {
        // All three radio hosts refuse, so the list can never load.
        for (String h : new String[]{"api.backend.example", "api1.backend.example", "api2.backend.example"}) server("refuse", h);
        Activity a = start(RadioActivity.class, null);
        assertEquals(List.of("api.backend.example", "api1.backend.example", "api2.backend.example"),
                hostsAsked("/e/ws_JSONConsultarRadioCanales.php"));
        closingDialog(a, "Por favor intenta de nuevo");
    }
}
