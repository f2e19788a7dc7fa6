/*
 * Shows one tab's movies in a searchable grid with an adaptive banner ad above it. onCreateView
 * takes the tab's list from the "canales" argument, posts a request carrying the stored "tk" token
 * for the full movie list, and builds the ad. onViewCreated then builds the grid and turns on the
 * search menu. onResponse stores the downloaded movies without changing the grid. Search text is
 * matched against that downloaded list once it exists and against the tab's list before then.
 * Collapsing search or a configuration change puts the tab's list back.
 */
package app.main;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.MovieAdapter;
import app.core.AppUtils;
import app.vod.Movie;
import toolbox.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own search listener and also both Volley listeners for the request posted in
 * loadMovies.
 */
public class MovieFragment extends Fragment implements
        SearchView.OnQueryTextListener,
        Response.Listener<JSONObject>,
        Response.ErrorListener {

    private RecyclerView recyclerView;
    private MovieAdapter adapter;
    /**
     * Comes from the arguments. It is what the grid first shows, what an empty query returns and
     * what collapsing the search restores.
     */
    private List<Movie> tabMovies;
    /**
     * Stays null until onResponse runs; while it is null, onQueryTextChange searches tabMovies
     * instead.
     */
    private List<Movie> movies;
    private RequestQueue requestQueue;
    private JsonObjectRequest request;
    private ImageView sadImage;

    private AdView adView;
    /**
     * Starts false, so only the first empty query text is swallowed without touching the list;
     * later empty text goes through filterMovies and gives back tabMovies.
     */
    boolean emptyQueryHandled;

    // Indica si la búsqueda está vacía para manejar el evento de vaciado una sola vez.

    private void loadMovies() {
        // Recuperar token desde preferencias compartidas.
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        // With no stored token, "-" is sent, so the body always carries a "tk" key.
        String token = prefs.getString("tk", "-");

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("tk", token);

        JSONObject jsonParams = new JSONObject(requestParams);

        // Endpoint para obtener películas.
        String url = "https://api.service.example/e/ss_ListarPeliculasSinGenero.php";

        // Crear y agregar la petición a la cola de Volley.
        request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonParams,
                this,
                this
        );

        // The reply reaches this fragment's onResponse or onErrorResponse, since the fragment was
        // passed as both listeners.
        requestQueue.add(request);
    }

    /**
     * An empty query returns the argument list ("tabMovies"), not the downloaded one. A non-empty
     * query searches originalList without regard to case.
     */
    private List<Movie> filterMovies(List<Movie> originalList, String query) {
        // Mantener lista original si la búsqueda está vacía.

        if (query.isEmpty()) {
            return tabMovies;
        }

        // Both sides are lowercased, so a query of "MAT" matches the name "The Matrix".
        String filterText = query.toLowerCase();
        List<Movie> filteredList = new ArrayList<>();

        for (Movie movie : originalList) {
            if (movie.getName().toLowerCase().contains(filterText)) {
                filteredList.add(movie);
            }
        }

        if (filterText.isEmpty()) {
            return tabMovies;
        }

        // This only shows the image; onQueryTextChange hides it before every filter, so it
        // reflects the latest query alone.
        if (filteredList.isEmpty()) {
            sadImage.setVisibility(View.VISIBLE);
        }

        return filteredList;
    }

    private AdSize computeAdSize() {
        Display display =
                getActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPx = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp: 1080 px at density 2.75 gives 392.7, truncated to a 392 dp banner
        // width.
        int adWidth = (int) (widthPx / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getActivity(),
                adWidth
        );
    }

    private void setupGrid() {
        try {
            int width = 85;
            // 85 is the width handed to AppUtils to get the column count.
            int columnCount = AppUtils.getColumnCount(getContext(), width);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
            adapter = new MovieAdapter(getContext(),tabMovies);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            System.out.println("exception: "+e.getMessage());
        }

    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();

        // The size is set before loadAd, because an AdView needs its size before it can load.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void setupAdView(View view) {
        adView = new AdView(getActivity());
        // The key "3" gives the ad unit id.
        adView.setAdUnitId(AppUtils.loadDecryptedPref("3",getContext()));

        LinearLayout adContainer =
                view.findViewById(R.id.linearlayout);

        // Index 0 places the banner before the views already in the container.
        adContainer.addView(adView, 0);

        requestAd();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_canal);
        // Runs after onCreateView, so tabMovies is already set from the arguments.
        setupGrid();

        setHasOptionsMenu(true);
        // sadImage is bound only here, so onQueryTextChange and filterMovies can run only once the
        // view exists.
        sadImage = view.findViewById(R.id.sad);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the AdView built for this view; onCreateView builds a new one if the view is
        // recreated.
        adView.destroy();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Inicializar listas de películas.
        movies = new ArrayList<>();

        // Extraer arreglo de películas desde el response.
        JSONArray moviesArray =
                response.optJSONArray("peliculasLink");

        try {
            // If parsing fails part way, the movies added before the failure stay in the list.
            for (int i = 0; i < moviesArray.length(); i++) {
                Movie movie = new Movie();
                JSONObject item = moviesArray.getJSONObject(i);

                movie.setName(item.optString("nombre_tvpeliculas"));
                movie.setImage(item.optString("img_tvpeliculas"));
                movie.setId(item.optString("id_tvpeliculas"));

                movies.add(movie);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!emptyQueryHandled) {
            if (newText.isEmpty()) {
                emptyQueryHandled = true;
                return true;
            }
        }
        sadImage.setVisibility(View.GONE);

        // Filtrar nombres por el texto ingresado. Until the server list has arrived (or when it
        // failed), the tab's own list is searched.
        List<Movie> filteredMovies =
                filterMovies(movies != null ? movies : tabMovies, newText);

        // Replaces the adapter's list with the filter result; for empty text this is tabMovies
        // itself.
        adapter.setMovies(filteredMovies);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, since filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid so the column count follows the new width. The adapter is recreated
        // from tabMovies, which drops any active filter.
        setupGrid();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {

        MenuItem searchItem =
                menu.findItem(R.id.buscador);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);

        // Registrar listener para búsqueda en tiempo real.
        searchView.setOnQueryTextListener(this);

        // Controlar expansión y colapso del buscador.


        MenuItemCompat.setOnActionExpandListener(
                searchItem,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Restaurar lista completa.
                        adapter.setMovies(tabMovies);
                        // Returning true lets the search item collapse.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // Returning true lets the search item expand.
                        return true;
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view =
                inflater.inflate(
                        R.layout.fragment_pelicula,
                        container,
                        false
                );

        tabMovies = new ArrayList<>();
        // The tab's list must be read here, before onViewCreated, where setupGrid hands it to the
        // adapter.
        tabMovies =
                (ArrayList<Movie>)
                        getArguments().getSerializable("canales");

        System.out.println("llegaron: "+tabMovies.size());
        requestQueue =
                VolleySingleton.getRequestQueue(
                        getContext()
                );

        // Needs requestQueue from the line above. onResponse touches no views, so the reply can
        // arrive before or after the grid exists.
        loadMovies();

        // Needs the inflated view, whose container receives the banner.
        setupAdView(view);

        return view;
    }
}
