/*
 * Lists local video files from a list of paths: each row gets a Glide thumbnail of the file, its
 * file name, a duration label filled in later by a background task, and a tap that opens the path
 * in OpcionRepActivity. Every bind starts a new AsyncTask, so scrolling back to a row reads its
 * metadata again.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;
import com.app.player.lts_player.Other.OpcionRepActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    Context context;
    ArrayList<String> paths;
    /**
     * Overwritten on every bind and used there only for the name label and logging.
     */
    File currentFile;
    MediaMetadataRetriever retriever;

    public VideoAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
        retriever = new MediaMetadataRetriever();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int pos) {
        File file = new File(paths.get(pos));
        // Glide loads the file URI; for a video it decodes a frame as the preview.
        Glide.with(context).load(Uri.fromFile(file)).into(holder.thumbView);
        currentFile = new File(paths.get(pos));
        System.out.println("patch " + currentFile.getAbsolutePath());

        try {
            System.out.println("patch " + currentFile.getCanonicalPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.nameView.setText(currentFile.getName());
        // Cleared first so a recycled holder does not show the previous file's duration while the
        // task runs.
        holder.durationView.setText("");

        // Duration is read in the background
        new AsyncTask<String, String, String>() {
            // The label is kept on the task instead of being returned; onPostExecute reads this
            // field, and the String result is always null.
            String durationText;

            @Override
            protected String doInBackground(String... params) {
                try {

                    // One retriever per task, released in finally even when reading fails;
                    // params[0] is the path passed to execute.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(context, Uri.fromFile(new File(params[0])));
                        // A missing duration makes parseLong throw, which leaves durationText null so
                        // the label stays empty.
                        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        // Shown as minutes and seconds
                        durationText = String.format("%02d min, %02d sec",
                                TimeUnit.MILLISECONDS.toMinutes(duration),
                                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                        );
                    } finally {
                        retriever.release();
                    }

                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A holder bound to another file since then keeps that file's label.
                if (durationText != null && holder.getAdapterPosition() == pos) {
                    holder.durationView.setText(durationText);
                }
            }
        }.execute(paths.get(pos));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, OpcionRepActivity.class);
                // Local files send "xx_" and "1" as "ta" and "da", unlike PlaylistAdapter's "-1_"
                // and "-1".
                intent.putExtra("url", paths.get(pos));
                intent.putExtra("ta", "xx_");
                intent.putExtra("da", "1");
                intent.putExtra("id", "-1");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_video, viewGroup, false);
        return new VideoViewHolder(v);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        TextView durationView;
        ImageView thumbView;

        VideoViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cv);
            nameView = view.findViewById(R.id.name_video);
            durationView = view.findViewById(R.id.time_video);
            thumbView = view.findViewById(R.id.img_video);
        }
    }

}
