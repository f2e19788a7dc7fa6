/*
 * Undoes a favourite removal from the Snackbar by inserting the adapter's current selectedChannel
 * again and showing the filled heart on the saved holder.
 */
package app.adapters;

import android.view.View;

class UndoFavoriteRemoveListener implements View.OnClickListener {

    final FavoriteClickListener clickListener;

    UndoFavoriteRemoveListener(FavoriteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        clickListener.adapter.favoritesStore.insertFavorite(clickListener.adapter.selectedChannel);
        clickListener.adapter.showFavoriteIcon(clickListener.holder);
    }
}
