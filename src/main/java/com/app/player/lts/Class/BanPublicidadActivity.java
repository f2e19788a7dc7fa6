/*
 * Opens a page given by the launching intent in an embedded web view with JavaScript enabled. It
 * titles the screen "Restringido" and hides a progress bar once the page finishes loading. Any
 * exception during setup, such as missing extras, is caught and shown as a toast instead of
 * crashing the activity.
 */
package com.app.player.lts.Class;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.player.lts.R;

public class BanPublicidadActivity extends AppCompatActivity {

    WebView webView;

    String url;
    ProgressBar progressBar;
    String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_publicidad);

        try{

              // getExtras returns null when the intent carries no extras; the resulting exception
              // lands in the catch and shows the toast.
              url = getIntent().getExtras().getString("url");
              token = getIntent().getExtras().getString("tk");

              System.out.println("llega intent: "+ url);
              setTitle("Restringido");

              webView= findViewById(R.id.webview);

              webView.getSettings().setJavaScriptEnabled(true);

              webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

              progressBar= findViewById(R.id.pb);

              webView.setWebViewClient(new WebViewClient(){
                  public void onPageFinished(WebView view,String url){

                      // INVISIBLE hides the bar but keeps its space in the layout; this callback
                      // runs after each page finishes loading.
                      progressBar.setVisibility(View.INVISIBLE);
                      super.onPageFinished(view,url);

                  }

              });
            webView.loadUrl(url);


        }catch (Exception e){
            Toast.makeText(this, "Ocurri\u00f3 un error, intenta nuevamente", Toast.LENGTH_LONG).show();
        }


    }






}
