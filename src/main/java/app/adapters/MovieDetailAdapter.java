/*
 * Shows related-movie posters inside the movie detail screen. Unlike MovieAdapter, a tap starts no
 * activity and shows no ad. It passes the tapped movie's image URL, and then the movie with its
 * position, to static methods on DetallePelicula. Posters load through Glide with a half-size
 * thumbnail and a cross-fade.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.Movie;

import com.app.player.lts.Class.DetallePelicula;
import com.app.player.lts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MovieDetailAdapter extends RecyclerView.Adapter<MovieDetailAdapter.MovieDetailHolder> {

    /**
     * Public and used as passed to the constructor, without a copy. getItemCount reads its size on
     * every call, so the row count follows this list.
     */
    public List<Movie> movies;
    private Context context;

    public static class MovieDetailHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView poster;

        public MovieDetailHolder(View v) {

            super(v);

            poster = v.findViewById(R.id.img_pelicula_detalle);
            card = v.findViewById(R.id.card_pelicula_detalle);
        }

    }

    public MovieDetailAdapter(Context c, List<Movie> movies) {
        this.movies = movies;
        this.context = c;
    }

    @Override
    public MovieDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pelicula_detalle, parent, false);

        return new MovieDetailHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(MovieDetailHolder holder, final int position) {
        loadPoster(movies.get(position).getImage(), holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Movie mov = movies.get(position);

                // Order of calls: the poster URL first, then the movie together with its bound
                // position.
                DetallePelicula.loadPoster(mov.getImage());
                DetallePelicula.replaceMovie(position, mov);
            }
        });
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    private void loadPoster(String url, MovieDetailHolder holder){

        // crossFade animates the image in when it arrives. DiskCacheStrategy.ALL keeps both the
        // source and the center-cropped result on disk.
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .crossFade()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);
    }
}
