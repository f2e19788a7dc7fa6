/*
 * Handles a row's delete icon by showing a confirmation dialog; only OK acts, and it hands this
 * listener to ConfirmDeleteListener, which reads the adapter and position from it.
 */
package app.adapters;

import android.app.AlertDialog;
import android.view.View;

class DeleteListClickListener implements View.OnClickListener {
    final ListAdapter adapter;
    final int position;

    DeleteListClickListener(ListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("¿Está seguro que desea eliminar la lista?");

        builder.setPositiveButton("OK", new ConfirmDeleteListener(this));

        builder.show();
    }
}
