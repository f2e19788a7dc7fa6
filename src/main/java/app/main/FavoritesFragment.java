/*
 * Shows the channels saved in FavoriteStore as a grid, with a live name search, an adaptive
 * banner, and a message when nothing is saved. The store is read again each time the grid is
 * rebuilt, on view creation and on each configuration change, and the favorites field holds the
 * result of the last read. Search filters copies of that list into the adapter, and closing search
 * restores the list. The banner is built in onCreateView and destroyed in onDestroyView.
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.adapters.FavoriteChannelAdapter;
import app.core.AppUtils;
import app.data.FavoriteStore;
import app.vod.Channel;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements SearchView.OnQueryTextListener {

    private List<Channel> favorites;
    private TextView emptyText;
    private String emptyMessage;
    private RecyclerView favoritesRecycler;
    private FavoriteChannelAdapter favoritesAdapter;
    private FavoriteStore favoritesStore;
    private AdView adView;

    public FavoritesFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the banner made in setupAdView when the view is torn down.
        adView.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favoritos, container, false);
        getArguments();
        setupAdView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyText = view.findViewById(R.id.tv);
        // The layout's own text is kept as the empty-state message. The TextView is cleared when
        // favorites exist, so this copy is needed to restore the message when the list becomes
        // empty again.
        emptyMessage = emptyText.getText().toString();

        //Get favorite channels from storage
        favoritesStore = new FavoriteStore(getContext());
        favorites = favoritesStore.getFavorites();

        if (favorites.size() > 0) emptyText.setText("");
        favoritesRecycler = view.findViewById(R.id.recycler_canal);
        // ChannelAdapter's tap shows and hides the live screen's loading bar; here it is this screen's own
        LiveChannelsFragment.mainLoadingBar = view.findViewById(R.id.pbnd);

        // setupFavoritesList reads the store again and resets the text, so both steps above are
        // repeated there.
        setupFavoritesList();
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupFavoritesList();
    }

    private void setupFavoritesList() {
        // Reloading here picks up favorites added or removed since the last build, and a fresh
        // adapter is made for the new list.
        favorites = favoritesStore.getFavorites();
        // The message follows the list just loaded.
        emptyText.setText(favorites.size() < 1 ? emptyMessage : "");

        // The column count comes from AppUtils, given the activity and 100, and sets the grid's
        // width in columns.
        int columns = AppUtils.getColumnCount(getActivity(), 100);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
        favoritesRecycler.setLayoutManager(gridLayoutManager);

        favoritesAdapter = new FavoriteChannelAdapter(getContext(), favorites);
        favoritesRecycler.setAdapter(favoritesAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filters from favorites, which is the last list read from the store, not the previous
        // result, so shortening the query widens the match.
        List<Channel> filteredFavorites = filterFavorites(favorites, newText);
        favoritesAdapter.setFavorites(filteredFavorites);
        return true;
    }

    /**
     * Case-insensitive substring match on the name, keeping stored order. With query "news",
     * "World News" and "NEWS 24" are kept. An empty query keeps every favorite.
     */
    private List<Channel> filterFavorites(List<Channel> favoritos, String query) {
        query = query.toLowerCase();
        List<Channel> filteredFavorites = new ArrayList<>();

        for (Channel channel : favoritos){
            String channelName = channel.getName().toLowerCase();
            if (channelName.contains(query)) {
                filteredFavorites.add(channel);
            }
        }
        return filteredFavorites;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment adds no menu items. buscador must already be in the menu, or searchItem is
        // null and the next lines throw.
        MenuItem searchItem = menu.findItem(R.id.buscador);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing search puts back the full list from the last store read.
                favoritesAdapter.setFavorites(favorites);
                return true;
            }
        });
    }

    private AdSize buildAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // For example, 720 px at density 2.0 gives a width of 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getActivity(), adWidth);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void setupAdView(View view) {
        adView = new AdView(getActivity());
        // The unit id and the size must both be set before loadAd. The id is set here, and loadAd
        // sets the size right before it requests.
        adView.setAdUnitId(
                AppUtils.loadDecryptedPref("3", getContext()));
        LinearLayout mAdContainer = view.findViewById(R.id.linearlayout);
        // Inserting at index 0 puts the banner before the container's other children.
        mAdContainer.addView(adView, 0);
        loadAd();
    }
}
