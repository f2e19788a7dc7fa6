/*
 * Shows a movie catalogue as tabs. It first shows a short loading text, then fetches the full
 * catalogue and three side lists (latest uploads, premieres, most viewed) over Volley, using a
 * token from the default preferences. On error, the catalogue request falls back through
 * serverUrls, while each side list is fetched once from the first server. Every answer bumps a
 * shared counter, and when all four are in, the catalogue is grouped by genre. One MovieFragment
 * tab is then added per non-empty side list and per genre.
 */
package app.vod;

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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.player.lts.R;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapters.TabPagerAdapter;
import app.core.AppUtils;
import app.core.UniqueListExtractor;
import app.main.MovieFragment;
import toolbox.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {


    /**
     * The full catalogue from loadMovies, kept in response order; onResponse parses into it only
     * while it is still empty.
     */
    List<Movie> movies;
    private RequestQueue requestQueue;

    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    ProgressBar progressBar;
    LinearLayout errorLayout;

    /**
     * Distinct genre names from the catalogue; their order sets the order of the genre tabs.
     */
    private List<String> genres;
    /**
     * Maps each genre name to its movies and is filled by fillGenreMap; a LinkedHashMap keeps the
     * tabs in the order of genres.
     */
    private LinkedHashMap<String,  ArrayList<Movie>> genreMovies;

    Context context;
    private String interstitialId;
    /**
     * Side lists, each filled by its own request and shown as a tab only if non-empty.
     */
    private List<Movie> latestUploads;
    private List<Movie> premieres;
    private List<Movie> topViewed;

    TextView serverText;
    TextView loadingLabel;
    /**
     * Ticker progress, which grows by 1000 per call; loadingCount/1000 indexes the message shown.
     */
    int loadingCount;
    /**
     * Answers counted by listAnswered, from 0 up to the 4 that trigger setupTabs.
     */
    int listsAnswered;
    /**
     * Catalogue servers that loadMovies tries in order; the side lists use only the first.
     */
    private String[] serverUrls = new String[]{
            "https://main.streams.example/e",
            "https://mirror1.streams.example/e",
            "https://mirror2.streams.example/e"
    };
    /**
     * Index into serverUrls of the catalogue server in use; onErrorResponse advances it.
     */
    int serverIndex;
    /**
     * JSON body carrying the token, built once by buildParams and shared by all four list
     * requests.
     */
    JSONObject params;
    /**
     * Holds only the most recently queued list request, because each load method overwrites it.
     */
    private JsonObjectRequest currentRequest;
    Runnable tickRunnable;
    Handler handler;

    /**
     * Builds the loading-text sequence: a LinkedHashSet drops repeated strings, the rest is
     * shuffled, and the result is copied into an array. Equal strings collapse to one entry, so
     * the array length is the number of distinct messages.
     */
    private String[] shuffledLoadingMessages() {
        Set<String> loadingSet = new LinkedHashSet<String>();
        loadingSet.add("Actualizando playlist");
        loadingSet.add("Actualizando playlist");

        ArrayList<String> loadingArray = new ArrayList<String>(loadingSet);

        Collections.shuffle(loadingArray);

        // Copying back into a LinkedHashSet keeps the shuffled order for the array copy.
        LinkedHashSet<String> result = new LinkedHashSet<String>();

        result.addAll(loadingArray);

        String[] array = new String[result.size()];

        int i = 0;// loop variable
        for (String entry : result) {
            array[i] = entry;
            i++;
        }

        return array;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vod, container, false);
    }


    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.menu_vod);

        errorLayout = view.findViewById(R.id.layout_sad);

        serverText = view.findViewById(R.id.textServer);

        loadingLabel = view.findViewById(R.id.textcarga);
        viewPager = view.findViewById(R.id.wpager);
        // Uses the child fragment manager because the tab fragments are nested inside this
        // fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabLayout = view.findViewById(R.id.tablayout);

        // Links the tabs to the pager; tab titles appear once setupTabs sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        context = getContext();
        interstitialId = AppUtils.loadDecryptedPref("2", context);

        progressBar = view.findViewById(R.id.pbnd);
        progressBar.setVisibility(View.VISIBLE);


        // The counters restart at zero on every view creation, so a recreated view runs the
        // ticker, the server fallback and the answer count afresh.
        serverIndex = 0;
        loadingCount = 0;
        listsAnswered = 0;
        loadServerMessage();

        genres = new ArrayList<>();
        movies = new ArrayList<>();
        genreMovies = new LinkedHashMap<>();

        // params and requestQueue must be set before animateLoading, because the loads it starts
        // read both.
        buildParams();
        latestUploads = new ArrayList<>();
        premieres = new ArrayList<>();
        topViewed = new ArrayList<>();
        requestQueue = VolleySingleton.getRequestQueue(context);

        animateLoading();

    }

    /**
     * Groups the catalogue by genre: it first creates an empty list for every entry of genres,
     * then appends each movie to its genre's list in catalogue order. A genre with no movies keeps
     * an empty list and still gets a tab. The method relies on each movie's genre being a key made
     * by the first loop.
     */
    public void fillGenreMap() {

        for (int i = 0; i < genres.size(); i++) {
            String label = genres.get(i);
            genreMovies.put(label, new ArrayList<>());
        }
        for (int i = 0; i < movies.size(); i++) {
            Movie movie = movies.get(i);
            String genre_name = movie.getGenre();
            ArrayList<Movie> subList = genreMovies.get(genre_name);
            subList.add(movie);
        }

    }

    /**
     * Posts the token as form data and, when an answer arrives, toasts the text after its first
     * '#'; failures are only logged. It runs independently of the list loads and never touches
     * listsAnswered.
     */
    public void loadServerMessage() {

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://main.streams.example/ss_msg.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("el service responde: " + response);
                        // The message text is taken as the part after the first '#'. A response
                        // without it, or one that lands after the user has left, shows nothing.
                        String[] parts = response.split("#");
                        if (isAdded() && parts.length > 1) Toast.makeText(getContext(), parts[1], Toast.LENGTH_LONG).show();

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

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

                params.put("tk", prefs.getString("tk", "-"));

                return params;
            }


        };
        // The app's one queue; requestQueue is only set later in onViewCreated.
        VolleySingleton.getRequestQueue(getContext()).add(request);

    }

    /**
     * Handles the catalogue answer from loadMovies. It builds a Movie with name, image, genre and
     * id for each entry of peliculasLink, then derives the distinct genres and counts one answer.
     * A non-empty movies list means a response was already parsed, so parsing is skipped. If
     * anything in the loop throws, the error layout is shown and listAnswered is not called, so no
     * tabs are built.
     */
    @Override
    public void onResponse(JSONObject response) {

        if (movies == null || movies.isEmpty()) {
            // optJSONArray gives null when the key is missing or not an array; array.length() then
            // throws inside the try.
            JSONArray array = response.optJSONArray("peliculasLink");
            try {

                for (int i = 0; i < array.length(); i++) {
                    Movie movie = new Movie();
                    JSONObject item = array.getJSONObject(i);
                    movie.setName(item.optString("nombre_tvpeliculas"));
                    movie.setImage(item.optString("img_tvpeliculas"));
                    movie.setGenre(item.optString("nombre_genero"));
                    movie.setId(item.optString("id_tvpeliculas"));


                    movies.add(movie);
                }

                // The raw-type cast is there because uniqueGenres takes an ArrayList; movies is
                // created as one in onViewCreated.
                genres = new UniqueListExtractor().uniqueGenres((ArrayList) movies);
                listAnswered();
            } catch (Exception e) {
                System.out.println("La excepcion es: " + e.getMessage());
                errorLayout.setVisibility(View.VISIBLE);

            }
        }
        // This runs whether or not parsing succeeded, so the spinner and the server text go away
        // as soon as any catalogue answer arrives.
        progressBar.setVisibility(View.INVISIBLE);
        serverText.setVisibility(View.GONE);
    }

    /**
     * Loading ticker, where each call advances loadingCount by 1000. Until the count reaches
     * messages.length*1000, the call shows messages[loadingCount/1000] and reposts itself 500 ms
     * later. The call that reaches it hides the label and starts the four list requests. Example
     * with two messages: the first call shows messages[1], and the second, 500 ms later, starts
     * the loads.
     */
    public void animateLoading() {
        final String[] messages = shuffledLoadingMessages();

        // A new Handler is made on each call; it binds to the calling thread's looper, which is
        // the main thread both from onViewCreated and from its own posts.
        handler = new Handler();

        tickRunnable = new Runnable() {
            public void run() {
                animateLoading();
            }
        };

        // The count is assigned and compared in one step. It must hit the product exactly, which
        // holds because it grows from 0 in steps of 1000.
        if ((loadingCount = loadingCount + 1000) == messages.length*1000) {
            handler.removeCallbacks(tickRunnable);
            loadingLabel.setVisibility(View.GONE);
            serverText.setText("Procesando información");
            // The three side lists always go to serverUrls[0] and their errors only count as an
            // answer. Only loadMovies moves on to the mirrors.
            loadLastUploads();
            loadPremieres();
            loadTopViewed();
            // Volley can finish the requests in any order, so the tabs wait for all four answers
            // (listAnswered).
            loadMovies();

        } else {
            // Here loadingCount/1000 is below messages.length, so the index stays in range.
            serverText.setText(messages[loadingCount/1000]);


            System.out.println("el valor de count es: " + loadingCount);
            handler.postDelayed(tickRunnable, 500);
        }
    }

    /**
     * On a catalogue failure, moves to the next server and retries. Example with three servers:
     * failures at index 0 and 1 retry on 1 and 2, and a third failure makes serverIndex 3, so the
     * spinner and server text hide and the error layout shows. Side-list failures go to their own
     * listeners, not here.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        error.printStackTrace();
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            loadMovies();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            serverText.setVisibility(View.GONE);

        }


    }

    /**
     * Counts the answers of the catalogue and the three side lists, and builds the tabs at the
     * fourth, so that the side lists are complete by then (unless the user has left the screen).
     */
    private void listAnswered() {
        // The pre-increment counts this answer before the check, so setupTabs runs only on exactly
        // the fourth answer.
        if (++listsAnswered == 4 && isAdded()) setupTabs();
    }

    /**
     * Adds tabs in a fixed order: the three side lists first, then one per genre in genreMovies
     * order, each a MovieFragment given its list under the "canales" key. The adapter is attached
     * to the pager only at the end, once every tab is added.
     */
    private void setupTabs() {
        System.out.println("entro a setup y la lista tiene: " + latestUploads.size());

        fillGenreMap();
        // A side list that came back empty or failed gets no tab.
        if (latestUploads != null && !latestUploads.isEmpty()) {
            MovieFragment lastsFragment = new MovieFragment();
            Bundle lastsArgs = new Bundle();
            // The cast is needed because the field is typed as List; it holds the ArrayList made
            // in onViewCreated.
            lastsArgs.putSerializable("canales", (Serializable) latestUploads);
            lastsFragment.setArguments(lastsArgs);
            pagerAdapter.addFragment(lastsFragment, "últimas Subidas");
        }
        if (premieres != null && !premieres.isEmpty()) {
            MovieFragment premiereFragment = new MovieFragment();
            Bundle premiereArgs = new Bundle();
            premiereArgs.putSerializable("canales", (Serializable) premieres);
            premiereFragment.setArguments(premiereArgs);
            pagerAdapter.addFragment(premiereFragment, "Estrenos");

        }
        if (topViewed != null && !topViewed.isEmpty()) {
            MovieFragment topViewFragment = new MovieFragment();
            Bundle topViewedArgs = new Bundle();
            topViewedArgs.putSerializable("canales", (Serializable) topViewed);
            topViewFragment.setArguments(topViewedArgs);
            pagerAdapter.addFragment(topViewFragment, "Mas Vistas");
        }

        Iterator<Map.Entry<String, ArrayList<Movie>>> it = genreMovies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<Movie>> pair = it.next();
            MovieFragment movieFragment = new MovieFragment();
            Bundle args = new Bundle();
            // Genre lists are ArrayLists, which are already Serializable, so no cast is needed.
            args.putSerializable("canales", pair.getValue());
            movieFragment.setArguments(args);
            pagerAdapter.addFragment(movieFragment, pair.getKey());
        }

        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Fetches the latest uploads with the shared params and appends each entry as a Movie without
     * a genre. A success, a parse failure and a network error each count one answer, so a failing
     * side list does not hold back the tabs; it just stays empty or partial.
     */
    private void loadLastUploads() {
        String url = serverUrls[0] + "/ss_ListarPeliculasLastUp.php";
        currentRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = response.optJSONArray("peliculasLink");
                        try {

                            for (int i = 0; i < array.length(); i++) {
                                Movie movie = new Movie();
                                JSONObject item = array.getJSONObject(i);
                                movie.setName(item.optString("nombre_tvpeliculas"));
                                movie.setImage(item.optString("img_tvpeliculas"));
                                movie.setId(item.optString("id_tvpeliculas"));

                                latestUploads.add(movie);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listAnswered();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listAnswered();
                    }
                }
        );
        requestQueue.add(currentRequest);
    }

    /**
     * Same flow as loadLastUploads, for the premieres list.
     */
    private void loadPremieres() {

        String url = serverUrls[0] + "/ss_ListarPeliculasLastPremieres.php";
        currentRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = response.optJSONArray("peliculasLink");
                        try {

                            for (int i = 0; i < array.length(); i++) {
                                Movie movie = new Movie();
                                JSONObject item = array.getJSONObject(i);
                                movie.setName(item.optString("nombre_tvpeliculas"));
                                movie.setImage(item.optString("img_tvpeliculas"));
                                movie.setId(item.optString("id_tvpeliculas"));

                                premieres.add(movie);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listAnswered();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listAnswered();
                    }
                }
        );
        requestQueue.add(currentRequest);
    }

    /**
     * Same flow as loadLastUploads, for the most-viewed list.
     */
    private void loadTopViewed() {
        String url = serverUrls[0] + "/ss_ListarPeliculasTopView.php";
        currentRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = response.optJSONArray("peliculasLink");
                        try {

                            for (int i = 0; i < array.length(); i++) {
                                Movie movie = new Movie();
                                JSONObject item = array.getJSONObject(i);
                                movie.setName(item.optString("nombre_tvpeliculas"));
                                movie.setImage(item.optString("img_tvpeliculas"));
                                movie.setId(item.optString("id_tvpeliculas"));

                                topViewed.add(movie);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listAnswered();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listAnswered();
                    }
                }
        );
        requestQueue.add(currentRequest);
    }

    /**
     * Requests the catalogue from the current server. This fragment is both the listener and the
     * error listener, so a success goes to onResponse and a failure to onErrorResponse, which may
     * call this again with the next index.
     */
    private void loadMovies() {
        String url = serverUrls[serverIndex] + "/ss_ListarPeliculas.php";
        currentRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                params,
                VodFragment.this,
                VodFragment.this);
        requestQueue.add(currentRequest);
    }

    /**
     * Wraps the stored token, or "-" if none is stored, in the JSON object sent as the body of
     * every list request. It reads context, so it must run after context is set.
     */
    private void buildParams() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        Map<String, String> params = new HashMap<>();
        params.put("tk", sharedPref.getString("tk", "-"));
        this.params = new JSONObject(params);
    }


}
