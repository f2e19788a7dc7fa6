package app.cast.internal;

import android.content.Context;

public final class CastClient extends b6.e_2<b6.a_2.d_2.c_2> {
    private static final b6.a_2.g_2<d0_2> clientKey;
    private static final b6.a_2.a_3<d0_2, b6.a_2.d_2.c_2> clientFactory;
    private static final b6.a_2<b6.a_2.d_2.c_2> castApi;

    public CastClient(Context context) {
        super(context, castApi, b6.a_2.d_2.a, b6.e_2.a_2.c);
    }

    static {
        clientKey = new b6.a_2.g_2<>();
        clientFactory = new y_2();
        // The factory and key must be assigned before this line because both are passed in; the
        // constructor then hands castApi to the superclass.
        castApi = new b6.a_2<>("CastApi.API", clientFactory, clientKey);
    }
}
