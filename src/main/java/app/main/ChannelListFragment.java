/*
 * Shows one category's channels, handed in through the fragment arguments, as a vertical list with
 * a live name search and an adaptive banner ad above the content. onCreateView reads the list and
 * builds the ad, onViewCreated attaches the adapter and turns on the options menu, and the search
 * callbacks then swap filtered copies into that adapter. The full list in channels is not changed
 * here, so each filter and each close of the search box starts again from it.
 */
package app.main;

import android.content.Context;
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

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.adapters.ChannelAdapter;
import app.core.AppUtils;
import app.vod.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends Fragment implements SearchView.OnQueryTextListener {

    private List<Channel> channels;
    private Context context;
    private ChannelAdapter channelAdapter;
    private RecyclerView channelRecycler;
    private static boolean showAllChannels;
    AdView adView;

    public ChannelListFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);

        channels = new ArrayList<>();
        Bundle args = getArguments();
        // Arguments are required: without a bundle getArguments returns null and this line throws.
        // The list stored under "canales" replaces the empty one made just above.
        channels = (ArrayList<Channel>) args.getSerializable("canales");

        // The flag is static, so once set it stays true for every later instance in the same
        // process.
        if(args.getBoolean("esTodos"))
            showAllChannels = true;

        setupAdView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        channelRecycler = view.findViewById(R.id.recycler_canal);
        // ChannelAdapter's tap shows and hides the live screen's loading bar; here it is this screen's own
        LiveChannelsFragment.mainLoadingBar = view.findViewById(R.id.pbnd);

        // The null check comes first so a missing list does not throw on isEmpty. Only a non-empty
        // list whose first channel has a category id other than "7" gets an adapter and the search
        // menu; in the other cases neither is set up.
        if (channels != null && !channels.isEmpty() && !channels.get(0).getCategoryId().equals("7")){
            setupChannelList();
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a new layout manager and a fresh adapter over the full list, which also drops any
        // filter that was showing.
        setupChannelList();
    }

    public void setupChannelList(){
        AppUtils.getColumnCount(getActivity(), 100);
        channelRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A new adapter is bound to the full channels list on every call.
        channelAdapter = new ChannelAdapter(getActivity(), channels);
        channelRecycler.setAdapter(channelAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters from the full list, not the last result, so deleting characters widens the match
        // again.
        List<Channel> filteredChannels = filterChannels(channels, newText);
        channelAdapter.setChannels(filteredChannels);
        return true;
    }

    /**
     * Case-insensitive substring match on the name, keeping list order. With query "hd", "Sports
     * HD" and "HDTV 1" are kept and "News" is not. An empty query keeps every channel, because
     * every string contains "".
     */
    private List<Channel> filterChannels(List<Channel> channels, String query) {
        query = query.toLowerCase();
        List<Channel> filteredChannels = new ArrayList<>();

        for (Channel channel : channels){
            String channelName = channel.getName().toLowerCase();
            if (channelName.contains(query)) {
                filteredChannels.add(channel);
            }
        }
        return filteredChannels;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // The fragment inflates no menu of its own, so it works on items already in menu. If
            // menu is empty, getItem(0) throws and the catch only logs it.
            menu.getItem(0).setVisible(true);
        }catch (Exception e){e.printStackTrace();}

        // If buscador is not in the menu, searchItem is null and the next lines throw.
        MenuItem searchItem = menu.findItem(R.id.buscador);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search box puts the full, unfiltered list back into the adapter.
                channelAdapter.setChannels(channels);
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
        // AdSize takes the width in density-independent pixels. For example, 1080 px at density
        // 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void setupAdView(View view) {
        adView = new AdView(getActivity());
        // AdMob needs the unit id and the size set before loadAd. This sets the id, and loadAd
        // sets the size just before it requests.
        adView.setAdUnitId(
                AppUtils.loadDecryptedPref("3", getContext()));
        LinearLayout mAdContainer = view.findViewById(R.id.linearlayout);
        // Index 0 puts the banner ahead of the container's other children.
        mAdContainer.addView(adView, 0);
        loadAd();
    }
}
