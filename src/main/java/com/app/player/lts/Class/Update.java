/*
 * Starts an app update once write access to external storage is available. A click on actulizar
 * calls checkStoragePermission, which starts the update at once when the permission is held or the
 * platform is below API 23, and otherwise asks for it; a grant reported in
 * onRequestPermissionsResult starts it as well. startUpdate hands updateTask to the AppUpdater's
 * fetchUpdateInfo, and the task calls downloadUpdate only when isUpdateAvailable returns true.
 */
package com.app.player.lts.Class;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.core.AppUpdater;

import com.app.player.lts.R;

public class Update extends AppCompatActivity {

    /**
     * Created in onCreate; every path into startUpdate comes from a later user action or
     * permission result.
     */
    AppUpdater updater;

    /**
     * Not run here; startUpdate passes it to fetchUpdateInfo, which decides when it runs.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if(updater.isUpdateAvailable()){
                updater.downloadUpdate(null);
            }
        }
    };

    private void startUpdate(){
        updater.fetchUpdateInfo(updateTask);
    }

    /**
     * The View parameter gives this the shape of a layout click handler; the returned boolean is
     * discarded.
     */
    public void actulizar(View v){
        checkStoragePermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        updater = new AppUpdater(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, matching the single permission requested with code 1; an
        // empty array, as when the request is cancelled, starts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdate();
        }
    }

    public  boolean checkStoragePermission() {
        // Before API 23 permissions are granted at install, so that branch starts the update at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startUpdate();
                // true means the update was started during this call.
                return true;
            } else {
                // false means nothing started yet; the answer comes later through
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            startUpdate();
            return true;
        }
    }
}
