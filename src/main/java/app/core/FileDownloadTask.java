/*
 * Downloads the file at the URL passed as the first parameter on a background thread and writes it
 * to a fixed name at the root of external storage; failures are only printed, and the task returns
 * null either way.
 */
package app.core;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String,Void,Void> {
    @Override
    protected Void doInBackground(String... params) {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(params[0]);
            is = url.openStream();

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            int contentLength = urlConnection.getContentLength();
            urlConnection.disconnect();

            String path = Environment.getExternalStorageDirectory().toString();
            // Every run writes the same file name, so a new download overwrites the previous one.
            File file = new File(path, "FILE.mp4");
            fos = new FileOutputStream(file);

            int read = 0;
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
            if(is != null)
                while ((read = is.read(buffer)) > 0){
                    fos.write(buffer,0,read);
                }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // is and fos are closed here on every path.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {

                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {

                }
        }
        return null;
    }
}
