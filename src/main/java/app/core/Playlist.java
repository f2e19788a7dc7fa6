package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a parsed M3U file, in file order.
 */
public class Playlist {
    private final List<VideoSource> items = new ArrayList<>();

    public List<VideoSource> getItems() {
        return items;
    }
}
