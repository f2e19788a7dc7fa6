/*
 * Shows movie posters and opens a detail screen for the tapped movie. Binding loads each poster
 * through Glide and attaches a click handler. The handler fills the shared intent field with the
 * movie, the whole list and the movie's index, then calls launchWithAd, which prepares an
 * interstitial and starts that intent. setMovies replaces the backing list with a copy and redraws
 * every row.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.Movie;

import com.app.player.lts.Class.DetallePelicula;
import com.app.player.lts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.MobileAds;

import app.core.AdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {

    public List<Movie> movies;
    private Context context;
    /**
     * Each click writes it and launchWithAd reads it, so it must be assigned before launchWithAd
     * runs. It holds only the latest click's intent.
     */
    Intent intent;

    public static class MovieHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView poster;

        public MovieHolder(View v) {
            super(v);

            poster = v.findViewById(R.id.img_ps);
            card = v.findViewById(R.id.card_ps);
        }

    }

    public MovieAdapter(Context c, List<Movie> movies) {
        this.movies = movies;
        this.context = c;
    }

    public void setMovies(List<Movie> mov) {
        // Copies into a new ArrayList, so later changes to the caller's list don't reach the
        // adapter. The copy is also Serializable, which the "all" extra needs.
        this.movies = new ArrayList<>();
        this.movies.addAll(mov);
        notifyDataSetChanged();
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ps, parent, false);

        return new MovieHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Casts the context to Activity, so the adapter must be built with an Activity context. Called
     * from the click handler, a ClassCastException here lands in its catch block and shows the
     * toast. Ad initialization and interstitial preparation both happen before startActivity.
     */
    public void launchWithAd() {
        MobileAds.initialize(context);
        new AdManager().prepareInterstitial((Activity) context);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, final int position) {
        loadPoster(movies.get(position).getImage(), holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Movie mov = movies.get(position);

                try {
                    intent = new Intent(context, DetallePelicula.class);
                    intent.putExtra("imgIMDB", mov.getImage());
                    intent.putExtra("pma", mov);
                    // The cast throws ClassCastException if the current list is not Serializable,
                    // and that also ends in the catch block's toast.
                    intent.putExtra("all", (Serializable) movies);
                    // The bound position, which matches the movie's index in the "all" list.
                    intent.putExtra("i", position);
                    launchWithAd();
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "Película no disponible",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    private void loadPoster(String url, MovieHolder holder){

        // Both listener callbacks return false, which leaves Glide's default handling in place, so
        // the image or error drawable is set on the view as usual. thumbnail(0.5f) shows a
        // half-size version first. DiskCacheStrategy.ALL caches both the source and the cropped
        // result.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .thumbnail(0.5f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);
    }
}
