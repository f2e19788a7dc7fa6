/*
 * Lists saved playlists and lets the user add one by link and name. The OK button of the add
 * dialog either treats the typed link as the activation code, storing "act" = "1" in the default
 * shared preferences and switching to LiveChannelsFragment, or starts downloadPlaylist.
 * downloadPlaylist works on a background thread: it writes the file to external storage, parses it
 * with M3uParser, stores a LinkHolder and its channels in FavoriteStore, and posts view updates
 * back to the main looper. A link passed as the "lista" argument is kept in pendingUrl and opens
 * the dialog once storage permission is held, either straight from onViewCreated or after the
 * permission result; showing the dialog clears it.
 */
package app.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;

import app.adapters.ListAdapter;
import app.core.LinkHolder;
import app.core.M3uParser;
import app.core.Playlist;
import app.core.VideoSource;
import app.data.FavoriteStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends Fragment {

    /**
     * Set in onViewCreated; isActivated and the dialog's OK handler both read it, so neither can
     * run before the view exists.
     */
    private SharedPreferences preferences;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ListAdapter adapter;
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    EditText linkInput, nameInput;
    /**
     * Id of the most recently added list, set on the download thread just before saveChannels tags
     * each channel with it.
     */
    String listId;
    FavoriteStore repository;

    /**
     * Cached value of the "act" preference, read again from preferences only while it is null or
     * empty.
     */
    private String activationState;
    /**
     * Read from the "code" argument; when it is null, equals never matches, so every entry takes
     * the download path.
     */
    private String activationCode;
    /**
     * Link from the "lista" argument, waiting for storage permission before the dialog is opened
     * with it.
     */
    private String pendingUrl;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Listas");
        setHasOptionsMenu(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        emptyLayout = view.findViewById(R.id.layout_sad);
        progressBar = view.findViewById(R.id.pb);
        recyclerView = view.findViewById(R.id.rvIPTV);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        repository = new FavoriteStore(getContext());

        // The empty-state layout is shown only when no list is stored yet; refreshAdapter hides it
        // again after a download.
        ArrayList lists = repository.getLists();
        if (lists.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter = new ListAdapter(lists, getContext());
        recyclerView.setAdapter(adapter);


        // When permission is missing, hasStoragePermission requests it and
        // onRequestPermissionsResult opens the dialog instead.
        if (pendingUrl != null) {
            if (hasStoragePermission()) {
                showAddPlaylistDialog(pendingUrl);
            }
        }
    }

    public void openMainMenu() {
        LiveChannelsFragment liveChannelsFragment = new LiveChannelsFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, liveChannelsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            showAddPlaylistDialog(pendingUrl == null ? null : pendingUrl);
            return true;
        }
        return false;
    }

    public void downloadPlaylist(String url) {
        // Network and file work run on a new thread, and every view change from it goes through
        // setProgressVisible, showError or refreshAdapter, which post to the main looper.
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    URL myUrl = new URL(url);
                    InputStream is = myUrl.openStream();
                    DataInputStream dis = new DataInputStream(is);
                    byte[] buffer = new byte[1024];
                    int length;
                    // Each download overwrites the same test.m3u in the LTSPlayer folder, so the
                    // file holds only the latest playlist.
                    String path = Environment.getExternalStorageDirectory() + "/LTSPlayer/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // try-with-resources closes both streams before the file is opened again for
                    // parsing.
                    try (dis; FileOutputStream fos = new FileOutputStream(new File(path + "test.m3u"))) {
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((length = dis.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    }
                    System.out.println("Succes download");
                    InputStream inputStream = new FileInputStream(path + "test.m3u");
                    M3uParser ottParser = new M3uParser();
                    Playlist playlist = ottParser.parse(inputStream);
                    // A playlist without items stores nothing, yet the progress bar is still
                    // hidden and the adapter refreshed.
                    if (playlist.getItems() != null && !playlist.getItems().isEmpty()) {
                        LinkHolder linkHolder = new LinkHolder();
                        // nameInput belongs to the most recently shown dialog.
                        linkHolder.setName(nameInput.getText().toString());
                        repository.addList(linkHolder);
                        // The id is fetched back by name after the insert so that saveChannels can
                        // tag the channels with it.
                        listId = repository.getListId(linkHolder.getName());
                        saveChannels(playlist.getItems());
                    }
                    setProgressVisible(false);
                    refreshAdapter();
                } catch (MalformedURLException mue) {
                    Log.e("SYNC getUpdate", "malformed url error", mue);
                    showError("Error en la URL");
                } catch (IOException ioe) {
                    Log.e("SYNC getUpdate", "io error", ioe);
                    showError("Error IO");
                } catch (SecurityException se) {
                    Log.e("SYNC getUpdate", "security error", se);
                    showError("Error de seguridad");
                }
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Sets listId on each passed channel before storing it, so listId must already hold the new
     * list's id, as downloadPlaylist ensures.
     */
    void saveChannels(List<VideoSource> list) {
        for (int i = 0; i < list.size(); i++) {
            VideoSource channel = list.get(i);
            channel.setListId(listId);
            repository.addChannel(channel);
        }
    }

    /**
     * Callable from the download thread because the change is posted to the main looper; the null
     * check covers a view not yet bound.
     */
    void setProgressVisible(final boolean visible) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    void showError(final String error) {
        setProgressVisible(false);
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show());
    }

    /**
     * Reloads all stored lists into the adapter on the main thread and hides the empty-state
     * layout.
     */
    void refreshAdapter() {
        new Handler(Looper.getMainLooper()).post(() -> {
            progressBar.setVisibility(View.VISIBLE);
            adapter.setLists(repository.getLists());
            progressBar.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.GONE);
        });
    }

    /**
     * True only when the stored "act" value is "1"; a missing key yields "-", which counts as not
     * activated.
     */
    public boolean isActivated() {
        if (activationState == null || activationState.isEmpty()) {
            activationState = preferences.getString("act", "-");
        }
        return activationState.equals("1");
    }

    /**
     * On API 24+ it first calls StrictMode's disableDeathOnFileUriExposure through reflection, and
     * a failure is only printed. On API 23+ without WRITE_EXTERNAL_STORAGE it requests that
     * permission with code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult. On older versions it returns true.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission_code = 1;
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, permission_code);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code is accepted; a granted first result opens the dialog with whatever
        // pendingUrl still holds.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAddPlaylistDialog(pendingUrl == null ? null : pendingUrl);
        }
    }

    public void showAddPlaylistDialog(String link) {
        // Each call inflates a new layout and replaces linkInput and nameInput, which the OK
        // handler and downloadPlaylist read later.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.add_lista, null);
        linkInput = rootView.findViewById(R.id.link_lista);
        nameInput = rootView.findViewById(R.id.nombre_lista);
        if (link != null) {
            linkInput.setText(link);
            nameInput.requestFocus();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.add_lista);
        builder.setView(rootView);
        builder.setPositiveButton("OK", (dialogInterface, i) -> {
            // Entering the activation code instead of a link activates the app
            if (linkInput.getText().toString().replaceAll("\\s", "").equals(activationCode)) {
                // The flag is written only when it is not already set, and the switch to the main
                // menu happens either way.
                if (!isActivated()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("act", "1");
                    editor.commit();
                }
                openMainMenu();
            } else {
                // Both fields must be filled; otherwise a toast is shown and the dialog closes
                // without downloading.
                if (!linkInput.getText().toString().isEmpty() && !nameInput.getText().toString().isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadPlaylist(linkInput.getText().toString());
                } else {
                    Toast.makeText(getContext(), "Completa los campos", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Clearing pendingUrl and the "lista" argument keeps the same link from reopening the
        // dialog later; with no arguments, remove throws and the exception is only printed.
        pendingUrl = null;
        try {
            getArguments().remove("lista");
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only makes the add item visible, so the item must already be in the menu or findItem
        // returns null.
        menu.findItem(R.id.add).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each argument is read in its own try block, so a missing bundle leaves both fields null
        // without stopping the inflate.
        try {
            pendingUrl = getArguments().getString("lista");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activationCode = getArguments().getString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_iptv, container, false);
    }
}
