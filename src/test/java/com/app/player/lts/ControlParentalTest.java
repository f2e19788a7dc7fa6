/*
 * Drives the parental-control screen through creating a PIN, changing it, refusing bad input and
 * asking for the PIN before showing channels. All state lives in the default shared preferences
 * under "PIN", read here with the default "no", so a missing PIN reads as "no". confirm fills the
 * current, new and repeated PIN fields, clicks confirm and returns the latest toast text, so each
 * call's result is the message that click produced.
 */
package com.app.player.lts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.app.player.lts.Class.ControlParentalActivity;
import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControlParentalTest extends AppHost {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String confirm(Activity a, String current, String pin, String again) {
        ((EditText) a.findViewById(R.id.apin)).setText(current);
        ((EditText) a.findViewById(R.id.pin)).setText(pin);
        ((EditText) a.findViewById(R.id.cpin)).setText(again);
        a.findViewById(R.id.btnConfirmar).performClick();
        // ShadowToast keeps only the latest toast, so every test asserts right after each confirm,
        // before another click can replace it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void matchingFieldsCreateThePin() {
        Activity a = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        // No PIN exists yet, so the current-PIN field is left empty.
        assertEquals("PIN creado", confirm(a, "", "2580", "2580"));
        assertEquals("2580", prefs().getString("PIN", "no"));
        // After creation the show-channels button appears and the new-PIN field is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnMostrarCanales).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pin).getVisibility());
    }

    @Test
    public void pinCreatedThenChangedInTheSameVisit() {
        Activity a = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        assertEquals("PIN creado", confirm(a, "", "2580", "2580"));
        a.findViewById(R.id.btnCambiarPIN).performClick();
        // After the change-PIN click all three fields and the confirm button must be enabled, or
        // the change below could not be typed.
        for (int id : new int[]{R.id.apin, R.id.pin, R.id.cpin, R.id.btnConfirmar}) assertTrue(a.findViewById(id).isEnabled());
        // The current field must now hold the PIN created moments before in the same visit.
        assertEquals("PIN actualizado", confirm(a, "2580", "7777", "7777"));
        assertEquals("7777", prefs().getString("PIN", "no"));
    }

    @Test
    public void emptyOrMismatchedFieldsAreRefused() {
        Activity a = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        // A blank repeat field is refused with the fill-in message before any matching is done.
        assertEquals("Complete los campos", confirm(a, "", "2580", ""));
        assertEquals("Los campos no coinciden", confirm(a, "", "2580", "2581"));
        // The mismatch clears the repeat field and stores nothing, so the PIN still reads "no".
        assertEquals("", ((EditText) a.findViewById(R.id.cpin)).getText().toString());
        assertEquals("no", prefs().getString("PIN", "no"));
    }

    @Test
    public void changeNeedsTheCurrentPin() {
        // commit writes synchronously, so the activity built next already sees the stored PIN.
        prefs().edit().putString("PIN", "2580").commit();
        Activity a = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        a.findViewById(R.id.btnCambiarPIN).performClick();
        assertTrue(a.findViewById(R.id.apin).isEnabled());
        // A wrong current PIN leaves the stored value as it was; the retry with the right one then
        // updates it.
        assertEquals("PIN actual incorrecto", confirm(a, "1111", "7777", "7777"));
        assertEquals("2580", prefs().getString("PIN", "no"));
        assertEquals("PIN actualizado", confirm(a, "2580", "7777", "7777"));
        assertEquals("7777", prefs().getString("PIN", "no"));
    }

    @Test
    public void mostrarCanalesAsksThePin() {
        prefs().edit().putString("PIN", "2580").commit();
        Activity a = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        // Wrong PIN first, then the right one: the activity must stay open after 1111 and be
        // finishing after 2580.
        for (String typed : new String[]{"1111", "2580"}) {
            a.findViewById(R.id.btnMostrarCanales).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.editPin)).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles the looper so the positive button's handling, including any finish, runs
            // before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(typed.equals("2580"), a.isFinishing());
        }
        // After both tries the latest toast is still the wrong-PIN one, so the correct entry shows
        // no different toast.
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
    }
}
