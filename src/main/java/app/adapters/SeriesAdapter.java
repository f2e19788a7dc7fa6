/*
 * Lists series posters, opens a series detail screen for the tapped one, and then reports the view
 * to a remote endpoint. Each click fills the shared intent with the id, name, synopsis and image,
 * and calls launchWithAd. If that throws, the handler rebuilds the intent with the image prefixed
 * by the urlServer string and "covers/", and launches again. After either path, reportView posts
 * the id through Volley.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.Movie;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.player.lts.Class.SerieDetalleActivity;
import com.app.player.lts.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.MobileAds;

import app.core.AdManager;
import toolbox.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the same item_ps layout as MovieAdapter.
 */
public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesHolder> {

    private Context context;
    public List<Movie> series;
    /**
     * Shared with launchWithAd. Both the normal path and the fallback path assign it before
     * launching.
     */
    Intent intent;

    public static class SeriesHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView poster;

        public SeriesHolder(View v) {

            super(v);

            poster = v.findViewById(R.id.img_ps);
            card = v.findViewById(R.id.card_ps);

        }
    }

    public SeriesAdapter(Context c, List<Movie> movies) {
        this.series = movies;
        this.context = c;
    }

    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ps, parent, false);

        return new SeriesHolder(v);
    }

    public void setSeries(List<Movie> mv) {
        // Copies into a fresh list, so the caller's list can change without affecting the rows,
        // and then redraws everything.
        series = new ArrayList<>();
        series.addAll(mv);
        notifyDataSetChanged();
    }


    /**
     * Sends a POST with the form fields id and a fixed type value through the shared queue from
     * VolleySingleton. Both listeners are empty, so the reply and any network error are ignored.
     * Volley runs the request asynchronously, so onClick returns before the request completes.
     */
    public void reportView(final String id){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/e/ssReportaViewPeliculas.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the POST's form body. The id comes from the
                // final parameter captured by this anonymous class.
                Map<String,String> parametros = new HashMap<String, String>();
                parametros.put("id", id);
                parametros.put("type", "2");

                return parametros;
            }
        };

        VolleySingleton.getRequestQueue(context).add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return series.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
       super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Same Activity cast requirement as the other adapters. Ad initialization and interstitial
     * preparation run before startActivity.
     */
    public void launchWithAd() {
        MobileAds.initialize(context);
        new AdManager().prepareInterstitial((Activity) context);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(SeriesHolder holder, final int position) {
        loadPoster(series.get(position).getImage(), holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Movie ser = series.get(position);

                try {
                    intent = new Intent(context, SerieDetalleActivity.class);
                    intent.putExtra("id", ser.getId());
                    intent.putExtra("nombre", ser.getName());
                    intent.putExtra("sinopsis", ser.getSynopsis());
                    intent.putExtra("img", ser.getImage());
                    launchWithAd();
                } catch (Exception e){
                    e.printStackTrace();
                    System.out.println("Excepcion");
                    // Reached only when the first attempt throws. The image becomes the urlServer
                    // string followed by "covers/" and the stored image. For example, a stored
                    // "a.jpg" becomes the server string plus "covers/a.jpg".
                    intent = new Intent(context, SerieDetalleActivity.class);
                    intent.putExtra("id", ser.getId());
                    intent.putExtra("nombre", ser.getName());
                    intent.putExtra("sinopsis", ser.getSynopsis());
                    intent.putExtra("img", context.getString(R.string.urlServer) + "covers/" + ser.getImage());
                    launchWithAd();
                }
                // Runs after either launch path, using the tapped series' id.
                reportView(ser.getId());
            }
        });

    }

    private void loadPoster(String url, SeriesHolder holder){

        // Same Glide options as MovieAdapter's poster loader, but without a request listener.
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);
    }


}
