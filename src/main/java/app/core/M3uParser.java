package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the #EXTINF entries of an M3U file: the name after the first comma outside the quoted
 * attributes, and the URL on the next line that is not a directive. An #EXTINF without that
 * comma, and a URL with no #EXTINF before it, are skipped.
 */
public class M3uParser {

    public Playlist parse(InputStream inputStream) throws IOException {
        Playlist playlist = new Playlist();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String name = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                name = null;
                boolean quoted = false;
                for (int i = 0; i < line.length() && name == null; i++) {
                    char c = line.charAt(i);
                    if (c == '"') quoted = !quoted;
                    else if (c == ',' && !quoted) name = line.substring(i + 1).trim();
                }
            } else if (name != null && !line.isEmpty() && !line.startsWith("#")) {
                VideoSource source = new VideoSource();
                source.setName(name);
                source.setUrl(line);
                playlist.getItems().add(source);
                name = null;
            }
        }
        reader.close();
        return playlist;
    }
}
