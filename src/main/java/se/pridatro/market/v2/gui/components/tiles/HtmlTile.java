package se.pridatro.market.v2.gui.components.tiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.HtmlTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.services.deeplinking.v2.UriParserV2;

/**
 * This is the web-view component for the app.
 */
public class HtmlTile extends AbstractTile implements Tile {

    private WebView webView;

    public HtmlTile(Context context) {
        super(context);
    }

    public HtmlTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_webtile);
        // Kept in a field because applyTileSource uses it later; it is looked up in the layout set
        // just above.
        webView = (WebView) getLayout().findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // localhost matches the base URL given to loadDataWithBaseURL, so relative links
                // in the content stay inside the WebView.
                if ("localhost".equals(Uri.parse(url).getHost())) {
                    return false;
                } else if ("appstore".equals(Uri.parse(url).getScheme())) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setPackage(getContext().getPackageName());
                    getContext().startActivity(i);
                    return true;
                } else if (UriParserV2.DEEP_LINK_HOST.equals(Uri.parse(url).getHost())) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setPackage(getContext().getPackageName());
                    getContext().startActivity(i);
                    return true;
                } else {
                    // Any other link opens in whichever outside app handles it. If none does, the
                    // exception is logged and the link is still consumed.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        getContext().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Logger.w.log(e);
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Readiness depends on a page load, so a source that never delivers content leaves
                // the tile unready.
                HtmlTile.this.setReady();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // On API level 16 only, the WebView draws with a software layer.
        if (Build.VERSION.SDK_INT == 16)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void applyTileSource(Source<TileData> model) {
        super.applyTileSource(model);

        model.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    if (data.isSuccess()) {
                        String htmlContents = ((HtmlTileData) data.get()).htmlContent;

                        // Scrolling is turned off before loading, so the page does not act as a
                        // scroll container of its own.
                        webView.setScrollContainer(false);
                        webView.setVerticalScrollBarEnabled(false);
                        webView.loadDataWithBaseURL("http://localhost/", htmlContents, "text/html", "utf-8", null);
                    }
                },
                Logger.w::log);
    }
}
