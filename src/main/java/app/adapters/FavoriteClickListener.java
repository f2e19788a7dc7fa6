/*
 * Toggles a channel's favourite state from a row's heart: it first tries to insert the channel and
 * treats -1 as already present, deleting it instead. Each outcome updates the heart and offers a
 * Snackbar undo that reverses it through the same adapter and holder.
 */
package app.adapters;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class FavoriteClickListener implements View.OnClickListener {
    final ChannelAdapter adapter;
    final int position;
    final ChannelAdapter.ChannelViewHolder holder;

    FavoriteClickListener(ChannelAdapter adapter, int position, ChannelAdapter.ChannelViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // Also replaces the adapter's static selectedChannel, which the undo listeners read later,
        // so an undo after another favourite click acts on the newer channel.
        adapter.selectedChannel = adapter.channels.get(position);
        long response = adapter.favoritesStore.insertFavorite(adapter.selectedChannel);
        System.out.println("se inserto el canal: " + adapter.selectedChannel.getId() + response);
        // -1 means the channel was already a favorite, so it is removed instead
        if (response == -1) {
            adapter.favoritesStore.deleteFavorite(adapter.selectedChannel.getId());
            adapter.showUnfavoriteIcon(holder);

            Snackbar.make(view, "Eliminado de favoritos", Snackbar.LENGTH_LONG)
                    .setAction("Deshacer", new UndoFavoriteRemoveListener(this)).show();

        } else {
            Snackbar.make(view, "Agregado a favoritos", Snackbar.LENGTH_LONG)
                    .setAction("Deshacer", new UndoFavoriteAddListener(this)).show();
            adapter.showFavoriteIcon(holder);
        }
        afterClick();
    }

    final void afterClick() {
    }
}
