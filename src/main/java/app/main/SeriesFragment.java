package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.player.lts.R;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapters.TabPagerAdapter;
import app.core.AppUtils;
import app.core.UniqueListExtractor;
import app.vod.Movie;
import toolbox.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tabbed series browser. It shows a loading message sequence, then fetches all series, falling
 * back across servers, and builds one tab for all series plus one per genre.
 */
public class SeriesFragment extends Fragment implements
        Response.Listener<JSONObject>,
        Response.ErrorListener {

    LinearLayout errorLayout;
    ProgressBar progressBar;

    Context context;

    // Configuración de servidores alternos para cargar series.
    private String[] serverUrls = {"https://api.service.example/e", "https://api1.service.example/e",
            "https://api2.service.example/e"};

    /**
     * Index into serverUrls. It advances on each failed request, and 3 failures end the attempts.
     */
    int serverIndex;
    String interstitialId;

    ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;

    private List<Movie> series;
    private List<String> categories;

    private RequestQueue requestQueue;
    private JsonObjectRequest request;

    private LinkedHashMap<String, ArrayList<Movie>> seriesByCategory;

    JSONObject requestParams;

    TextView serverText;
    TextView loadingText;
    int tickCount;
    Handler handler;
    Runnable tickRunnable;

    /**
     * The LinkedHashSet drops duplicate strings, so the two equal base messages collapse into a
     * one-element array.
     */
    private String[] shuffledMessages() {
        // Definir mensajes base para el flujo de carga.
        String welcome = "Actualizando playlist";
        String welcome2 = "Actualizando playlist";

        // Usar LinkedHashSet para garantizar unicidad de entradas.
        Set<String> items = new LinkedHashSet<>();

        items.add(welcome);
        items.add(welcome2);

        // Obtener una versión aleatoria del orden de mensajes.
        ArrayList<String> shuffled = new ArrayList<>(items);
        Collections.shuffle(shuffled);
        Set<String> mixed = new LinkedHashSet<>();
        mixed.addAll(shuffled);

        String[] messages = new String[mixed.size()];
        int i = 0;

        for (String item : mixed) {
            messages[i++] = item;
        }

        return messages;
    }

    private void requestSeries() {
        // serverIndex must be 0 to 2. onErrorResponse stops retrying once it reaches 3.
        String endpoint =serverUrls[serverIndex] + "/ss_ListarSeries.php";

        request = new JsonObjectRequest(
                Request.Method.POST,
                endpoint,
                requestParams,
                this,
                this
        );

        requestQueue.add(request);
    }

    private void buildRequestParams() {
        Map<String, String> params = new HashMap<>();

        // Recuperar token desde preferencias compartidas.
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Falls back to "-" when no token is stored.
        String token = prefs.getString("tk", "-");

        params.put("tk", token);

        requestParams = new JSONObject(params);
    }

    /**
     * categories must already hold every genre found in series. The "todas" tab comes first, then
     * genres in insertion order.
     */
    private void populatePager() {
        // Agrupar series por género.
        groupByCategory();

        // Crear fragmento principal.
        Fragment todoFragment = new SerieFragment();

        // Enviar lista completa de series.
        Bundle args = new Bundle();
        // The cast requires series to be serializable. It is an ArrayList here.
        args.putSerializable("canales", (Serializable) series);

        todoFragment.setArguments(args);
        pagerAdapter.addFragment(todoFragment, "todas");

         // Crear un fragmento por cada categoría.
        for (Map.Entry<String, ArrayList<Movie>> entry : seriesByCategory.entrySet()) {
            Fragment categoryFragment = new SerieFragment();

            Bundle categoryArgs = new Bundle();
            categoryArgs.putSerializable("canales", entry.getValue());

            categoryFragment.setArguments(categoryArgs);
            pagerAdapter.addFragment(categoryFragment, entry.getKey());
        }
        // Asignar adaptador con todos los fragmentos generados.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Establecer título del fragmento en la actividad.
        getActivity().setTitle(R.string.menu_series);

        // Asociar vistas principales del layout.
        errorLayout = view.findViewById(R.id.layout_sad);
        serverText = view.findViewById(R.id.textServer);
        loadingText = view.findViewById(R.id.textcarga);
        viewPager = view.findViewById(R.id.wpager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        tabLayout = view.findViewById(R.id.tablayout);

        // Vincular TabLayout con ViewPager.
        tabLayout.setupWithViewPager(viewPager);

        // Obtener contexto actual e id del anuncio intersticial.
        context = getContext();
        // The key "2" gives this value. It is stored, but this class does not read it again.
        interstitialId = AppUtils.loadDecryptedPref("2",context);
        progressBar = view.findViewById(R.id.pbnd);
        progressBar.setVisibility(View.VISIBLE);

        // Inicializar índice de servidor y consultar mensaje para el servicio.
        serverIndex = 0;
        tickCount = 0;

        // Runs in parallel with the series load.
        fetchServiceMessage();
        categories = new ArrayList<>();
        series = new ArrayList<>();
        // These collections must exist before cycleLoadingMessages can lead to onResponse.
        seriesByCategory = new LinkedHashMap<>();

        // Construir parámetros de petición.
        buildRequestParams();
        // requestParams and requestQueue must be ready before cycleLoadingMessages, which may call
        // requestSeries right away.
        requestQueue = VolleySingleton.getRequestQueue(context);

        // Ejecutar flujo de carga de mensajes e información.
        cycleLoadingMessages();
    }

    public void groupByCategory() {
        // Crear estructura de categorías vacía.

        for (int j=0;j<categories.size();j++) {
            // Every key gets an empty list first, so the lookup below finds a list for every known
            // genre.
            seriesByCategory.put(categories.get(j),new ArrayList());
        }

        // Asignar cada serie a su categoría correspondiente.
        for (int k=0; k < series.size(); k++) {
            Movie serie = series.get(k);
            // A genre missing from categories gives a null list and a NullPointerException.
            // onResponse catches it and shows the error layout.
            seriesByCategory.get(serie.getGenre()).add(serie);
        }
    }

    public void fetchServiceMessage() {
        // The response is split on '#', and the third field is shown. A reply with fewer than
        // three fields, or one that lands after the user has left the screen, shows nothing.
        StringRequest msgRequest = new StringRequest(Request.Method.POST,"https://api.service.example/ss_msg.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Mostrar la respuesta del servidor en consola.
                System.out.println("el service responde: "+response);

                // Procesar partes del mensaje separado por delimitador.
                String[] parts = response.split("#");

                // Mostrar una notificación con el mensaje recibido.
                if (isAdded() && parts.length > 2) Toast.makeText(
                        getContext(),
                        parts[2],
                        Toast.LENGTH_LONG
                ).show();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Registrar en consola un fallo de conectividad.
                System.out.println("no se pudo conectar: "+error.getMessage());
            }
        }) {
            // Volley sends these pairs as a form-encoded POST body.
            @Override
            protected Map<String, String> getParams() {
                // Capturar el token almacenado para enviarlo al servidor.

                Map<String, String> params = new HashMap<>();

                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(
                                getContext()
                        );

                String token = prefs.getString("tk", "-");

                params.put("tk", token);

                return params;
            }
        };
        // Agregar la petición a una cola de Volley.
        VolleySingleton.getRequestQueue(
                getContext()
        ).add(msgRequest);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Obtener el arreglo de series desde el JSON recibido.
        JSONArray seriesArray = response.optJSONArray("seriesLink");

        try {
            // optJSONArray gives null when "seriesLink" is missing. The catch then shows the error
            // layout.
            for (int i=0; i<seriesArray.length(); i++) {
                // Crear una nueva serie para almacenar datos.
                Movie serie = new Movie();
                JSONObject json = seriesArray.getJSONObject(i);

                // Asignar valores desde el objeto JSON.
                serie.setName(json.optString("nombre_serie"));
                // Each series appends to the shared list without clearing it, so a second response
                // would add duplicates.
                serie.setImage(json.optString("img_serie"));
                serie.setGenre(json.optString("nombre_genero"));
                serie.setSynopsis(json.optString("sinopsis_serie"));
                serie.setId(json.optString("id_serie"));

                // Añadir la serie a la lista general.
                series.add(serie);
            }

            // Extraer categorías únicas desde la lista completa.
            categories = new UniqueListExtractor().uniqueGenres((ArrayList) series);

            // Llenar el pager con categorías generadas.
            populatePager();

        } catch (Exception ex) {
            // Registrar en consola el error ocurrido.
            System.out.println("La excepcion es: "+ex.getMessage());
            // Mostrar la pantalla de error.
            errorLayout.setVisibility(View.VISIBLE);

        }

        // Ocultar indicadores de carga y texto informativo.

        progressBar.setVisibility(View.INVISIBLE);
        // Loading indicators are hidden whether parsing succeeded or failed.
        serverText.setVisibility(View.GONE);
    }

    /**
     * Each call adds 1000 to tickCount and stops when it equals msg.length*1000. With the current
     * one-element array, the first call reaches 1000 and requests immediately. With n messages, it
     * would reschedule every 500 ms until the n-th call.
     */
    public void cycleLoadingMessages() {
         // Obtener mensajes mezclados para la secuencia de carga.

        final String[] msg = shuffledMessages();

        // Crear manejador para ejecutar la rotación de mensajes.
        handler = new Handler();

        // Definir el comportamiento recurrente del texto de carga.
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                cycleLoadingMessages();
            }
        };

        // Incrementar contador utilizado para secuenciar mensajes.

        tickCount = tickCount + 1000;

        // Equality is required; onViewCreated resets tickCount, so a recreated view starts the
        // count again.
        if (tickCount == (msg.length*1000)) {
            // Detener ciclo cuando se completa la lista de mensajes.
            handler.removeCallbacks(tickRunnable);

            loadingText.setVisibility(View.GONE);
            serverText.setText("Procesando información");

            // Iniciar carga real de series desde el servidor.
            requestSeries();
        } else {
            // Mostrar el siguiente mensaje disponible en la lista.
            serverText.setText(msg[tickCount/1000]);
            // tickCount/1000 must stay below msg.length, which holds because the equal case is
            // handled above.
            System.out.println("el valor de count es: "+tickCount);
            // Programar la siguiente ejecución del ciclo.
            handler.postDelayed(tickRunnable,500);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Registrar el error en consola.
        error.printStackTrace();
        // Marcar el siguiente servidor a utilizar.
        serverIndex++;

        // Each failure retries the next server, and after the last one the error screen is shown.
        if (serverIndex<serverUrls.length) {
            // Reintentar la petición con el siguiente servidor disponible.
            requestSeries();
        } else {
            // Ocultar indicadores de carga.
            progressBar.setVisibility(View.INVISIBLE);

            // Mostrar pantalla de error y ocultar mensaje informativo.
            errorLayout.setVisibility(View.VISIBLE);
            serverText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_vod, container, false);
    }
}
