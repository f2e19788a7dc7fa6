/*
 * Start screen that gates the app on a privacy policy, checks for updates, obtains a server token
 * and opens the section screens. onCreate reads the policy flag on a worker thread and asks
 * policyHandler to show the dialog. It then subscribes to push topics once and starts AppUpdater,
 * whose callback updateCheckTask offers a required update. Each onResume sends the IP, app version
 * and device id to the server and saves the "tk" response header for EventosActivity to read. The
 * lanzar* handlers set nextIntent and then call openNextScreen, which prepares an interstitial and
 * forwards extraData as "abc".
 */
package com.app.player.lts.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import app.adapters.ChannelAdapter;

import app.core.AdManager;
import app.core.AppUpdater;
import app.core.AppUtils;
import toolbox.VolleySingleton;

public class HomeActivity extends AppCompatActivity {

    Dialog joinDialog;
    Context context;
    /**
     * Set by each lanzar* handler just before openNextScreen reads it, so openNextScreen must not
     * run first.
     */
    Intent nextIntent;
    /**
     * Default shared preferences, assigned in onCreate before the policy thread starts and before
     * subscribeTopics, isPolicyAccepted or saveToken can use them.
     */
    SharedPreferences prefs;
    String extraData, deviceId;
    ProgressBar progressBar;
    Button joinButton;
    AppUpdater updateManager;
    ProgressDialog progressDialog;
    private boolean tokenReceived;

