/*
 * Helpers for Android WebViews: one tags the browser user-agent string with a client marker, and
 * one shows a dialog when the page hits an SSL error.
 */
package se.pridatro.market.v2.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import javax.inject.Inject;

import se.pridatro.market.core.R;

public class WebViewUtil {
    /**
     * The leading space keeps the marker separate from the existing user-agent text when appended.
     */
    private static final String USER_AGENT_CLIENT_EXTENSION_ODPA = " PridatroClient/odpa";

    @Inject
    public WebViewUtil() {}

    public void appendPridatroClientToUserAgent(WebView webView) {
        String userAgent = webView.getSettings().getUserAgentString();
        // The contains check makes repeated calls idempotent, so the suffix is added only once per
        // WebView settings object.
        if (!userAgent.contains(USER_AGENT_CLIENT_EXTENSION_ODPA)) {
            userAgent = userAgent + USER_AGENT_CLIENT_EXTENSION_ODPA;
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Shows a message dialog for an SSL error. The positive button, the negative button and
     * dismissal each call handler.cancel(), so the pending load is cancelled whichever way the
     * dialog closes.
     */
    public static void handleSSLError(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.SSL_Certificate_error_occured));
        builder.setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                handler.cancel();
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                handler.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
