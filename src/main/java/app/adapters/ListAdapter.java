/*
 * Shows saved playlists by name; tapping a row opens PlaylistItemsFragment for that list, and the
 * delete icon starts the confirm-then-delete flow in DeleteListClickListener and
 * ConfirmDeleteListener. The store field is created while binding and later used by
 * ConfirmDeleteListener, so a delete relies on at least one row having been bound. The context
 * must be a HomePlayerActivity whose layout has content_frame, because the row tap casts it to
 * swap fragments there.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.LinkHolder;
import app.data.FavoriteStore;
import app.main.PlaylistItemsFragment;

import com.app.player.lts.Class.HomePlayerActivity;
import com.app.player.lts.R;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {
    Context context;
    FavoriteStore store;
    ArrayList<LinkHolder> lists;


    public ListAdapter(ArrayList<LinkHolder> lists , Context context){
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return lists.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int pos) {
        // A new store is created on every bind; the field keeps the latest one.
        store = new FavoriteStore(context);
        final String listName = lists.get(pos).getName();
        // The id is looked up by name at bind time and passed, with the name, as "idL" and
        // "nombreL".
        final String listId = store.getListId(listName) ;

        holder.nameView.setText(listName);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment playlistFragment = new PlaylistItemsFragment();
                Bundle arguments = new Bundle();
                arguments.putString("nombreL", listName);
                arguments.putString("idL", listId);

                // Adding to the back stack lets Back return to the playlist list.
                playlistFragment.setArguments(arguments);
                ((HomePlayerActivity)context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, playlistFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        holder.deleteButton.setOnClickListener(new DeleteListClickListener(this,pos));

    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_lista, viewGroup, false);
        return new ListViewHolder(v);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        /**
         * Field initialisers run after super(view) has set itemView, so these lookups see the
         * inflated row.
         */
        CardView cardView = itemView.findViewById(R.id.cv);
        TextView nameView = itemView.findViewById(R.id.name_list);
        ImageView deleteButton = itemView.findViewById(R.id.btnDelete);



        ListViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Copies the given lists before redrawing; ConfirmDeleteListener calls this after each delete.
     */
    public void setLists(ArrayList<LinkHolder> savedLists){

        this.lists=new ArrayList<>();
        this.lists.addAll(savedLists);
        notifyDataSetChanged();
    }

}
