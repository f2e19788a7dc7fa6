package com.app.player.lts.Class;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.adapters.MovieDetailAdapter;
import app.core.AppUtils;
import app.vod.Movie;

/**
 * Movie detail: poster, title and synopsis of the movie MovieAdapter sends, and the list it came
 * from; tapping a movie of the list shows that one instead.
 */
public class DetallePelicula extends AppCompatActivity {

    /**
     * Static, so MovieDetailAdapter can change the screen that is showing; every onCreate replaces
     * them.
     */
    private static ImageView posterView;
    private static TextView nameView, synopsisView;
    private static RecyclerView moviesRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_pelicula);

        posterView = findViewById(R.id.imgPelicula);
        nameView = findViewById(R.id.nombrePelicula);
        synopsisView = findViewById(R.id.sinopsisPelicula);
        moviesRecycler = findViewById(R.id.recycler_peliculas);

        Intent intent = getIntent();
        List<Movie> movies = (List<Movie>) intent.getSerializableExtra("all");
        moviesRecycler.setLayoutManager(new GridLayoutManager(this, AppUtils.getColumnCount(this, 100)));
        moviesRecycler.setAdapter(new MovieDetailAdapter(this, movies));

        loadPoster(intent.getStringExtra("imgIMDB"));
        replaceMovie(intent.getIntExtra("i", 0), (Movie) intent.getSerializableExtra("pma"));
    }

    public static void loadPoster(String url) {
        Glide.with(posterView.getContext())
                .load(url)
                .thumbnail(0.5f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(posterView);
    }

    /**
     * Shows the movie at position of the list, which is scrolled to it.
     */
    public static void replaceMovie(int position, Movie movie) {
        nameView.setText(movie.getName());
        synopsisView.setText(movie.getSynopsis());
        moviesRecycler.scrollToPosition(position);
    }
}
