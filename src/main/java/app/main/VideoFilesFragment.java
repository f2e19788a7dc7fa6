/*
 * Lists video files on the device's shared storage once the app holds the matching read
 * permission. checkPermission picks the permission by SDK level, wires the retry button to it, and
 * then either loads at once or shows the no-permission state. permissionLauncher handles the
 * user's answer: it loads on grant and opens the app's system settings page on refusal. loadVideos
 * queries MediaStore for file paths, drops duplicates, and hands them to a VideoAdapter in a
 * vertical list.
 */
package app.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.R;

import app.adapters.VideoAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class VideoFilesFragment extends Fragment {

    RecyclerView videoRecycler;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    LinearLayout emptyStateLayout;
    TextView noPermissionText;
    Button permissionButton;

    /**
     * The launcher is registered as a field so it exists before the fragment is created, as
     * registerForActivityResult requires. Launching it later shows the system dialog, and the
     * answer comes back to this callback.
     */
    private ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            // When permission is granted, the no-permission views are hidden before loading so
            // they do not cover the list.
            if (result) {
                emptyStateLayout.setVisibility(View.GONE);
                permissionButton.setVisibility(View.GONE);
                noPermissionText.setVisibility(View.GONE);

                loadVideos();
            } else {
                //Open settings
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                i.setData(uri);
                startActivity(i);
            }
        }
    });

    public VideoFilesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_mis_videos);

        progressBar = view.findViewById(R.id.pbs);
        emptyStateLayout = view.findViewById(R.id.layout_sad);
        noPermissionText = view.findViewById(R.id.no_permiso);
        permissionButton = view.findViewById(R.id.permisos_btn);
        // The button stays hidden until checkPermission finds the permission denied.
        permissionButton.setVisibility(View.GONE);

        videoRecycler = view.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(getContext());
        videoRecycler.setLayoutManager(layoutManager);

        // This runs on every view creation, so returning to this screen checks the permission
        // again.
        checkPermission();
    }

    private void checkPermission() {
        int SDK_INT = Build.VERSION.SDK_INT;
        String permission;

        // Android 13 and later use READ_MEDIA_VIDEO; older versions ask for
        // WRITE_EXTERNAL_STORAGE instead (before M it is granted at install).
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permission = Manifest.permission.READ_MEDIA_VIDEO;
            // The button is wired before the check, so it asks for the same permission this branch
            // tests.
            setPermissionClickListener(permission);

            // A granted permission loads the videos right away. A denied one hides the spinner and
            // shows the empty layout, message and button, and only a press on that button asks the
            // system for it.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_DENIED) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else {
                    // When the system reports that a rationale should be shown, no request is made
                    // here.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)) return;
                    //Request permission
                    permissionLauncher.launch(permission);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
                permissionButton.setVisibility(View.VISIBLE);
                noPermissionText.setVisibility(View.VISIBLE);
            }
        }
        else if (SDK_INT < Build.VERSION_CODES.TIRAMISU && SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This branch checks and requests WRITE_EXTERNAL_STORAGE, with the same grant and
            // denial handling as the branch above.
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            setPermissionClickListener(permission);

            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) !=
                    PackageManager.PERMISSION_DENIED) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) ==
                        PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else {
                    if (shouldShowRequestPermissionRationale(permission)) return;
                    //Request permission
                    permissionLauncher.launch(permission);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
                permissionButton.setVisibility(View.VISIBLE);
                noPermissionText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPermissionClickListener(String permission) {
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is the one captured from the branch that set this listener.
                permissionLauncher.launch(permission);
            }
        });
    }

    public void loadVideos() {
        // The retry button is hidden on entry because loadVideos is also reached from the launcher
        // callback.
        permissionButton.setVisibility(View.GONE);

        // A HashSet drops repeated paths, but its iteration order is undefined, so the list order
        // does not follow the MediaStore rows.
        HashSet<String> videos = new HashSet<>();
        // DATA holds each file's path, and those paths are what the adapter receives.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};

        Cursor cursor = getContext().getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // A null cursor makes moveToFirst throw; the catch logs it and the list is built empty.
        try {
            if (cursor.moveToFirst()) {
                do {
                    videos.add(cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The set is copied into a list for the adapter. An empty set gives an empty list rather
        // than an error.
        ArrayList<String> allVideos = new ArrayList<>(videos);
        VideoAdapter adapter = new VideoAdapter(getContext(), allVideos);
        videoRecycler.setAdapter(adapter);

        // The spinner is hidden whether or not any videos were found.
        progressBar.setVisibility(View.GONE);
    }
}
