/*
 * Binds a list of Program episodes to a RecyclerView with one item_capitulo row each, showing the
 * episode name and synopsis. The holder looks up both text views once, so each bind only sets the
 * text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vod.Program;

import com.app.player.lts.R;

import java.util.List;

/**
 * The episodes of one season: name and synopsis.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder> {

    private List<Program> episodes;

    public static class EpisodeHolder extends RecyclerView.ViewHolder {

        TextView name, synopsis;

        public EpisodeHolder(View v) {
            super(v);

            name = v.findViewById(R.id.nombre_capitulo);
            synopsis = v.findViewById(R.id.sinopsis_capitulo);
        }
    }

    /**
     * The Context argument is not kept, and the list reference is stored as given, so later
     * changes to that list reach the adapter only once the caller notifies it.
     */
    public EpisodeAdapter(Context c, List<Program> episodes) {
        this.episodes = episodes;
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_capitulo, parent, false);

        return new EpisodeHolder(v);
    }

    @Override
    public void onBindViewHolder(EpisodeHolder holder, final int position) {
        // The position indexes the episodes list directly, so getItemCount and this lookup both
        // depend on the same list.
        Program episode = episodes.get(position);

        holder.name.setText(episode.getName());
        holder.synopsis.setText(episode.getSynopsis());
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }
}
