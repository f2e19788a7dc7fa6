/*
 * Runs a drawer-based home screen that swaps fragments into one content frame based on the chosen
 * menu entry, and wires a Cast session so a route button and a one-time tip can appear. On
 * creation it hides the four gated drawer entries, registers the device with a server whose reply
 * header supplies a token kept in default preferences, and posts the stored token to a config
 * endpoint. The config reply is comma-separated and yields the main and info URLs, a
 * dash-separated visibility string, and an access code and password, which later fragments receive
 * as arguments. The first fragment commit stays off the back stack, so back presses unwind later
 * screens and then ask to exit. A non-cancelable privacy dialog refetches the config on
 * acceptance, and each resume refreshes and posts the score.
 */
package com.app.player.lts.Class;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.player.lts.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import app.adapters.ChannelAdapter;
import app.core.AppUtils;
import app.core.LinkHolder;
import app.data.FavoriteStore;
import app.main.ContactFragment;
import app.main.HomeFragment;
import app.main.InfoFragment;
import app.main.LiveChannelsFragment;
import app.main.LoadingViews;
import app.main.NotificationsFragment;
import app.main.PlaylistFragment;
import app.main.ScheduleFragment;
import app.main.SeriesFragment;
import app.main.VideoFilesFragment;
import app.vod.VodFragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import toolbox.VolleySingleton;

