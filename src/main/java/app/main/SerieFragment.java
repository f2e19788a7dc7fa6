/*
 * Shows the series passed in the "canales" argument as a searchable grid, with an adaptive banner
 * ad above it. onCreateView reads the arguments and builds the ad, then onViewCreated builds the
 * grid and turns on the search menu. Typing filters the list locally by name, and collapsing
 * search restores it. A configuration change rebuilds the grid from the full list.
 */
package app.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

import app.adapters.SeriesAdapter;
import app.core.AppUtils;
import app.vod.Movie;

public class SerieFragment extends Fragment implements SearchView.OnQueryTextListener{

    private RecyclerView recyclerView;
    private SeriesAdapter adapter;
    /**
     * Holds the full list from the arguments. Filtering never changes it, and it is what a
     * collapse or grid rebuild shows again.
     */
    private List<Movie> series;


    private AdView adView;

    private List<Movie> filterSeries(List<Movie> originalList, String query) {
        // Convertir texto de búsqueda a minúsculas para comparación.
        String filterText = query.toLowerCase();
        List<Movie> filteredList = new ArrayList<>();

        // Recorrer la lista original para filtrar coincidencias.

        for (Movie serie: originalList){
            // Both sides are lowercased, so the query "NIGHT" keeps the name "The Long Night". An
            // empty query matches every series.
            String serieName = serie.getName().toLowerCase();

            if(serieName.contains(filterText))
                filteredList.add(serie);
        }

        // Whether or not anything matched, the caller gets a list it can hand straight to the
        // adapter.
        if (!filteredList.isEmpty())
            return filteredList;

        return new ArrayList<>();
    }

    private AdSize computeAdSize() {
        // Obtener una referencia a la pantalla predeterminada.
        Display display =
                getActivity().getWindowManager().getDefaultDisplay();

        // Crear un objeto DisplayMetrics y establecerlo con la información
        // de la pantalla.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp: 720 px at density 2.0 gives exactly a 360 dp banner width.
        int adWidth = (int) (widthPixels / density);

        // Anchura completa en dp. Altura adaptativa.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getActivity(),
                adWidth);
    }

    private void setupGrid() {
        int width = 85;
        // 85 is the width handed to AppUtils to get the column count; the activity is passed as
        // the context here.
        int columnCount = AppUtils.getColumnCount(getActivity(), width);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),columnCount));
        // A new adapter built from series drops any active filter, so every call shows the full
        // list again.
        adapter = new SeriesAdapter(getContext(),series);
        recyclerView.setAdapter(adapter);
    }

    private void requestAd(){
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
        LinearLayout linearlayout = view.findViewById(R.id.linearlayout);
        // Index 0 places the banner before the views already in the container.
        linearlayout.addView(adView,0);
        requestAd();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_event);
        // Needs recyclerView from the line above and series, which onCreateView has already set.
        setupGrid();
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the AdView built for this view; onCreateView builds a new one if the view is
        // recreated.
        adView.destroy();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtrar series locales según el texto ingresado.
        List<Movie> filteredSeries = filterSeries(series,newText);
        // The adapter gets the filtered copy, so series itself stays whole for later queries.
        adapter.setSeries(filteredSeries);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, since filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout and adapter so the column count is asked for again after the change;
        // any search filter is lost.
        setupGrid();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.buscador);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // Acción al mostrar la vista de búsqueda.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Restaurar lista completa al cerrar la búsqueda.
                        adapter.setSeries(series);
                        // Returning true lets the search item collapse.
                        return true;
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_serie,container,false);
        series = new ArrayList<>();
        // The series list must be set here, before onViewCreated hands it to the adapter in
        // setupGrid.
        series = (ArrayList<Movie>) getArguments().getSerializable("canales");
        // Needs the inflated view, whose container receives the banner.
        setupAdView(view);
        return view;
    }
}
