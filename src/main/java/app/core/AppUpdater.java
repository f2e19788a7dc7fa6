/*
 * Checks a remote JSON document for a newer build of the installed app and, when one exists,
 * downloads the APK and asks the system to install it. fetchUpdateInfo runs fetchData on a
 * background thread, which fills the current version from the package manager and the latest
 * version, download URL and notes from the JSON; isUpdateAvailable then compares the two version
 * codes. downloadUpdate streams the APK to the shared download folder, rejects it unless its
 * package name and signatures match the installed app, and starts the installer. Both tasks report
 * completion through the shared onDone callback, which runs once on the main thread and is then
 * cleared.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {

    /**
     * Callback of whichever task was started last; both tasks read and clear this one field, so
     * starting one while the other is pending replaces the earlier callback.
     */
    Runnable onDone;
    Context context;

    private int currentVersionCode;
    private String currentVersionName;

    /**
     * Stays at 0 until fetchData parses versionCode from the JSON.
     */
    private int latestVersionCode;
    private String latestVersionName;

    /**
     * url de descarga de actualización
     */
    private String downloadUrl;
    /**
     * explicación de la actualización
     */
    private String infoVersion;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Descarga de los datos de actualización de un objeto json remoto.
     *
     * @param url url de la tabla remota
     *
     * @return tabla en formato string
     */
    private static String readResponse(URL url) throws IOException {
        // Reads the whole body as text with a newline after every line, so a body of the lines a
        // and b comes back as "a\nb\n"; a read that stalls over 15 seconds throws, and the
        // connection is disconnected whether reading succeeds or fails.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(15000 /* milliseconds */);
        connection.setUseCaches(false);
        // Starts the query
        connection.connect();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()))) {

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
            return sb.toString();
        } finally {
            connection.disconnect();
        }
    }


    /**
     * Android runs each AsyncTask instance only once, so a second fetchUpdateInfo on the same
     * AppUpdater throws IllegalStateException; a new AppUpdater is needed to check again.
     */
    private AsyncTask fetchTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] objects) {
            fetchData();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (onDone != null)
                onDone.run();
            onDone = null;
        }
    };

    /**
     * The same single-use rule holds here: downloadUpdate can start this download once per
     * instance.
     */
    private AsyncTask<String, Integer, Intent> downloadTask = new AsyncTask<String, Integer, Intent>() {
        @Override
        protected Intent doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();

                // The APK is written under a fixed name in the external download folder, replacing
                // any earlier download; the install intent below builds the same path again.
                String path = Environment.getExternalStorageDirectory() + "/download/";
                File file = new File(path);
                file.mkdirs();

                File outputFile = new File(file, "ltsplayer_V2.apk");

                try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                     InputStream is = connection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                } finally {
                    connection.disconnect();
                }

                // Installing is offered only for a file whose package name and signatures match
                // the running app; otherwise the file is deleted and the task ends without
                // starting an activity.
                if (!isSignedLikeInstalledApp(outputFile)) {
                    Log.e("Update error!", "El paquete descargado no coincide con la aplicación instalada");
                    outputFile.delete();
                    return null;
                }

                // The new-task flag lets the installer start from any Context, not only an
                // activity.
                Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory() + "/download/ltsplayer_V2.apk")), "application/vnd.android.package-archive").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(promptInstall);

            } catch (IOException e) {
                Log.e("Update error!", e.getMessage());
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Update error!", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            if (onDone != null)
                onDone.run();
            onDone = null;
        }
    };

    /**
     * Comprueba que el apk descargado tiene el mismo nombre de paquete y la
     * misma firma que la aplicación instalada.
     */
    private boolean isSignedLikeInstalledApp(File apk) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        PackageInfo installed = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        // A file the package manager cannot parse, or one with no signatures, is refused before
        // any comparison.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        // Arrays.equals compares the signature arrays element by element and in order, so the
        // download must carry the same signatures as the installed package.
        return context.getPackageName().equals(archive.packageName)
                && Arrays.equals(archive.signatures, installed.signatures);
    }

    public void fetchUpdateInfo(Runnable onDone)
    {
        this.onDone = onDone;
        fetchTask.execute();
    }

    public void downloadUpdate(Runnable onDone) {
        // Acts only after fetchUpdateInfo has filled the versions; before that, or after a fetch
        // that failed before reading versionCode, the latest code is still 0 and does not exceed a
        // positive installed code, so nothing is downloaded.
        if(this.isUpdateAvailable()){
            if("".equals(this.getDownloadUrl())){
                return;
            }
            this.onDone = onDone;
            downloadTask.execute(this.getDownloadUrl());
        }
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }
    public String getCurrentVersionName() {
        return currentVersionName;
    }


    /**
     * Runs on the fetch task's background thread and only logs failures. Fields are assigned in
     * order, so a JSON lacking infoVer still leaves the latest code, name and URL set while the
     * notes keep their earlier value.
     */
    public void fetchData()
    {
        try {
            URL url;
            Log.d("AutoUpdater", "GetData");
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            currentVersionCode = info.versionCode;
            currentVersionName = info.versionName;

            url = new URL("https://updates.example/data/update"); //Ruta del json de actualización
            JSONObject json;

            String data = readResponse(url);
            json = new JSONObject(data);

            /* JSON EJEMPLO
                {
                  "versionName" : "2.0",
                  "versionCode" : 17,
                  "downloadURL" : "https://web.example/pathdescargaapk",
                  "infoVer" : "La versión de las storeries le siguen gustando más a que a..."
                }
            */
            latestVersionCode = json.getInt("versionCode");
            latestVersionName = json.getString("versionName");
            downloadUrl = json.getString("downloadURL");
            infoVersion = json.getString("infoVer");

            Log.d("AutoUpdate", "Datos obtenidos con éxito");

        } catch (JSONException e){
            Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AutoUpdate", "Ha habido un error con el packete :S", e);
        } catch (IOException e) {
            Log.e("AutoUpdate", "Ha habido un error con la descarga", e);
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getInfoVersion() {
        return infoVersion;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }


    /**
     * Comparador de versión actual con versión de URL remota.
     *
     * @return boolean
     */
    public boolean  isUpdateAvailable() {
        System.out.println("veriones "+getLatestVersionCode()+":"+getCurrentVersionCode());
      // Example: installed code 16 and remote versionCode 17 give true; equal codes, or a remote
      // code never fetched (0), give false.
      return getLatestVersionCode() > getCurrentVersionCode();
    }
}