import androidx.media3.cast.CastPlayer;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomePlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Cached copy of the "act" preference, filled lazily by isUserActivated; only "1" counts as
     * activated.
     */
    private String activeFlag;
    Menu navMenu;
    String infoUrl,mainUrl;
    /**
     * False until the first fragment is committed. It decides whether a commit goes on the back
     * stack and whether a config reply shows the browser screen. It survives recreation under the
     * "sw" key.
     */
    boolean firstFragmentShown;
    private ImageView levelImage;
    TextView scoreText;
    SharedPreferences preferences;
    /**
     * Static, so any later instance of this activity replaces it. It is set only when the Cast
     * setup in onCreate completes without throwing.
     */
    public static CastPlayer castPlayer;
    private CastContext castContext;
    private CastStateListener castStateListener;
    private IntroductoryOverlay overlayTip;
    private MenuItem mediaRouteMenuItem;
    /**
     * Stays null until a config reply arrives, so fragments opened before then get a null code.
     */
    public String accessCode;
    /**
     * Starts empty rather than null, so fragments opened before the config reply still get a
     * non-null password argument.
     */
    private String accessPass = "";
    String deviceId;
    /**
     * The "null" text is what registerDevice sends if reading the Build fields throws.
     */
    private String deviceManufacturer = "null", deviceModel = "null", osVersion = "null";

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. The grant result goes to onPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> onPermissionResult(granted));

    /**
     * Expects at least four dash-separated flags in the order live, vod, series, adult, and only
     * ever shows items. For example, "1-0-1-0" shows live and series, while vod and adult keep the
     * hidden state set in onCreate. hideMenuItemsIfInactive then re-hides vod, series and adult
     * unless "act" is "1", so for an inactive user only the live flag has an effect.
     */
    private void showMenuItemsFromConfig(String mainResponse) {
        String[] opciones = mainResponse.split("-");
        if (opciones[0].equals("1"))navMenu.findItem(R.id.nav_live).setVisible(true);
        if (opciones[1].equals("1"))navMenu.findItem(R.id.nav_vod).setVisible(true);
        if (opciones[2].equals("1"))navMenu.findItem(R.id.nav_series_vod).setVisible(true);
        if (opciones[3].equals("1"))navMenu.findItem(R.id.nav_adult).setVisible(true);
        hideMenuItemsIfInactive();
    }

    /**
     * Only acts on Android 13 and later, where posting notifications needs a runtime grant. It
     * launches the request only when the permission is missing and no rationale is due; when a
     * rationale would be shown, nothing is asked.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {

                    permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);

                }
            }
        }
    }

    /**
     * The id becomes the selection key read by showSelectListDialog. Id 1000 is reserved for the
     * activated-user entry, and saved lists use their index from 0.
     */
    @SuppressLint("ResourceAsColor")
    private AppCompatRadioButton createRadioButton(String text, int id) {
        AppCompatRadioButton radioButton = new AppCompatRadioButton(this);
        radioButton.setText(text);
        radioButton.setId(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            radioButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        radioButton.setHighlightColor(getResources().getColor(R.color.colorAccent));
        return radioButton;
    }

    /**
     * Resolves a drawer id to a fragment, a dialog or an external intent. Only the fragment cases
     * reach the transaction below. The live entry opens the list chooser instead when the user is
     * activated and has saved lists. The share and community entries leave the fragment null, so
     * the current screen stays.
     */
    private void showFragmentForMenuItem(int id) {
        Fragment fragment = null;
        if (id == R.id.nav_browser) {
            Bundle args = new Bundle();
            args.putString("url", mainUrl);
            args.putString("code", accessCode);
            args.putString("pass", accessPass);
            fragment = new HomeFragment();
            fragment.setArguments(args);
        } else if (id == R.id.nav_live) {
            // When the dialog is chosen the fragment stays null, so no transaction is made here;
            // the dialog's own button commits later.
            if (isUserActivated()&&hasSavedItems())
                showSelectListDialog();
            else {
                Bundle args = new Bundle();
                args.putString("code", accessCode);
                args.putString("pass", accessPass);
                fragment = new LiveChannelsFragment();
                fragment.setArguments(args);
            }
        } else if (id == R.id.nav_vod) {
            fragment = new VodFragment();
        } else if (id == R.id.nav_series_vod) {
            fragment = new SeriesFragment();
        } else if (id == R.id.nav_iptv) {
            Bundle args = new Bundle();
            args.putString("code", accessCode);
            fragment = new PlaylistFragment();
            fragment.setArguments(args);
        } else if (id == R.id.nav_gallery) {
            fragment = new VideoFilesFragment();
        } else if (id == R.id.nav_schedule) {
            fragment = new ScheduleFragment();
        } else if (id == R.id.nav_adult) {
            fragment = new LoadingViews();
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentirás. " + "https://media-hub.example/repo.php");
            startActivity(Intent.createChooser(intent, "Compartir vía"));
        } else if (id == R.id.nav_contacto) {
            fragment = new ContactFragment();
        } else if (id == R.id.nav_notificaciones) {
            fragment = new NotificationsFragment();
        } else if (id == R.id.nav_info) {
            Bundle args = new Bundle();
            args.putString("url", infoUrl);
            fragment = new InfoFragment();
            fragment.setArguments(args);
        } else if (id == R.id.nav_join_comunity) {
            // caso para unirse al grupo de Telegram
            joinTelegramGroup();
        }

        // Keeping the first commit off the back stack means a back press on the first screen finds
        // an empty stack, and onBackPressed asks to exit instead of showing a blank frame.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            if (this.firstFragmentShown)
                transaction.addToBackStack(null);
            else
                this.firstFragmentShown = true;
            // The config reply may land after the state was saved (the user has left the screen).
            transaction.commitAllowingStateLoss();
        }

        // Runs for every id, including those that only open a dialog or an intent, so the drawer
        // always closes after a selection.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * Reads the preference only while the cache is null or empty. Once it holds a value, a later
     * change to "act" is not seen here, whereas hideMenuItemsIfInactive reads the preference
     * directly each time.
     */
    private boolean isUserActivated() {
        if(activeFlag==null || activeFlag.isEmpty())activeFlag=preferences.getString("act", "-");
        return activeFlag.equals("1");
    }

        /**
         * Builds a fresh FavoriteStore on each call and reports whether getLists returned any
         * entry.
         */
        private boolean hasSavedItems() {
        FavoriteStore fs;
        fs = new FavoriteStore(this);
        ArrayList items = fs.getLists();
        return !items.isEmpty();
    }

    /**
     * Performs a GET on a fixed endpoint and treats the whole reply body as a URI to open with
     * ACTION_VIEW. An empty body and a network error both end in the same toast.
     */
    private void joinTelegramGroup(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.media-hub.example/grupotelegram",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("la respuesta es: " + response);
                        if (!response.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                            startActivity(intent);
                        }else{
                            Toast.makeText(HomePlayerActivity.this,"Ocurrió un error",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("no se pudo conectar: " + error.getMessage());
                        Toast.makeText(HomePlayerActivity.this,"Ocurrió un error",Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Volley delivers both callbacks on the main thread, so they can start activities and show
        // toasts directly.
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    private static void onPermissionResult(Boolean granted) {
        boolean isGranted = granted;
    }

    /**
     * Returns the raw list from a new FavoriteStore; showSelectListDialog casts each element to
     * LinkHolder.
     */
    private ArrayList loadSavedItems() {
        FavoriteStore fs;
        fs = new FavoriteStore(this);
        return fs.getLists();
    }

    /**
     * Because the dialog is not cancelable, back and outside taps cannot dismiss it, so one of the
     * two buttons must be pressed. Accepting stores the flag and refetches the config; declining
     * shows a toast and finishes the activity.
     */
    private void showPrivacyPolicy() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Política de Privacidad");
        alerta.setMessage("La presente Política de Privacidad establece los términos en que Nova Player usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n\n" +
                "1. Información que es recogida\n\n" +
                "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n\n" +
                "2. Uso de la información recogida\n\n" +
                "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n\n" +
                "Nova Player está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n\n" +
                "3. Herramientas de Terceros\n\n" +
                "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n\n" +
                "4. Control de su información personal\n\n" +
                "Nova Player no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n\nNova Player Se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento."
        );

        alerta.setCancelable(false);

        alerta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptPolicy();
            }
        });
        alerta.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(HomePlayerActivity.this, "Debes aceptar la política para usar la app", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        alerta.show();
    }

    /**
     * Reads "act" straight from preferences, not the cached activeFlag, and leaves the live item
     * alone, which stays governed only by the config flags.
     */
    private void hideMenuItemsIfInactive() {
        if(!preferences.getString("act","-").equals("1")){
            navMenu.findItem(R.id.nav_vod).setVisible(false);
            navMenu.findItem(R.id.nav_series_vod).setVisible(false);
            navMenu.findItem(R.id.nav_adult).setVisible(false);
        }
    }

    /**
     * Called in onCreate before any config reply, so gated entries appear only once
     * showMenuItemsFromConfig turns them on.
     */
    private void hideAllMenuItems(){
        navMenu.findItem(R.id.nav_live).setVisible(false);
        navMenu.findItem(R.id.nav_vod).setVisible(false);
        navMenu.findItem(R.id.nav_series_vod).setVisible(false);
        navMenu.findItem(R.id.nav_adult).setVisible(false);
    }

    /**
     * The positive button is labeled "NO" and only closes the dialog. The negative button, labeled
     * "SI", finishes the activity.
     */
    private void confirmExit() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setMessage("¿Deseas salir de la app?");
        alerta.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alerta.setNegativeButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alerta.show();
    }

    /**
     * Removes any tip still showing before a new one is built. The build is posted to a Handler on
     * the current looper so it runs after the current message, by which point the route item is
     * laid out. setSingleTime lets the Cast library show the tip only once, and the dismiss
     * listener clears the field so the next call starts fresh.
     */
    private void showOverlayTip() {
        if (overlayTip != null) {
            if (overlayTip != null) {
                overlayTip.remove();
            }
        }

        // mediaRouteMenuItem is null until onCreateOptionsMenu runs, so cast state changes that
        // arrive earlier show nothing.
        if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    overlayTip = new IntroductoryOverlay.Builder(HomePlayerActivity.this, mediaRouteMenuItem)
                            .setTitleText(R.string.overlay_text)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                                @Override
                                public void onOverlayDismissed() {
                                    overlayTip = null;
                                }
                            })
                            .build();
                    overlayTip.show();
                }
            });
        }
    }

    /**
     * Offers the activated-user entry (id 1000) and one radio button per saved list (ids 0..n-1).
     * For an activated user with two saved lists, the ids are 1000, 0 and 1.
     */
    private void showSelectListDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.select_list);
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        View dialogo = inflater.inflate(R.layout.select_list, null);
        final RadioGroup radioGroup = dialogo.findViewById(R.id.radioGroup);

        // One params object is reused for every button, which is fine because each addView only
        // reads it.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );

        if (isUserActivated()) {
            String title = "Nova Comunity";
            AppCompatRadioButton radioButton;
            radioButton = createRadioButton(title, 1000);
            radioGroup.addView(radioButton, layoutParams);
        }

        if (hasSavedItems()) {
            ArrayList savedLists = loadSavedItems();
            for (int k = 0; k < savedLists.size(); k++) {
                LinkHolder linkHolder = (LinkHolder) savedLists.get(k);
                String title = linkHolder.getName();
                AppCompatRadioButton radioButton;
                radioButton = createRadioButton(title, k);
                radioGroup.addView(radioButton, layoutParams);
            }
        }

        // Null listeners are passed here, and real ones are attached after show. getButton returns
        // the buttons only once the dialog is shown, and a listener set this way does not dismiss
        // the dialog by itself, so each handler calls dismiss.
        alertDialog.setView(dialogo)
                .setPositiveButton("Aceptar", null)
                .setNegativeButton("Cancelar", null);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, and that value goes
                // to showSelectedFragment like any list index.
                int selectedOption = radioGroup.getCheckedRadioButtonId();
                showSelectedFragment(selectedOption);
                dialog.dismiss();
            }
        });

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Only 1000 opens the live channels fragment with code and password. Every other value,
     * including a list index or -1, opens a PlaylistFragment with no arguments. This commit is not
     * added to the back stack and does not change firstFragmentShown.
     */
    private void showSelectedFragment(int option) {
        Fragment fragment;
        if (option == 1000) {
            fragment = new LiveChannelsFragment();
            Bundle args = new Bundle();
            args.putString("code", accessCode);
            args.putString("pass", accessPass);
            fragment.setArguments(args);
        } else fragment = new PlaylistFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    private void refreshScore() {
        AppUtils.getScore(this);
    }

    /**
     * Only the exact value "si", written by acceptPolicy, counts as accepted. A missing key reads
     * as "no".
     */
    public boolean isPolicyAccepted() {
        if (preferences.getString("POLITICA", "no").equals("si")) return true;
        return false;
    }

    /**
     * commit writes synchronously, so the flag is on disk before the config fetch starts.
     */
    public void acceptPolicy() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("POLITICA", "si");
        editor.commit();
        fetchConfig();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        showFragmentForMenuItem(id); // pasamos el item seleccionado

        return true;
    }

    /**
     * Posts the stored token, or "-" if none is stored yet. The reply must have at least five
     * comma-separated parts: main URL, info URL, menu flags, access code and password. For
     * example, "u1,u2,1-0-0-0,c1,p1" sets mainUrl to u1 and infoUrl to u2, shows only the live
     * item, and stores c1 and p1.
     */
    public void fetchConfig() {
        String urlSS = "https://api.media-hub.example/ss_Main.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlSS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Fewer than five parts makes an index throw inside this listener before
                        // any later field is set.
                        System.out.println("el service responde");
                        mainUrl = response.split(",")[0];
                        infoUrl = response.split(",")[1];
                        showMenuItemsFromConfig(response.split(",")[2]);
                        accessCode = response.split(",")[3];
                        accessPass = response.split(",")[4];
                        // A later reply (accepting the policy fetches again) keeps the screen shown.
                        if (!firstFragmentShown) showFragmentForMenuItem(R.id.nav_browser);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("no se pudo conectar: " + error.getMessage());
                        Toast.makeText(HomePlayerActivity.this,"Ocurrió un error",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This is the same default store as the preferences field, so a token written by
                // registerDevice is visible here once saved.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomePlayerActivity.this);
                params.put("tk", preferences.getString("tk", "-"));
                return params;
            }
        };
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }


    /**
     * Fetches a string through ChannelAdapter.fetchUrl before building the request, and getParams
     * captures it as "ipv". The reply decides whether the app continues: a body starting with "0"
     * opens BanPublicidadActivity with the second comma part as its "url" extra and finishes this
     * screen. Any other body only gets logged.
     */
    public void registerDevice() {
        String ip = ChannelAdapter.fetchUrl("https://checkip.amazonaws.com/", this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.urlServer)+"lstk.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("responde serv: " + response);
                        if (response.startsWith("0")) {
                            Intent intent = new Intent(HomePlayerActivity.this, BanPublicidadActivity.class);
                            intent.putExtra("url", response.split(",")[1]);
                            startActivity(intent);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // parseNetworkResponse runs on Volley's worker thread before delivery, so the
                // token is saved before onResponse runs. A missing "tk" header gives null, and
                // putString with null removes the key, after which the other requests send "-".
                String token = response.headers.get("tk");
                saveToken(token);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomePlayerActivity.this);

                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("ipv", ip);
                parametros.put("ver", getString(R.string.version_app));
                parametros.put("did", deviceId);
                // Sends the stored push token, or "null" if none is stored.
                parametros.put("token_firebase", preferences.getString("tk_firebase", "null"));
                parametros.put("fabricante", deviceManufacturer);
                parametros.put("modelo", deviceModel);
                parametros.put("ver_so", osVersion);
                return parametros;
            }
        };
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Uses commit, so the write finishes before the method returns. It can be called from Volley's
     * worker thread.
     */
    public void saveToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tk", token);
        editor.commit();
    }

    /**
     * Runs its body only while "notificaciones" is 0. It subscribes to four topics and immediately
     * sets that flag and the three per-topic flags to 1 without waiting for the tasks. A failed
     * subscription is therefore not retried on a later launch, because the listeners leave the
     * outcome unused.
     */
    public void subscribeToNotifications() {
        if (preferences.getInt("notificaciones", 0) == 0) {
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

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("noteventos", 1);
            editor.putInt("notpeliculas", 1);
            editor.putInt("notseries", 1);
            editor.putInt("notificaciones", 1);
            editor.commit();
        }
    }

    /**
     * Posts the stored token and score, and only logs the result.
     */
    public void updateScore() {
        String urlSS = "https://api.media-hub.example/e/ss_UpdateScore.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlSS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Correcto");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("no se pudo conectar: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomePlayerActivity.this);
                params.put("tk", preferences.getString("tk", "-"));
                // Java evaluates the default argument first, so AppUtils.getScore runs on every
                // post, even when a "score" value is already stored.
                params.put("score", String.valueOf(preferences.getInt("score", AppUtils.getScore(HomePlayerActivity.this))));

                return params;
            }
        };
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Checks in order: an open drawer closes first, then a non-empty back stack pops one entry,
     * and only an empty stack brings up the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                confirmExit();
            else
                getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The order below matters: navMenu and preferences are set before anything that reads them,
     * and the gated items are hidden before the config request goes out. That request's reply can
     * then switch them back on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Nova Player");

        // Any exception here leaves castContext null. onPause and onResume catch what their calls
        // then throw.
        try {
            CastContext.getSharedInstance(this);
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    // NO_DEVICES_AVAILABLE hides the route item once the menu has made it. Every
                    // other state tries to show the tip.
                    if (newState != CastState.NO_DEVICES_AVAILABLE) {
                        showOverlayTip();
                    } else if (mediaRouteMenuItem != null) {
                        if (newState == CastState.NO_DEVICES_AVAILABLE)
                            mediaRouteMenuItem.setVisible(false);
                        else {
                            if (mediaRouteMenuItem.isVisible()) return;
                            mediaRouteMenuItem.setVisible(true);
                        }
                    }
                }
            };
            castContext = CastContext.getSharedInstance(this);
            castContext.addCastStateListener(castStateListener);
            castPlayer = new CastPlayer(castContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Assigned after the Cast block, which never reads it, and before every call below that
        // does.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        levelImage = headerView.findViewById(R.id.img_level);
        scoreText = headerView.findViewById(R.id.score);
        // Assigned before hideAllMenuItems and before any network reply, because both
        // showMenuItemsFromConfig and hideMenuItemsIfInactive call findItem on it.
        navMenu = navigationView.getMenu();

        hideAllMenuItems();


        refreshScore();

        try {
            this.deviceManufacturer = Build.MANUFACTURER;
            this.deviceModel = Build.MODEL;
            this.osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The secure Android ID goes to the server as "did".
        this.deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Both requests go into one Volley queue with no ordering between them, so the config post
        // sends whatever token is stored when its params are built. On a first launch, before any
        // token is saved, that is "-".
        registerDevice();
        fetchConfig();

        subscribeToNotifications();

        // Shown over the content while the config fetch already runs; acceptance starts a second
        // fetch.
        if (!isPolicyAccepted()) showPrivacyPolicy();

        requestNotificationPermission();


    }


    /**
     * Builds the menu, hides its first entry, and hooks the Cast route button. It stores the route
     * item for showOverlayTip and the cast state listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_player, menu);

        // getItem throws on an empty menu, and the catch keeps menu setup going in that case.
        try {
            menu.getItem(0).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2);
        mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item_2);

        return true;
    }

    /**
     * The settings entry is consumed with no action, and other ids fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Paired with onResume, so the listener is attached only while the screen is in the
     * foreground. If Cast setup failed, castContext is null and the catch absorbs the resulting
     * exception.
     */
    @Override
    protected void onPause() {
        try {
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Restores the URLs and the shown flag. When the flag comes back true, a fresh config reply
     * does not replace the restored fragment. The access code and password are not saved, so they
     * keep their initial values until that reply arrives.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            infoUrl = savedInstanceState.getString("urlinfo");
            mainUrl = savedInstanceState.getString("urlmain");
            this.firstFragmentShown = savedInstanceState.getBoolean("sw");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Re-adds the cast listener that onPause removed, makes the window accept touches again in
     * case FLAG_NOT_TOUCHABLE was set, and then refreshes and posts the score on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            castContext.addCastStateListener(castStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        refreshScore();
        updateScore();
    }

    /**
     * Saves exactly the three values that onRestoreInstanceState reads back, under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("urlinfo", infoUrl);
        savedInstanceState.putString("urlmain", mainUrl);
        savedInstanceState.putBoolean("sw", this.firstFragmentShown);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Finishes the activity on every start whose package name differs from the fixed value, so the
     * screen never stays open under another package name.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!this.getPackageName().equals("com.app.player.lts")) finish();
    }
}