    /**
     * Run by AppUpdater once update info is fetched. It dismisses the progress dialog and, if a
     * newer version exists, builds a message from the current name, the latest name and the info
     * text. "NO" finishes this activity, and "Yes" shows the progress dialog again and starts the
     * download.
     */
    private Runnable updateCheckTask = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            if (updateManager.isUpdateAvailable()) {
                String message = "";
                message = message + "\nVersión actual: " + updateManager.getCurrentVersionName();
                message = message + "\nNueva versión: " + updateManager.getLatestVersionName();
                message = message + "\n" + updateManager.getInfoVersion();
                message = message + "\n¿Desea hacer la actualización ahora? Tenga en cuenta que si no lo hace, la app no funcionará";

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Nueva versión disponible");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(message);
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        updateManager.downloadUpdate(null);
                    }
                });
                builder.show();
            } else {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Non-cancelable, so Back or a tap outside cannot dismiss it. "Aceptar" stores the flag that
     * isPolicyAccepted checks, and "Declinar" finishes the activity.
     */
    private void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Política de Privacidad");
        builder.setMessage("La presente Política de Privacidad establece los términos en que Canal Demo usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n" +
                "\n" +
                "1. Información que es recogida\n" +
                "\n" +
                "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n" +
                "\n" +
                "2. Uso de la información recogida\n" +
                "\n" +
                "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n" +
                "\n" +
                "Canal Demo está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n" +
                "\n" +
                "3. Herramientas de Terceros\n" +
                "\n" +
                "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n" +
                "\n" +
                "4. Control de su información personal\n" +
                "\n" +
                "Canal Demo no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n" +
                "\n" +
                "Canal Demo Se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento.");
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptPolicy();
            }
        });
        builder.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                declinePolicy();
            }
        });
        builder.show();
    }

    /**
     * Runs only while "notificaciones" is 0, which is also its value when unset. It subscribes to
     * four messaging topics, then sets that flag and three per-topic flags to 1 so later launches
     * skip it. The flags are written as soon as the calls are issued, whatever their outcome.
     */
    public void subscribeTopics() {
        if (prefs.getInt("notificaciones", 0) == 0) {
            FirebaseMessaging.getInstance().subscribeToTopic("all")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic("eventos")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic("peliculas")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic("series")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("noteventos", 1);
            editor.putInt("notpeliculas", 1);
            editor.putInt("notseries", 1);
            editor.putInt("notificaciones", 1);
            editor.commit();
        }
    }

    /**
     * The four section handlers share one pattern: show the spinner, choose the target activity,
     * then call openNextScreen, which hides the spinner again before starting it.
     */
    public void lanzarPeliculas(View v) {
        progressBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, NavigationPeliculasActivity.class);
        openNextScreen();
    }

    public void lanzarRadio(View v) {
        progressBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, RadioActivity.class);
        openNextScreen();
    }

    public void lanzarSeries(View v) {
        progressBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, SeriesActivity.class);
        openNextScreen();
    }

    public void lanzarTv(View v) {
        progressBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, HomePlayerActivity.class);
        openNextScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        progressDialog = new ProgressDialog(this);
        context = this;
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Android's per-device identifier, sent as "did" with the token request; onResume reads it
        // again.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        joinButton = findViewById(R.id.btnUnirme);
        progressBar = findViewById(R.id.loading);
        progressBar.setVisibility(View.INVISIBLE);

        String appId = AppUtils.loadDecryptedPref("1", this);
        System.out.println("ID APP: " + appId);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Callers such as ListVIdeos pass "ddd", and it is forwarded to the next screen as "abc".
        extraData = getIntent().getStringExtra("ddd");

        // Created on the main thread, so handleMessage, and with it the policy dialog, runs on the
        // UI thread while the preference check runs on the worker thread below.
        Handler policyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showPrivacyPolicy();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean accepted = isPolicyAccepted();
                if (!accepted) {
                    // Any message shows the policy; the message content is not read.
                    policyHandler.sendEmptyMessage(0);
                }
            }
        }).start();

        subscribeTopics();

        // The update check: updateCheckTask runs when the update info has been fetched.
        updateManager = new AppUpdater(this);
        updateManager.fetchUpdateInfo(updateCheckTask);
    }

    /**
     * Every resume starts a new thread that reads the device id again, looks up the public IP
     * through ChannelAdapter.fetchUrl and queues the token request. getParams sends the IP,
     * version and device id as the form fields ipv, ver and did.
     */
    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String ipAddress = ChannelAdapter.fetchUrl("https://checkip.amazonaws.com/", context);
                StringRequest tokenRequest = new StringRequest(Request.Method.POST, getString(R.string.urlServer) + "lstk.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tokenReceived = true;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // Runs before onResponse and reads the token from the "tk" response
                        // header, not the body. With no such header the value is null, and
                        // putString with null removes the key, so EventosActivity then falls back
                        // to "-".
                        String token = response.headers.get("tk");
                        saveToken(token);
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("ipv", ipAddress);
                        params.put("ver", getString(R.string.version_app));
                        params.put("did", deviceId);
                        return params;
                    }
                };
                VolleySingleton.getRequestQueue(context).add(tokenRequest);
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start: if the running package name differs from the expected one, the
        // activity finishes.
        if (!getPackageName().equals("com.app.player.lts")) {
            finish();
        }
    }

    /**
     * True only for the exact value "si". A missing key defaults to "no", so a fresh install shows
     * the policy. It is called from the worker thread in onCreate.
     */
    public boolean isPolicyAccepted() {
        if (prefs.getString("POLITICA", "no").equals("si")) {
            return true;
        }
        return false;
    }

    /**
     * commit writes synchronously, so the flag is stored before the dialog closes.
     */
    public void acceptPolicy() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("POLITICA", "si");
        editor.commit();
    }

    /**
     * Inflates the join layout into a dialog with no title and a transparent window background, so
     * only the layout's own drawing shows.
     */
    public void unirme(View v) {
        joinDialog = new Dialog(this);
        joinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.unirse, null);
        joinDialog.setContentView(view);
        joinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        joinDialog.show();
    }

    /**
     * openLink only queues a request, so the spinner is hidden again at once, long before the link
     * arrives.
     */
    public void unirseFacebook(View v) {
        progressBar.setVisibility(View.VISIBLE);
        openLink(getString(R.string.urlServer) + "grupofacebook");
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void unirseTelegram(View v) {
        progressBar.setVisibility(View.VISIBLE);
        openLink(getString(R.string.urlServer) + "grupotelegram");
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void declinePolicy() {
        finish();
    }

    /**
     * extraData holds the "ddd" extra from onCreate and may be null, in which case "abc" is put as
     * null. The interstitial is prepared and the next activity is started right away.
     */
    public void openNextScreen() {
        progressBar.setVisibility(View.INVISIBLE);
        MobileAds.initialize(this);
        final AdManager adManager = new AdManager();
        Activity activity = this;
        adManager.prepareInterstitial(activity);

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        nextIntent.putExtra("abc", extraData);
        startActivity(nextIntent);
    }

    /**
     * Called from Volley's parsing thread. commit writes synchronously, so the token is stored
     * before onResponse runs.
     */
    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tk", token);
        editor.commit();
    }

    /**
     * Two steps: GET the given server path, treat the response body as a URI and open it with
     * ACTION_VIEW. The error listener is empty, so if the request fails nothing opens.
     */
    public void openLink(String url) {
        StringRequest link = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );
        VolleySingleton.getRequestQueue(this).add(link);
    }
}
