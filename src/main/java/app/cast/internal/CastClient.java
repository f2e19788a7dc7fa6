/*
 * Client entry point for the cast API. Every instance is built against one shared Api definition,
 * which pairs a client key with CastServiceClientBuilder and uses no options and default settings.
 */
package app.cast.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class CastClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api.ClientKey<CastServiceClient> clientKey;
    private static final Api.AbstractClientBuilder<CastServiceClient, Api.ApiOptions.NoOptions> clientFactory;
    private static final Api<Api.ApiOptions.NoOptions> castApi;

    public CastClient(Context context) {
        super(context, castApi, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    static {
        // Runs once at class initialization, before any constructor, so castApi is already set
        // when the superclass receives it.
        clientKey = new Api.ClientKey<>();
        clientFactory = new CastServiceClientBuilder();
        castApi = new Api<>("CastApi.API", clientFactory, clientKey);
    }
}
