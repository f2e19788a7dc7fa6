/*
 * Collects a name, email and message, replaces each with its AesCrypto encryption, and posts them
 * with a stored token to the server's contact.php through the shared Volley queue. The form map is
 * built once per view holding the token. Each send then overwrites the three message keys in that
 * same map, and getParams hands the map to Volley.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.player.lts.R;

import app.core.AesCrypto;
import toolbox.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

public class ContactFragment extends Fragment {

    private EditText nameInput, emailInput, messageInput;
    private Button sendButton;
    private HashMap<String, String> formParams;
    private String name, email, message;
    private Context context;

    public ContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Escríbenos");

        context = getContext();
        formParams = new HashMap<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The token comes from the default shared preferences and is "-" when none has been saved.
        formParams.put("tk", preferences.getString("tk", "-"));


        nameInput = view.findViewById(R.id.nombreMsg);
        emailInput = view.findViewById(R.id.emailMsg);
        messageInput = view.findViewById(R.id.msgMsg);

        sendButton = view.findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameInput.getText().toString();
                email = emailInput.getText().toString();
                message  = messageInput.getText().toString();

                // All three fields must be non-empty; a field holding only spaces still passes
                // this check.
                if(!name.isEmpty() && !email.isEmpty() && !message.isEmpty()) {

                    //Encrypt
                    String aesKey = getString(R.string.secretK);
                    // From here on the fields hold the encrypted text, so the map and the request
                    // never see the plain input.
                    name = AesCrypto.encrypt(aesKey, name).getText();
                    email = AesCrypto.encrypt(aesKey, email).getText();
                    message = AesCrypto.encrypt(aesKey, message).getText();

                    formParams.put("nombre", name);
                    formParams.put("email", email);
                    formParams.put("msg", message);
                    sendMessage();
                } else Toast.makeText(context, "Por favor llene todos los campos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void sendMessage(){
        // urlServer is joined directly to contact.php, with no separator added.
        String url = getString(R.string.urlServer) + "contact.php";

        // The POST body is the form-encoded formParams map, and Volley delivers both callbacks on
        // the main thread. Any successful response counts as sent; its body is not read.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The form is cleared only once the server has the message; a failure
                        // keeps it for another try.
                        Toast.makeText(context, "Mensaje enviado", Toast.LENGTH_SHORT).show();
                        nameInput.setText("");
                        emailInput.setText("");
                        messageInput.setText("");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "No se pudo enviar el mensaje", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                // Returns the shared map itself, so the request carries "tk" plus the three most
                // recent encrypted values.
                return formParams;
            }
        };
        // The request runs asynchronously, and sendMessage returns before the server answers.
        VolleySingleton.getRequestQueue(context).add(stringRequest);
    }
}
