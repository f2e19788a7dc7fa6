/*
 * Shows the channels of one stored playlist. onCreateView reads the list id "idL" and the list
 * name "nombreL" from the arguments. onViewCreated uses the name as the title and loads the
 * channels for that id from FavoriteStore into a PlaylistAdapter, or shows an error toast when
 * none are found.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;

import app.adapters.PlaylistAdapter;
import app.core.VideoSource;
import app.data.FavoriteStore;

import java.util.ArrayList;

public class PlaylistItemsFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PlaylistAdapter adapter;
    /**
     * Both stay null when the arguments are absent, which leaves the title empty and finds no
     * channels.
     */
    String listId, listName;

    FavoriteStore repository;

    public PlaylistItemsFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(listName);
        repository = new FavoriteStore(getContext());
        recyclerView = view.findViewById(R.id.rvItem);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        System.out.println("nombre lista: " + listName);
        System.out.println("id de la lista: " + listId);
        // Channels are matched by the list id that saveChannels set.
        ArrayList<VideoSource> list = repository.getChannels(listId);

        // For a null or empty result no adapter is set, so the RecyclerView stays blank behind the
        // toast.
        if (list != null && !list.isEmpty()) {
            adapter = new PlaylistAdapter(list, getContext());
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            listId = getArguments().getString("idL");
            listName = getArguments().getString("nombreL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_items_lista, container, false);
    }
}
