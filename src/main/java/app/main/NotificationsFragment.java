/*
 * Shows the notification settings inside the host activity: it inflates the notificaciones layout
 * and passes the resulting view to Notificaciones.setupSwitches, keeping no state of its own.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.player.lts.Class.Notificaciones;
import com.app.player.lts.R;

/**
 * The topic switches of Notificaciones, in HomePlayerActivity's content frame.
 */
public class NotificationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_notificaciones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.notificaciones);
        // Runs after inflation, so the view handed on is already complete.
        Notificaciones.setupSwitches(getContext(), view);
    }
}
