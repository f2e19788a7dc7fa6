/*
 * Shows a web page in a WebView with JavaScript enabled, taking its address from the fragment
 * argument "url". onCreateView reads that argument before onViewCreated runs, so the url field is
 * set, or left null, by the time the view is wired up. onViewCreated then installs a client that
 * keeps every followed link inside the same WebView and hides the progress bar when a page
 * finishes. Finally it loads the address, or shows a toast when there is none.
 */
package app.main;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.player.lts.R;

public class InfoFragment extends Fragment {

    WebView webView;
    /**
     * Set in onCreateView from the "url" argument and left null when reading it fails.
     */
    String url;
    ProgressBar progressBar;

    public InfoFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Información");
        webView = view.findViewById(R.id.webv);
        progressBar = view.findViewById(R.id.progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebViewClient myWebViewClient;
        // From API 21 the platform calls the WebResourceRequest overload of
        // shouldOverrideUrlLoading, while older versions call the String overload, so each branch
        // overrides the one its platform uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myWebViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The bar is hidden after the first finished page and never shown again for
                    // later navigations.
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        WebResourceRequest request) {
                    // Loading the link here and returning true keeps navigation inside this
                    // WebView instead of letting the system pick another app.
                    webView.loadUrl(request.getUrl().toString());
                    return true;
                }
            };
        } else {
            myWebViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            };
        }
        webView.setWebViewClient(myWebViewClient);
        System.out.println("url a cargar: " + url);
        // A null url means onCreateView could not read the argument, so nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            Toast.makeText(getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Without arguments getArguments() can throw, which is reported by a toast and leaves url null.
            url = getArguments().getString("url");
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
        }
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
