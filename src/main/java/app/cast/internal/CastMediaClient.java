package app.cast.internal;

import com.google.android.gms.common.api.Api;

/**
 * The media client kind that CastConstants.MEDIA_CLIENT_KEY names; no client of it is built here.
 */
public interface CastMediaClient extends Api.Client {
}
