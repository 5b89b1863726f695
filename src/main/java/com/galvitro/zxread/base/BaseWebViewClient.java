/*
 * Decides which links clicked inside a WebView open a new screen. It intercepts only when an
 * activity was supplied. A URL that differs from the initial one and contains bfzyap=1 is routed
 * through ActivityNavigator and the click is consumed. It goes to the web detail screen when its
 * allowcomment query value is 1, and to the plain web screen otherwise. Every other URL falls
 * through to default WebViewClient handling.
 */
package com.galvitro.zxread.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvitro.zxread.utils.ActivityNavigator;

public class BaseWebViewClient extends WebViewClient {

    /**
     * A navigation to exactly this URL is never intercepted, so loading the initial page does not
     * open another screen.
     */
    private String mLoadUrl = "";
    private Activity mActivity = null;
    /**
     * When false, the hosting activity is finished after opening a detail page; when true, it
     * stays.
     */
    private boolean isFragment = false;

    /**
     * With no activity, shouldOverrideUrlLoading never intercepts.
     */
    public BaseWebViewClient(String mLoadUrl) {
        this.mLoadUrl = mLoadUrl;
    }

    public BaseWebViewClient(String mLoadUrl, Activity mActivity, boolean isFragment) {
        this.mLoadUrl = mLoadUrl;
        this.mActivity = mActivity;
        this.isFragment = isFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The superclass default cancels the load when an SSL error occurs.
        super.onReceivedSslError(view, handler, error);

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (null != mActivity) {
            // The marker is a plain substring test, so "?bfzyap=1&allowcomment=1" opens the detail
            // screen, a bare "?bfzyap=1" opens the plain web screen, and "bfzyap=10" also matches.
            if ((null != url) && (!(mLoadUrl).equals(url)) && (url.contains("bfzyap=1"))) {
                Uri uri = Uri.parse(url);
                String allowcomment = uri.getQueryParameter("allowcomment");
                if (null != allowcomment) {
                    if (allowcomment.equals("1")) {
                        Log.i("BaseWebViewClient", "shouldOverrideUrlLoading: 是自己的文章, 1");
                        ActivityNavigator.instance.openWebDetail(mActivity, url);
                        if (!isFragment) {
                            // The current screen is finished so it does not remain beneath the
                            // detail.
                            mActivity.finish();
                        }
                    } else {
                        Log.i("BaseWebViewClient", "shouldOverrideUrlLoading: 是自己的文章 0");
                        ActivityNavigator.instance.openDoWebView(mActivity, url);
                    }
                } else {
                    ActivityNavigator.instance.openDoWebView(mActivity, url);
                }
                // Returning true stops the WebView from loading the URL itself.
                return true;
            } else {
                Log.i("BaseWebViewClient", "shouldOverrideUrlLoading: 不是自己的文章");
            }
        }
        // The default handling lets the WebView load the URL in place.
        return super.shouldOverrideUrlLoading(view, url);
    }

}
