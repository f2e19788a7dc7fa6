/*
 * Undoes a favourite add from the Snackbar by deleting the adapter's current selectedChannel by id
 * and showing the empty heart on the saved holder.
 */
package app.adapters;

import android.view.View;

class UndoFavoriteAddListener implements View.OnClickListener {

    final FavoriteClickListener clickListener;

    UndoFavoriteAddListener(FavoriteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        clickListener.adapter.favoritesStore.deleteFavorite(clickListener.adapter.selectedChannel.getId());
        clickListener.adapter.showUnfavoriteIcon(clickListener.holder);

        clickListener.afterClick();
    }
}
