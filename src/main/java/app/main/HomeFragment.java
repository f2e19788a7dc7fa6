/*
 * Shows a home screen with three buttons. One opens the live channel list with the code and pass
 * received as arguments, one opens the video files screen, and one asks a server for an address
 * and opens it in whichever app handles it. url, code and pass come from the arguments in
 * onCreateView, are written to the saved state, and are read back in onViewStateRestored, which
 * the framework calls after onViewCreated. onViewCreated looks up and wires the buttons and loads
 * a native ad. After each configuration change the same steps run again on a freshly inflated
 * layout inside the existing root view.
 */
package app.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.player.lts.R;
import com.google.android.gms.ads.MobileAds;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import app.core.AdManager;
import toolbox.VolleySingleton;

public class HomeFragment extends Fragment {

    Button networkStreamButton;
    Button myVideosButton;
    Button joinCommunityButton;
    /**
     * These hold the argument values, and all three stay null if the arguments could not be read.
     */
    String url, code, pass;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // For a fragment created without arguments, getArguments returns null and the first
        // getString throws. The catch then shows a toast and leaves the fields as they were.
        try{
            url = getArguments().getString("url");
            code = getArguments().getString("code");
            pass = getArguments().getString("pass");
        }catch(Exception e){
            Toast.makeText(getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();

        }

        // inflateBrowser inflates this same layout again after a configuration change.
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    private void openMyVideos(){
        Fragment myVideosFragment = new VideoFilesFragment();
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // Putting the transaction on the back stack lets the back button return to this screen.
        transaction.addToBackStack(null);

        // Replace whatever is in content_frame with this fragment
        transaction.replace(R.id.content_frame, myVideosFragment);

        // Commit the transaction
        transaction.commit();
    }
    private void openNetworkStream(){
        Bundle bundle = new Bundle();
        // Only code and pass are handed to the channel list; url is not passed on.
        bundle.putString("code", code);
        bundle.putString("pass", pass);

        Fragment fragment = new LiveChannelsFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.addToBackStack(null);

        // Replace whatever is in content_frame with this fragment
        transaction.replace(R.id.content_frame, fragment);

        // Commit the transaction
        transaction.commit();
    }

    private void openTelegramGroup(){
        // The whole response body is used as the address to open, so the server has to reply with
        // a bare URI string.
        StringRequest request = new StringRequest(
                Request.Method.GET,
                "https://server.example/grupotelegram",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that lands after the user has left the screen is dropped.
                        if (!isAdded()) return;
                        if(!response.isEmpty()){
                            // ACTION_VIEW lets the system pick the app that handles the returned
                            // address.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                            startActivity(intent);
                        }else{
                            Toast.makeText(getContext(), "Ocurrió un error",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), "Ocurrió un error",
                                Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Volley runs the request in the background and calls the listeners back on the main
        // thread, which is why they can show toasts and start activities directly.
        VolleySingleton.getRequestQueue(getContext()).add(request);


    }
    private void inflateBrowser(LayoutInflater inflater, ViewGroup container){
        // Clears the old children of the root so the new layout is not added beside them.
        container.removeAllViewsInLayout();
        // With container passed as the root, the new layout is attached to it and container is
        // returned, so the lookups below search the new children.
        View view = inflater.inflate(R.layout.fragment_browser, container);
        networkStreamButton = view.findViewById(R.id.network_stream_btn);
        myVideosButton = view.findViewById(R.id.my_videos_btn);
        joinCommunityButton = view.findViewById(R.id.join_community_btn);

        setupButtons();
        // Each call initializes the ads library again and loads a new native ad into the fresh
        // views.
        initAds(view);
    }
    private void setupButtons(){

        // Making each button focusable, in touch mode as well, lets it take focus during keyboard
        // or directional-pad navigation.
        networkStreamButton.setFocusable(true);
        networkStreamButton.setFocusableInTouchMode(true);
        myVideosButton.setFocusable(true);
        myVideosButton.setFocusableInTouchMode(true);
        joinCommunityButton.setFocusable(true);
        joinCommunityButton.setFocusableInTouchMode(true);

        networkStreamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNetworkStream();
            }
        });

        myVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMyVideos();
            }
        });

        joinCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTelegramGroup();
            }
        });
    }

    private void initAds(View view){
        MobileAds.initialize(getContext());
        AdManager adManager = new AdManager();
        adManager.loadNativeAd(getActivity(), view);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what onViewStateRestored reads back when the fragment is
        // recreated.
        outState.putString("url",url);
        outState.putString("code", code);
        outState.putString("pass", pass);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState);

        getActivity().setTitle("Home");
        networkStreamButton = view.findViewById(R.id.network_stream_btn);
        myVideosButton = view.findViewById(R.id.my_videos_btn);
        joinCommunityButton = view.findViewById(R.id.join_community_btn);

        setupButtons();
        initAds(view);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        try{

            // On first creation savedInstanceState is null, so this line throws and the catch
            // keeps the argument values. After a recreation, the saved values replace them.
            url = savedInstanceState.getString("url");
            code = savedInstanceState.getString("code");
            pass = savedInstanceState.getString("pass");
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The cast needs the fragment's root view to be a ViewGroup. The rebuilt layout then picks
        // up the resources for the new configuration.
        inflateBrowser(LayoutInflater.from(getActivity()), (ViewGroup) getView());
    }
}
