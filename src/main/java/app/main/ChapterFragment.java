/*
 * Shows a list of episodes passed in through the fragment arguments, with an adaptive banner ad
 * placed above it. onCreateView inflates the layout, builds and inserts the ad view, finds the
 * RecyclerView and reads the episode list from the "canales" argument. The framework calls
 * onViewCreated after that, and it attaches a vertical linear layout manager and an EpisodeAdapter
 * over the list. The banner's size is worked out from the current screen width before its request
 * is sent.
 */
package app.main;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.EpisodeAdapter;
import app.vod.Program;
import app.core.AppUtils;

public class ChapterFragment extends Fragment {
    private List<Program> episodes;
    private RecyclerView recyclerView;
    EpisodeAdapter adapter;
    LinearLayoutManager layoutManager;
    AdView adView;


    /**
     * Converts the display width from pixels to density-independent units, which the adaptive
     * banner size is given in. For example, 1080 px at density 2.625 gives 411.43, and the int
     * cast truncates that to 411.
     */
    private AdSize createAdSize(){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    private void loadAd(){
        AdRequest request = new AdRequest.Builder().build();

        // Create and set the AdSize.
        AdSize adSize = createAdSize();
        // The size has to be set on the view before loadAd below sends the request.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(request);
    }

    private void setupAdView(View view){

        adView = new AdView(getActivity());

        // The ad unit id comes from the stored preference "3".
        String adUnitId = AppUtils.loadDecryptedPref("3", getContext());
        adView.setAdUnitId(adUnitId);

        LinearLayout adContainer = view.findViewById(R.id.linearlayout);
        // Index 0 puts the banner ahead of any children the container already holds from the
        // layout.
        adContainer.addView(adView,0);
        loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view =  inflater.inflate(R.layout.fragment_capitulo, container, false);

        setupAdView(view);
        // Kept in a field because the layout manager and adapter are only attached later, in
        // onViewCreated.
        recyclerView =  view.findViewById(R.id.recycler_capitulo);


        // The fragment must be created with an arguments bundle. Without one, getArguments returns
        // null and the read below throws.
        Bundle bundle = getArguments();
        // The cast requires the stored value to be an ArrayList. A missing entry leaves episodes
        // null for the adapter.
        episodes = (ArrayList<Program>) bundle.getSerializable("canales");




        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives whatever list onCreateView read, unchanged.
        adapter = new EpisodeAdapter(getContext(),episodes);

        recyclerView.setAdapter(adapter);


    }
}
