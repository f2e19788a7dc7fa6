/*
 * Shows channel groups as named cards and ties them to the live-channel list kept by
 * LiveChannelsFragment. Binding reads the fragment's current position and highlights the group
 * whose index range contains it. A tap asks the fragment to scroll to that group's first channel
 * and then to the group's own row. The two style helpers swap one pair of colors between the card
 * background and the text.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.groups.ChannelGroup;
import app.main.LiveChannelsFragment;

import com.app.player.lts.R;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreHolder> {

    private List<ChannelGroup> genres;
    /**
     * Static, so every instance shares it. Each new adapter overwrites it, and the style helpers
     * use whichever context was set last.
     */
    private static Context context;

    public GenreAdapter(Context context, List<ChannelGroup> genres) {
        this.genres = genres;
        this.context = context;
    }

    /**
     * Paints the card with colorText and the text with colorPrimaryDark. applyHighlightStyle uses
     * the same two colors the other way round.
     */
    private void applyNormalStyle(CardView card, TextView textView) {
        card.setCardBackgroundColor(context.getResources().getColor(R.color.colorText));
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

    private void applyHighlightStyle(CardView card, TextView textView) {
        card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        textView.setTextColor(context.getResources().getColor(R.color.colorText));
    }

    private void styleCard(GenreHolder holder, ChannelGroup group) {
        // The range check includes both ends. With startIndex 10 and endIndex 19, a current
        // position of 10, 15 or 19 gets the highlight, while 9 or 20 gets the normal style. Both
        // branches set both colors, so a recycled holder never keeps an earlier row's highlight.
        if(LiveChannelsFragment.getCurrentPosition() >= group.getStartIndex() &&
                LiveChannelsFragment.getCurrentPosition() <= group.getEndIndex()) {
            applyHighlightStyle(holder.card, holder.name);
        } else {
            applyNormalStyle(holder.card, holder.name);
        }
    }

    public static class GenreHolder extends RecyclerView.ViewHolder {

        public CardView card;
        private TextView name;

        public GenreHolder(View itemView) {

            super(itemView);

            card = itemView.findViewById(R.id.card_genre);
            name = itemView.findViewById(R.id.genre_name);

        }
    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_genre, parent, false);

        return new GenreHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final GenreHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.name.setText(genres.get(position).getName());
        styleCard(holder, genres.get(position));
        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                System.out.println("--- RV position: " + position);
                // Scrolls the channel list to the group's first channel and then the genre list to
                // this row. Both use the position captured when the row was bound.
                LiveChannelsFragment.scrollToChannel(genres.get(position).getStartIndex());
                LiveChannelsFragment.scrollToGenre(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }
}
