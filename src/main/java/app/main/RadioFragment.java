/*
 * Shows the channels passed in the "canales" argument as a searchable list, with an adaptive
 * banner ad above it. onCreateView reads the arguments and the display rotation, then builds the
 * ad. onViewCreated chooses the layout from that rotation and sets the adapter. Each change in the
 * search text hands the adapter a freshly filtered list, and collapsing search restores the full
 * one.
 */
package app.main;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.RadioAdapter;
import app.core.AppUtils;
import app.vod.Channel;

public class RadioFragment extends Fragment implements
        SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private RadioAdapter adapter;
    private List<Channel> channels;
    /**
     * Read once in onCreateView. setupLayout uses it to pick either one column or two.
     */
    private int rotation;

    private AdView adView;

    /**
     * Matches a lowercased substring, so the query "rock" keeps "Radio Rock FM". An empty query
     * matches every name, which brings the whole list back when the text is cleared.
     */
    private List<Channel> filterChannels(List<Channel> originalList, String query) {
        String filterText = query.toLowerCase();
        List<Channel> filteredList = new ArrayList<>();

        // Recorrer la lista original para filtrar los canales.
        for (Channel channel : originalList) {
            String channelName = channel.getName().toLowerCase();

            if (channelName.contains(filterText)) {
                filteredList.add(channel);
            }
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
        // Converts pixels to dp: 1440 px at density 3.5 gives 411.4, truncated to a 411 dp banner
        // width.
        int adWidth = (int) (widthPx / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getActivity(),
                adWidth
        );
    }

    private void setupLayout() {
        // The natural and upside-down orientations get a single-column list; the two sideways
        // ones get two columns.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(getContext())
            );
        } else {
            recyclerView.setLayoutManager(
                    new GridLayoutManager(getContext(), 2)
            );
        }

        adapter = new RadioAdapter(getContext(), channels);
        recyclerView.setAdapter(adapter);
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();

        adView.setAdSize(adSize);
        // The size is set before loadAd, because an AdView needs its size before it can load.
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

        recyclerView = view.findViewById(R.id.recycler_radio);

        setHasOptionsMenu(true);
        // Needs recyclerView from the line above and rotation from onCreateView, which runs before
        // this method.
        setupLayout();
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
        // Filtrar lista local usando el texto recibido.
        List<Channel> filteredChannels =
                filterChannels(channels, newText);

        // The adapter always gets a new list, so filtering never changes channels itself.
        adapter.setChannels(filteredChannels);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, since filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {

        MenuItem searchItem =
                menu.findItem(R.id.buscador_r);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(
                searchItem,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Restaurar lista completa al cerrar búsqueda.
                        adapter.setChannels(channels);
                        // Returning true lets the search item collapse.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        return true;
                    }
                }
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view =
                inflater.inflate(
                        R.layout.fragment_radio,
                        container,
                        false
                );

        channels = new ArrayList<>();
        // The channel list must be set here, before onViewCreated passes it to the adapter in
        // setupLayout.
        channels =
                (ArrayList<Channel>)
                        getArguments().getSerializable("canales");

        // The rotation is taken here, so it must be read before onViewCreated calls setupLayout.
        rotation = getActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getRotation();

        setupAdView(view);

        return view;
    }
}
