package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import com.app.player.lts.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the interstitial and native ad unit ids, each read from preferences on first use and then
 * cached for this instance, plus the last loaded interstitial.
 */
public class AdManager {
    private String tag = "AdManager";
    private InterstitialAd interstitialAd;
    private String interstitialId; //Id para los intersticiales
    private String nativeId;  //Id para los nativos


    /**
     * Preparación de los intersticiales
     * @param activity contexto de la actividad
     */
    public void prepareInterstitial(Activity activity){
        // This only starts a load. The interstitial is shown from the load callback as soon as it
        // arrives.
        this.loadInterstitial(activity);
    }



    /**
     * Carga del anuncio nativo
     * @param activity contexto de la actividad
     * @param rootView vista donde se mostrará
     */
    public void loadNativeAd(final Activity activity, final View rootView) {

        // Si no se ha obtenido el id del anuncio nativo se obtiene.
        if(this.nativeId==null){
            // The id is read once and kept. Later calls reuse it even if the stored preference
            // changes.
            this.nativeId = AppUtils.loadDecryptedPref ("6",activity);
            System.out.println("nativeId: "+nativeId);

        }

        System.out.println("nativeId: "+nativeId);

        // The listener runs only when a native ad arrives. If loading fails, nothing is rendered
        // and the template keeps its previous content.
        AdLoader adLoader = new AdLoader.Builder(activity,  this.nativeId)
                .forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // The cast assumes R.color.colorText resolves to a plain colour,
                                // which yields a ColorDrawable. Any other drawable type throws
                                // ClassCastException here.
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor((ColorDrawable)(activity.getResources().getDrawable(R.color.colorText ))).build();
                                // rootView must contain a TemplateView with id native_ad.
                                // Otherwise findViewById returns null and the next line throws.
                                TemplateView template = rootView.findViewById(R.id.native_ad);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                            }
                        })
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Anuncio recompensado (solo registra la llamada)
     * @param activity contexto de la actividad
     */
    public void showRewardedAd(Activity activity){

        // Only logs the call. No rewarded ad is requested or shown.
        Log.d(this.tag, "createAndShowRewardedAd");
    }


    /**
     * Carga del anuncio intersticial
     * @param context contexto de la actividad
     */
    public void loadInterstitial(final Context context) {
        // Si no se ha obtenido el id del anuncio intersticial se obtiene.
        if(this.interstitialId==null){
            // The cast requires the context passed in to be an Activity, even though the parameter
            // type is Context.
            this.interstitialId = AppUtils.loadDecryptedPref("2",(Activity) context);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, this.interstitialId , adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored before showing, so showInterstitial finds a non-null ad.
                        AdManager.this.interstitialAd = interstitialAd;
                        Log.i(tag, "onAdLoaded");

                        // Loading and showing are chained. Every successful load displays the ad
                        // at once, using the same context cast to Activity.
                        AdManager.this.showInterstitial((Activity) context);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(tag, loadAdError.toString());
                        // Clearing the field makes a later showInterstitial call log instead of
                        // showing a stale ad.
                        AdManager.this.interstitialAd = null;
                    }
                });

    }

    /**
     * Registro de una pantalla: prepara su intersticial, como las demás pantallas al iniciar
     * @param activity contexto de la actividad
     */
    public void register(Activity activity){
        this.prepareInterstitial(activity);
    }

    /**
     * Baja de una pantalla: suelta el intersticial cargado para no mostrarlo en ella
     * @param activity contexto de la actividad
     */
    public void unregister(Activity activity){
        this.interstitialAd = null;
    }

    public void showInterstitial(Activity activity){
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
}
