/*
 * Fills the contact form, taps send and checks the toast, whether the screen closes and what the
 * bot records hold, for a full form, a refused server and an empty field. fill returns only after
 * some toast has appeared, so each test reads the final outcome instead of the state right after
 * the click.
 */
package com.app.player.lts;

import android.app.Activity;
import android.widget.EditText;

import com.app.player.lts.Class.ContactoActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactoTest extends AppHost {

    private static Activity fill(String name, String email, String msg) throws Exception {
        Activity contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        ((EditText) contacto.findViewById(R.id.nombreMsg)).setText(name);
        ((EditText) contacto.findViewById(R.id.emailMsg)).setText(email);
        ((EditText) contacto.findViewById(R.id.msgMsg)).setText(msg);
        contacto.findViewById(R.id.btnEnviar).performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // the click does not wait for the network
        // Checks before each pump and gives up after 30 pumps, so a send that never answers leaves
        // the toast null and the test's own assertion then fails.
        HomeActivityTest.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return contacto;
    }

    @Test
    public void fullFormSendsEncryptedMessageToBot() throws Exception {
        Activity contacto = fill("Ana Ruiz", "ana@correo.example", "No carga el canal 5");
        assertEquals("Mensaje enviado", ShadowToast.getTextOfLatestToast());
        assertTrue(contacto.isFinishing());
        List<Map<String, String>> bot = records("bot");
        assertEquals(1, bot.size());
        // Exactly one bot record, addressed to this fixed destination value.
        assertEquals("735114892", bot.get(0).get("destino"));
        // The message is URL-encoded, with spaces as %20, and joins the text, the name and the
        // email behind emoji labels, ending with the IP seen in the test environment.
        assertEquals("|📨|%20No%20carga%20el%20canal%205%20|De%20👦|%20Ana%20Ruiz%20|📪|%20ana@correo.example%20IP:%20127.0.0.1",
                bot.get(0).get("msg"));
    }

    @Test
    public void failedSendKeepsTheForm() throws Exception {
        // Refusing the API host makes the send fail, so the error toast shows and the activity
        // stays open.
        server("refuse", "api.media-hub.example");
        Activity contacto = fill("Ana Ruiz", "ana@correo.example", "Hola");
        assertEquals("Ocurrió un error, intenta de nuevo", ShadowToast.getTextOfLatestToast());
        assertFalse(contacto.isFinishing());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        // The empty email is caught before anything is sent, so the bot records stay empty.
        Activity contacto = fill("Ana Ruiz", "", "Hola");
        assertEquals("Por favor llene todos los campos", ShadowToast.getTextOfLatestToast());
        assertFalse(contacto.isFinishing());
        assertTrue(records("bot").isEmpty());
    }
}
