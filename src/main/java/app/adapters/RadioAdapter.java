/*
 * Lists radio stations as cards with a name and a logo, and starts an audio player for the tapped
 * one. Binding sets the name, loads the logo through Glide and attaches a click handler. The
 * handler fills the shared intent with the station's stream URL, id, image and name plus a fixed
 * tag, then calls launchWithAd to prepare an interstitial and start it. setChannels swaps in a
 * copy of a new list and redraws all rows.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.Channel;

import com.app.player.lts.Class.AudioPlayer;
import com.app.player.lts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.MobileAds;

import app.core.AdManager;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioHolder> {

    private Context context;
    public List<Channel> channels;
    /**
     * Shared across clicks. It is set in onClick and read by launchWithAd, so launchWithAd must
     * run after it is assigned.
     */
    Intent intent;

    public static class RadioHolder extends RecyclerView.ViewHolder {

        private CardView card;
        private ImageView logo;
        private TextView name;

        public RadioHolder(View v) {

            super(v);

            name = v.findViewById(R.id.nombre_canal);
            card = v.findViewById(R.id.card_radio2);
            logo = v.findViewById(R.id.img_canal);
        }

    }

    public RadioAdapter(Context c, List<Channel> radios) {
        this.channels = radios;
        this.context = c;
    }

    @Override
    public RadioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio2, parent, false);

        return new RadioHolder(v);
    }

    /**
     * Applies no thumbnail or crop, unlike the poster adapters. The logo is cached on disk in both
     * source and final form.
     */
    private void loadLogo(RadioHolder holder, String logoUrl){
        Glide.with(context)
                .load(logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.logo);
    }

    public void setChannels(List<Channel> rds) {
        // Copies the list so later changes to the caller's list don't alter the adapter's rows.
        this.channels = new ArrayList<>();
        this.channels.addAll(rds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Needs an Activity context for the cast. The click handler calls it with no try/catch around
     * it. The ad setup runs before the player activity starts.
     */
    public void launchWithAd() {
        MobileAds.initialize(context);
        new AdManager().prepareInterstitial((Activity) context);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RadioHolder holder, final int position) {

        holder.name.setText(channels.get(position).getName());
        loadLogo(holder, channels.get(position).getImage());

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Channel rd = channels.get(position);

                intent = new Intent(context, AudioPlayer.class);
                intent.putExtra("url", rd.getUrl());
                String titleStream = rd.getName().replace(" ", "%20");
                // Every station sends the same fixed tag "RD_" under the key "ta".
                intent.putExtra("ta", "RD_");
                intent.putExtra("id", rd.getId());
                intent.putExtra("img", rd.getImage());
                intent.putExtra("nombre", rd.getName());
                launchWithAd();
            }
        });
    }

}
