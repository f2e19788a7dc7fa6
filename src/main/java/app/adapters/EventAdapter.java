/*
 * Shows sports events in a RecyclerView, one item_evento card per Event. The holder caches the
 * card's views, and onBindViewHolder fills in the phase, the team names, a "home - away" score and
 * a "date time" line. Glide loads both team logos into their image views. A tap on any card starts
 * the TvPlayerEvento activity from the stored context.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.Event;

import com.app.player.lts.R;
import com.app.player.lts.Class.TvPlayerEvento;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * One card per sports event: phase, teams with their logos, score, date and time. A tap opens the
 * event player, TvPlayerEvento.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {

    /**
     * Kept for Glide and for starting the player activity from the click listener.
     */
    private Context context;
    private List<Event> events;

    public static class EventHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView localLogo, awayLogo;
        TextView phase, localTeam, score, awayTeam, date;

        public EventHolder(View v) {
            super(v);

            card = v.findViewById(R.id.card_evento);
            phase = v.findViewById(R.id.fase_evento);
            localLogo = v.findViewById(R.id.img_local);
            localTeam = v.findViewById(R.id.local);
            score = v.findViewById(R.id.resultado);
            awayTeam = v.findViewById(R.id.visita);
            awayLogo = v.findViewById(R.id.img_visita);
            date = v.findViewById(R.id.fecha_evento);
        }
    }

    public EventAdapter(Context c, List<Event> events) {
        this.events = events;
        this.context = c;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evento, parent, false);

        return new EventHolder(v);
    }

    /**
     * DiskCacheStrategy.ALL keeps both the downloaded source and the resized image on disk, so a
     * logo that scrolls back into view loads from cache instead of being fetched again.
     */
    private void loadLogo(String url, ImageView logo) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logo);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, final int position) {
        final Event event = events.get(position);

        holder.phase.setText(event.getPhase());
        holder.localTeam.setText(event.getLocalTeam());
        holder.awayTeam.setText(event.getAwayTeam());
        // String concatenation joins the two scores around " - ": scores 2 and 1 show as "2 - 1".
        holder.score.setText(event.getHomeScore() + " - " + event.getAwayScore());
        holder.date.setText(event.getDate() + " " + event.getTime());
        loadLogo(event.getLocalLogo(), holder.localLogo);
        loadLogo(event.getAwayLogo(), holder.awayLogo);

        // A new listener is set on every bind, so a recycled holder drops the one it had from an
        // earlier position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, TvPlayerEvento.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
