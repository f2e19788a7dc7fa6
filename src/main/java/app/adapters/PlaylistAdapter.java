/*
 * Lists the entries of one playlist, each a VideoSource with a name and URL, and hands a tapped
 * entry to OpcionRepActivity. The "ta", "da" and "id" extras carry fixed values ("-1_", "-1",
 * "-1") that differ from those VideoAdapter sends for local files.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.core.VideoSource;

import com.app.player.lts.R;
import com.app.player.lts_player.Other.OpcionRepActivity;

import java.util.ArrayList;

/**
 * Each row shows a source's name and opens playback of its URL; the list is held as passed in,
 * not copied.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    Context context;
    ArrayList<VideoSource> videos;

    public PlaylistAdapter(ArrayList<VideoSource> videos, Context context){
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, final int pos) {
        holder.nameView.setText(videos.get(pos).getName());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read from the list when tapped, using the position captured at bind
                // time.
                Intent intent = new Intent(context, OpcionRepActivity.class);
                intent.putExtra("url", videos.get(pos).getUrl());
                intent.putExtra("ta", "-1_");
                intent.putExtra("da", "-1");
                intent.putExtra("id", "-1");
                context.startActivity(intent);
            }
        });

    }


    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_item_m3u, viewGroup, false);
        return new PlaylistViewHolder(v);
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder{
        CardView cardView;
        TextView nameView;

        PlaylistViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cv);
            nameView = view.findViewById(R.id.name_item);
        }
    }
}
