// Stand-in for media3's CastPlayer (androidx.media3:media3-cast, not served here): plays on the Cast device of
// a CastContext. A cast session is available while the CastContext reports a connected device (only after a
// test switched one on); the stand-in device has no screen, so a media item set on it plays nowhere.
package androidx.media3.cast;

import androidx.media3.common.MediaItem;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

public class CastPlayer {
    private final CastContext castContext;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public boolean isCastSessionAvailable() {
        return castContext.getCastState() == CastState.CONNECTED;
    }

    public void setMediaItem(MediaItem mediaItem) {
    }
}
