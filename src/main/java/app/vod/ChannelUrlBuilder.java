package app.vod;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Util;

/**
 * Builds the media item of a channel's link: the link as URI, the channel's name as title and
 * the MIME type its extension implies (HLS, DASH, SmoothStreaming; none otherwise).
 */
public class ChannelUrlBuilder {
    private final String link;
    private final Channel channel;

    private ChannelUrlBuilder(String link, Channel channel) {
        this.link = link;
        this.channel = channel;
    }

    public static ChannelUrlBuilder forLink(String link, Channel channel) {
        return new ChannelUrlBuilder(link, channel);
    }

    public MediaItem build() {
        Uri uri = Uri.parse(link);
        return new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri)))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(channel.getName()).build())
                .build();
    }
}
