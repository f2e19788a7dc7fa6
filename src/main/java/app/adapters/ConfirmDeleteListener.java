/*
 * Confirms the deletion of a saved list: on OK it finds the list's id from the name at the clicked
 * position, deletes that list through the adapter's store and reloads the adapter with the store's
 * remaining lists.
 */
package app.adapters;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteListClickListener clickListener;

    ConfirmDeleteListener(DeleteListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String listId = clickListener.adapter.store.getListId(clickListener.adapter.lists.get(clickListener.position).getName());
        clickListener.adapter.store.deleteList(listId);
        clickListener.adapter.setLists(clickListener.adapter.store.getLists());
    }
}
