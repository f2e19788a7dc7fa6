/*
 * Sends a contact form (name, email, message) to the app server's bot endpoint, with the device's
 * public address added to the message. The click handler runs on its own thread and calls
 * fetchPublicIp, then sendBotMessage. Each of those starts a further thread and blocks on its
 * result, so they must not be called from the main thread. Before sending, the message text and
 * the bot destination are each encrypted with AesCrypto under a key string from resources. Toasts
 * and finish are posted back to the main thread with runOnUiThread.
 */
package com.app.player.lts.Class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.core.AesCrypto;

public class ContactoActivity extends AppCompatActivity {
    private EditText nameInput, emailInput, messageInput;
    private Button sendButton;
    /**
     * These hold the form values after spaces have become %20; the click handler's worker thread
     * writes them and reads them again on the same run.
     */
    private String senderName,senderEmail,messageText;
    private Context context;
    /**
     * The assembled plain text of the message before encryption; each send overwrites it.
     */
    String fullMessage;
    /**
     * Sends a GET to the server's bot endpoint and returns the body with line breaks dropped.
     * Returns null on a non-200 status, when there is no active network, the request throws, or
     * the wait is interrupted.
     */
    public String sendBotMessage(final Context context, final String msg,final String destino) {

        // The network state is read once, before the task runs; with no active network,
        // getActiveNetworkInfo yields null and call() returns null without opening a connection.
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        String botUrl = getString(R.string.urlServer)+"bot/botSender.php?destino="+destino+"&msg="+msg;
        System.out.println("mensaje enviado: "+botUrl);
        // Wrapping the request in a FutureTask on a new Thread and then calling get() makes this
        // method synchronous: the caller waits until the request ends or a timeout fires.
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() &&
                        networkInfo.isConnected()) {
                    InputStream inputStream = null;
                    StringBuilder result = new StringBuilder();
                    try {
                        // msg and destino go into the query string exactly as passed; this method
                        // applies no encoding of its own.
                        URL url = new URL(getString(R.string.urlServer)+"bot/botSender.php?destino="+destino+"&msg="+msg);

                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestProperty("User-Agent", "Android-device");

                        // Both timeouts are 15000 ms, and either one expiring throws, which the
                        // catch below turns into a null result; a slow server can hold the caller
                        // for about 15 s to connect plus 15 s per read.
                        conn.setReadTimeout(15000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Content-type", "application/json");
                        // Iniciar el proceso de la consulta (conexión con el servidor).
                        conn.connect();

                        int responseCode = conn.getResponseCode();

                        // Any status other than 200 returns null, as a failed request does.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // Lines are joined with no separator, so a body of "ok\n" yields "ok"
                            // and a two-line body becomes one string.
                            inputStream = new BufferedInputStream(conn.getInputStream());
                            // Obtener la respuesta de tipo cadena.
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                                String line;

                                while ((line = reader.readLine()) != null) {
                                    result.append(line);
                                }
                            }
                        }

                        conn.disconnect();
                        return responseCode == HttpURLConnection.HTTP_OK ? result.toString() : null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        new Thread (task).start();
        try{

             // get() would wrap an exception from call() in ExecutionException, but call() catches
             // Exception itself, so failures normally arrive here as a plain null.
             return task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the device's public address as the checkip service reports it. It uses the same
     * blocking, null-on-failure pattern as sendBotMessage, but returns an empty string on a
     * non-200 status.
     */
    public String fetchPublicIp(final Context context) {

        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() &&
                        networkInfo.isConnected()) {
                    InputStream inputStream = null;
                    StringBuilder result = new StringBuilder();
                    try {
                        URL url = new URL("https://checkip.amazonaws.com/");

                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestProperty("User-Agent", "Android-device");

                        conn.setReadTimeout(15000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Content-type", "application/json");
                        // Iniciar el proceso de la consulta (conexión con el servidor).
                        conn.connect();

                        int responseCode = conn.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            inputStream = new BufferedInputStream(conn.getInputStream());
                            // Obtener la respuesta de tipo cadena.
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                                String line;

                                while ((line = reader.readLine()) != null) {
                                    result.append(line);
                                }
                            }
                        }

                        conn.disconnect();
                        return result.toString();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        new Thread (task).start();
        try{

            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); // boton de atras en la barra del titulo
        ab.setTitle(R.string.contactanos); //titulo de esta activity

        // The activity is kept so the click handler and its threads can build toasts and pass a
        // Context to the network methods.
        context = this;


        nameInput = findViewById(R.id.nombreMsg);
        emailInput = findViewById(R.id.emailMsg);
        messageInput = findViewById(R.id.msgMsg);
        sendButton = findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                senderName = nameInput.getText().toString();
                // Only spaces become %20 here; every other character stays as typed and is
                // encrypted later along with the rest of the message.
                senderName = senderName.replace(" ","%20");
                senderEmail = emailInput.getText().toString();
                senderEmail = senderEmail.replace(" ","%20");
                messageText = messageInput.getText().toString();
                messageText = messageText.replace(" ","%20");
                // Both lookups wait for the network, so the steps below run on a worker thread and
                // hand their toasts and finish back to the main thread.
                new Thread(() -> {
                    // This blocks the worker thread. A failed lookup gives null, and string
                    // concatenation then writes "IP: null" into the message; a non-200 reply gives
                    // an empty address.
                    String ip = fetchPublicIp(context);

                    // The address lookup runs before this check, so an incomplete form still makes
                    // one network request before the warning toast.
                    if (!senderName.isEmpty() && !senderEmail.isEmpty() && !messageText.isEmpty()) {
                        fullMessage = "|📨|%20"+messageText+"%20|De%20👦|%20"+senderName+"%20|📪|%20"+senderEmail+"%20IP:%20"+ip;
                        fullMessage.replace(" ","%20");
                        // The message and the destination are encrypted separately with the same
                        // resource key, and the getText() form of each result is what goes into
                        // the query.
                        String encryptedMessage = AesCrypto.encrypt(getString(R.string.secretK),fullMessage).getText();
                        String encryptedDestination = AesCrypto.encrypt(getString(R.string.secretK),getString(R.string.destinoBot)).getText();
                        // Only whether sent is null is checked below, so any 200 reply counts as
                        // success whatever its body says.
                        String sent = sendBotMessage(context,encryptedMessage,encryptedDestination);
                        // A failed send (null) keeps the screen open with the form as typed.
                        runOnUiThread(() -> {
                            if (sent != null) {
                                Toast.makeText(context, "Mensaje enviado", Toast.LENGTH_SHORT).show();
                                finish();
                            } else
                                Toast.makeText(context, "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(context, "Por favor llene todos los campos", Toast.LENGTH_SHORT).show());
                    }
                }).start();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; here it just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            // Cerrar la activity
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
