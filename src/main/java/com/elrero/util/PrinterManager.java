/*
 * Prints HTML through Android's print framework. It loads the HTML into an offscreen WebView and,
 * once loading finishes, passes that WebView's print adapter to PrintManager. print() only starts
 * the load. PrintWebViewClient shows a spinner when the page starts, dismisses it when the page
 * finishes, and then posts internalPrint 50 ms later. If the render process dies, the client
 * dismisses the spinner and destroys the WebView. The callbacks share mProgressDialog, which is
 * null whenever no dialog is showing.
 */
package com.elrero.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrero.core.R;
import com.elrero.logger.Logger;

public class PrinterManager {

    private static final Logger L = Logger.create(PrintManager.class);

    private Context mContext;
    private PrintManager mPrintManager;
    /**
     * One WebView is created per manager and reused by every print call.
     */
    private WebView mPrintWebView;

    private ProgressDialog mProgressDialog;

    public PrinterManager(Context context) {
        mContext = context;
        mPrintManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        mPrintWebView = new WebView(context);
        // The print job starts from this client's onPageFinished, not from print().
        mPrintWebView.setWebViewClient(
                    new PrintWebViewClient());
    }

    public void print(final String baseUrl, final String htmlContent) {
        // Loading is asynchronous, so this returns right away. baseUrl is used to resolve relative
        // links and images in htmlContent.
        mPrintWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", null);
    }

    private void internalPrint(final WebView webView) {
        // For example, an app_name of "X" yields the job name "X Document".
        final String jobName = mContext.getString(R.string.app_name) + " Document";
        final PrintDocumentAdapter printAdapter = createPrintAdapter(webView, jobName);

        // The attributes are left at their defaults, so the user chooses them in the system print
        // UI.
        final PrintJob printJob =
                mPrintManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

        if (null != printJob) {
            L.i("internalPrint started ? "
                    + printJob.isStarted());
        }
    }

    private static PrintDocumentAdapter createPrintAdapter(final WebView webView,
            final String jobName) {
        // The adapter reflects the WebView's current content, which is why it is created only
        // after the page has finished loading.
        return webView.createPrintDocumentAdapter(jobName);
    }

    public void showProgressDialog() {
        // The guard keeps to a single dialog even if onPageStarted fires more than once.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            // The user cannot cancel the dialog. Only dismissProgressDialog closes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(mContext.getString(R.string.loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog create a new dialog.
            mProgressDialog = null;
        }
    }

    private class PrintWebViewClient extends WebViewClient {
        @Override
        public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
            L.e("onRenderProcessGone: didCrash: " + (detail != null ? detail.didCrash() : ""));
            dismissProgressDialog();
            destroy();
            // Returning true tells WebView the app has handled the lost renderer, so the view is
            // destroyed and not used again.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog();
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // The spinner is dismissed before printing so it does not sit over the print UI. The
            // Handler binds to the current thread's looper, which is the callback thread.
            dismissProgressDialog();
            // Print after a short delay
            new Handler().postDelayed(() -> internalPrint(mPrintWebView), 50);
        }
    }

    /**
     * onRenderProcessGone also calls this. The WebView is destroyed but the field keeps its
     * reference.
     */
    public void destroy() {
        if (mPrintWebView != null) {
            synchronized (this) {
                    mPrintWebView.destroy();
                }
        }
    }

}
