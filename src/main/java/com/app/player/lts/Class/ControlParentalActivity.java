/*
 * Creates, changes and checks a parental-control PIN stored under the key "PIN" in the default
 * SharedPreferences, where the string "no" stands for no PIN. confirmarPIN first checks that the
 * two new-PIN fields match. It then calls createPin to store a first PIN, or, if one already
 * exists, updatePin, which requires the current PIN before overwriting it. showConfiguredState
 * switches the screen to its configured view whenever hasPin is true, and cambiarPIN reopens the
 * fields for a change. mostrarCanales opens showPinDialog, which closes the screen only on a
 * matching PIN.
 */
package com.app.player.lts.Class;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

public class ControlParentalActivity extends AppCompatActivity {

    Context context;
    String pinValue,confirmPinValue;
    EditText pinInput, confirmPinInput,oldPinInput;
    Button confirmButton,showChannelsButton;
    Button changePinButton;
    EditText pinDialogInput;
    /**
     * This is assigned in onCreate before showConfiguredState runs; hasPin, createPin and
     * updatePin all read or write the PIN through it, so it must be set before any of them is
     * called.
     */
    SharedPreferences preferences;
    TextView infoText,infoText2;
    /**
     * Shows the current-PIN field and enables it. onCreate starts it disabled, and lockPinFields
     * disables it again; the new-PIN fields and the confirm button that lockPinFields disabled
     * are enabled again too.
     */
    public void cambiarPIN(View view) {

        confirmPinInput.setText("");
        oldPinInput.setText("");
        pinInput.setText("");
        confirmPinInput.setVisibility(View.VISIBLE);
        oldPinInput.setVisibility(View.VISIBLE);
        oldPinInput.setEnabled(true);
        pinInput.setEnabled(true);
        confirmPinInput.setEnabled(true);
        confirmButton.setEnabled(true);
        oldPinInput.requestFocus();
        pinInput.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        changePinButton.setVisibility(View.INVISIBLE);
    }
    private void showConfiguredState()
    {
        // With no stored PIN this does nothing, leaving the first-time layout that onCreate set
        // up.
        if(hasPin()){
            System.out.println("entro a valida pin");
            pinInput.setVisibility(View.GONE);
            oldPinInput.setVisibility(View.GONE);
            confirmPinInput.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the layout while it is
            // hidden.
            confirmButton.setVisibility(View.INVISIBLE);
            showChannelsButton.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.INVISIBLE);
            infoText2.setVisibility(View.VISIBLE);
            changePinButton.setVisibility(View.VISIBLE);
        }
    }
    public void confirmarPIN(View view) {
        // Aquí se realizan las validaciones para verificar que se hayan llenado ambos campos correctamente
        if(validatePinFields()){

            // createPin returns false only when a PIN already exists, so one confirm button serves
            // both first creation and a change; in the change case updatePin checks the current
            // PIN first.
            if(createPin(pinInput.getText().toString())) {

                Toast.makeText(context, "PIN creado", Toast.LENGTH_LONG).show();
                showConfiguredState();
            }else
                updatePin();
        }

    }
    private void updatePin()
    {
        // The "no" default keeps getString from returning null; in practice a PIN exists here,
        // since createPin would have succeeded otherwise.
        String storedPin = preferences.getString("PIN", "no");
        // The typed current PIN must be non-empty and equal the stored string exactly; stored
        // "1234" with "1234" typed lets the new-PIN field replace it, while "1235" only shows the
        // error toast.
        if(!oldPinInput.getText().toString().isEmpty() && oldPinInput.getText().toString().equals(storedPin)){

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PIN", pinInput.getText().toString());
            System.out.println("Se registro el pin: "+pinInput);
            // commit writes synchronously, so the new value is already stored when
            // showConfiguredState reads it back through hasPin.
            editor.commit();
            Toast.makeText(context, "PIN actualizado", Toast.LENGTH_LONG).show();
            showConfiguredState();
        }else
            Toast.makeText(context, "PIN actual incorrecto", Toast.LENGTH_LONG).show();

    }
    /**
     * The empty check comes first; on a mismatch only the confirmation field is cleared, so the
     * user retypes just that one.
     */
    private boolean validatePinFields(){
        if(pinInput.getText().toString().isEmpty() || confirmPinInput.getText().toString().isEmpty())
        {
            Toast.makeText(context, "Complete los campos", Toast.LENGTH_LONG).show();
            return false;
        }
        else
            if(!pinInput.getText().toString().equals(confirmPinInput.getText().toString()))
            {
                Toast.makeText(context, "Los campos no coinciden", Toast.LENGTH_LONG).show();
                confirmPinInput.setText("");
                return false;
            }
        return true;
    }
    private boolean hasPin(){
        // The literal "no" is the marker for no PIN, and any other stored string counts as a PIN
        // being set.
        String storedPin = preferences.getString("PIN", "no");
        if(storedPin.equals("no"))
        {
            System.out.println("El pin no existe");
            return false;
        }else
        {
            System.out.println("el pin ya existe");
            return true;
        }
    }
    public void mostrarCanales(View view) {
            showPinDialog();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_parental);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); // boton de atras en la barra del titulo
        ab.setTitle(R.string.controlParental); //titulo de esta activity
        context = this;

        changePinButton = findViewById(R.id.btnCambiarPIN);
        changePinButton.setVisibility(View.INVISIBLE);
        infoText = findViewById(R.id.texto);
        infoText2 = findViewById(R.id.texto2);
        infoText2.setVisibility(View.INVISIBLE);
        pinInput = findViewById(R.id.pin);
        pinInput.requestFocus();
        confirmPinInput = findViewById(R.id.cpin);
        oldPinInput = findViewById(R.id.apin);
        confirmButton = findViewById(R.id.btnConfirmar);
        showChannelsButton = findViewById(R.id.btnMostrarCanales);
        showChannelsButton.setVisibility(View.INVISIBLE);
        pinValue = pinInput.getText().toString();
        confirmPinValue = confirmPinInput.getText().toString();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A first PIN needs no old one, so this field starts disabled; cambiarPIN enables it for a
        // change.
        oldPinInput.setEnabled(false);
        // This runs last so that, when a PIN is already stored, the views found above switch
        // straight to the configured state.
        showConfiguredState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Cerrar la activity
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void showPinDialog() {
        // The stored PIN is captured when the dialog is built, so the button's check compares
        // against the value from that moment.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String storedPin = preferences.getString("PIN", "no");
        // Infla el diseño del diálogo
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_pin, null);
        // Obtiene el EditText del diálogo
        pinDialogInput = dialogView.findViewById(R.id.editPin);

        // Crea el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.controlParental);
        builder.setMessage("Configuralo en la opci\u00f3n Control Parental del men\u00fa");
        builder.setView(dialogView);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A match closes the whole activity, while a mismatch only shows a toast; the
                // dialog itself closes in both cases, since a positive button dismisses it.
                if(pinDialogInput.getText().toString().equals(storedPin))
                {
                    finish();
                }else
                    Toast.makeText(context, "PIN incorrecto", Toast.LENGTH_LONG).show();

            }
        });
        // Finaliza la creación del AlertDialog
        AlertDialog alertDialog = builder.create();
        builder.show();
    }

    public boolean createPin(String pin)
    {
        // This writes only when no PIN exists, so it never overwrites one; on success
        // lockPinFields disables the inputs until cambiarPIN enables them again.
        if(!hasPin()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PIN", pin);
            System.out.println("Se registro el pin");
            editor.commit();
            lockPinFields();
            return true;
        }
        return false;
    }

    public void lockPinFields()
    {
        // These fields and the button stay disabled even after showConfiguredState hides them,
        // which is why cambiarPIN has to enable each one again.
        pinInput.setEnabled(false);
        confirmPinInput.setEnabled(false);
        confirmButton.setEnabled(false);
        oldPinInput.setEnabled(false);
    }
}
