/*
 * Tests the device-video list on two screens, ListVIdeos and VideoFilesFragment, both fed by
 * MediaStoreVideos. Before each test that provider is registered under the "media" authority and
 * answers every query with one row for CLIP. The tests cover the permission flow
 * (READ_MEDIA_VIDEO, or storage on older versions), list contents, and the tap that opens the
 * playback options. They also check that a recycled VideoAdapter card does not show another file's
 * duration. answer plays the user's reply to the last permission dialog and idles the main looper,
 * so the screen has reacted before anything is asserted.
 */
package com.app.player.lts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.player.lts.Class.HomeActivity;
import com.app.player.lts.Class.ListVIdeos;
import com.app.player.lts.support.AppHost;
import com.app.player.lts_player.Other.OpcionRepActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapters.VideoAdapter;
import app.main.VideoFilesFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ListVIdeos / VideoFilesFragment + VideoAdapter. */
public class VideosTest extends AppHost {
    /**
     * The path of the single row; tests compare it with the "url" extra and use it as the metadata
     * source.
     */
    static final String CLIP = "/storage/emulated/0/Movies/clip.mp4";

    /** The device's MediaStore, holding one video. */
    public static class MediaStoreVideos extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Values are matched to the projection by position: first the path, then the display name.
         * MatrixCursor.addRow throws if the projection does not have exactly two columns.
         * Selection, arguments and order are ignored, so every query returns the same row.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{CLIP, "clip.mp4"});
            return c;
        }
        /**
         * The write methods do nothing; the screens under test only read.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void mediaStore() {
        // Runs before each test, so resolver queries on the media authority reach MediaStoreVideos
        // instead of an empty store.
        Robolectric.setupContentProvider(MediaStoreVideos.class, "media");
    }

    /**
     * Both screens use R.id.rv for their list, so one helper serves both.
     */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv);
    }

    /** Answers the screen's last permission request. */
    static void answer(Activity a, boolean granted) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // Granting on the application too keeps a later checkSelfPermission in line with the
        // result passed below.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        // A single result value is passed, so this helper fits only a request for one permission.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceVideosListedAndTapOpensOptions() throws Exception {
        // Granted before the fragment is shown, so it loads at once and never shows its permission
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ChannelListsTest.Host host = ChannelListsTest.Host.show(new VideoFilesFragment());
        View card = list(host).getChildAt(0);
        assertEquals(1, list(host).getAdapter().getItemCount());
        assertEquals("clip.mp4", ((TextView) card.findViewById(R.id.name_video)).getText().toString());
        card.findViewById(R.id.cv).performClick();
        Intent options = shadowOf(host).getNextStartedActivity();
        assertEquals(OpcionRepActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(CLIP, options.getStringExtra("url"));
        assertEquals("1", options.getStringExtra("da"));
    }

    @Test
    public void aReusedCardShowsNoOtherFilesDuration() {
        Context c = RuntimeEnvironment.getApplication();
        // Registers a 61000 ms duration for CLIP's data source only; sin.mp4 has none, so its
        // card's time must stay empty.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(c, Uri.fromFile(new File(CLIP))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        // Background work runs inline, but the result is still posted to the main looper, which
        // stays paused until the idle call. That gap lets the card be reused before clip.mp4's
        // duration is delivered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each duration is read at once, shown later
        RecyclerView rv = new RecyclerView(c);
        rv.setLayoutManager(new LinearLayoutManager(c));
        // With no view cache, a card scrolled off goes to the recycled pool and is rebound to the
        // next position.
        rv.setItemViewCacheSize(0);
        rv.setAdapter(new VideoAdapter(c, new ArrayList<>(List.of(CLIP, CLIP, "/storage/emulated/0/Movies/sin.mp4"))));
        // A list one pixel high lays out only the first card, so a long scroll pushes it off and
        // rebinds that same holder further down.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 1);
        RecyclerView.ViewHolder card = rv.findViewHolderForAdapterPosition(0);
        rv.scrollBy(0, 5000); // the first card is reused for the file with no duration before clip.mp4's lands
        // Proves the reuse happened; without it, the empty-time check would prove nothing.
        assertSame(card, rv.findViewHolderForAdapterPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        // After the queued result is delivered, the card now bound to sin.mp4 must still show an
        // empty time, not clip.mp4's 61000 ms.
        assertEquals("", ((TextView) card.itemView.findViewById(R.id.time_video)).getText().toString());
    }

    @Test
    public void videosWaitForThePermission() throws Exception {
        ChannelListsTest.Host host = ChannelListsTest.Host.show(new VideoFilesFragment());
        // Without the permission the fragment shows layout_sad and sets no adapter.
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_sad).getVisibility());
        assertNull(list(host).getAdapter());
        host.findViewById(R.id.permisos_btn).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        answer(host, false);
        // A denial sends the user to the app's system settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        host.findViewById(R.id.permisos_btn).performClick();
        answer(host, true);
        assertEquals(View.GONE, host.findViewById(R.id.layout_sad).getVisibility());
        assertEquals(1, list(host).getAdapter().getItemCount());

        // The "ddd" extra given here must come back on the intent the floating button starts.
        ListVIdeos videos = Robolectric.buildActivity(ListVIdeos.class, new Intent().putExtra("ddd", "abc")).setup().visible().get();
        // ListVIdeos asks on its own at start, so no adapter exists until the request is answered.
        assertNull(list(videos).getAdapter());
        answer(videos, true);
        assertEquals(1, list(videos).getAdapter().getItemCount());
        // The pbs progress bar is hidden once the list is filled.
        assertEquals(View.GONE, videos.findViewById(R.id.pbs).getVisibility());
        videos.findViewById(R.id.floatingActionButton).performClick();
        Intent home = shadowOf(videos).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("abc", home.getStringExtra("ddd"));
    }

    @Test
    public void videosLoadOnVersionsThatAskNoPermissionOrNoNewOne() throws Exception {
        ListVIdeos videos = Robolectric.buildActivity(ListVIdeos.class, new Intent().putExtra("ddd", "abc")).setup().get();
        // Granted first, so the old-version path finds the storage permission it needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        ChannelListsTest.Host host;
        try {
            // LOLLIPOP_MR1 (22) is before runtime permissions.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
            videos.checkStoragePermission(); // before Android 6 the storage permission comes with the install
            // At M, the storage permission granted above is enough for the fragment to load as
            // soon as it is shown.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
            host = ChannelListsTest.Host.show(new VideoFilesFragment());
        } finally {
            // Restored even if a step throws, so later tests see the real SDK level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, list(videos).getAdapter().getItemCount());
        assertEquals(View.GONE, videos.findViewById(R.id.pbs).getVisibility());
        assertNotNull(list(host).getAdapter());
        assertEquals(1, list(host).getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.pbs).getVisibility());
    }
}
