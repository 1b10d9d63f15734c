/*
 * Shows a payment web page in a transparent, title-less dialog and routes the page's navigations.
 * onCreate configures the WebView and loads the URL given to the constructor. The nested client
 * sends links with the wallet app schemes to external apps, and offers an install page in an alert
 * when no app can take them. It opens links for one payment host in an external browser and loads
 * every other link in place. The dialog dismisses itself when a page finishes loading or a load
 * error is reported, and Back steps through the WebView history first.
 */
package com.calribex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.app.lib.R;

public class H5PayDialog extends Dialog {

    private Window window;

    public String url;
    private Context ctx;
    private WebView webview;

    public H5PayDialog(Context context) {
        super(context);
    }

    public H5PayDialog(Context context, String url) {
        super(context, R.style.xmw_AlertDialog_new);
        // Only an Activity context works here, since the cast throws for any other Context. The
        // stored ctx later launches the external intents and builds the alert dialogs.
        this.setOwnerActivity((Activity) context);
        this.ctx = context;
        this.url = url;

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        // Requested before setContentView, which the framework requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setContentView(R.layout.h5_pay_dialog);
        webview = (WebView) window.findViewById(R.id.webview);
        webview.setWebViewClient(new MyWebViewClient());
        // A transparent background lets the dialog style show through wherever the page draws
        // nothing.
        webview.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is switched on and DOM storage is switched off, so scripts on the page run
        // but cannot keep data in web storage.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(false);
        webview.getSettings().setBlockNetworkImage(false);

        // LOAD_NO_CACHE makes every load go to the network, so a reopened payment page is never
        // served from cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl(url);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("H5PayDialog", "OverrideUrl:" + url);
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // startActivity throws when no installed app handles the scheme, and the catch
                    // turns that into an alert offering to open the app's download page.
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(ctx)
                            .setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Uri uri = Uri
                                                    .parse("http://weixin.qq.com/m");
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            ctx.startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null).show();
                }

                return true;

            } else if (url.startsWith("alipays://")
                    || url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(
                            "android.intent.action.VIEW", Uri.parse(url));
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(ctx)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Uri alipayUrl = Uri
                                                    .parse("https://d.alipay.com");
                                            ctx.startActivity(new Intent(
                                                    "android.intent.action.VIEW",
                                                    alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                }

                return true;
            } else if(url.contains("https://imobile.payeco.com")){ // 交给外部浏览器打开
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent);
                Log.e("H5PayDialog", "brow  :"+uri+"\n"+url);
                return true;
            }else {
                // URLs matching none of the rules above stay in this WebView.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("H5PayDialog", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("H5PayDialog", "onPageFinished:" + url);
            // webview is assigned in onCreate before the first load, so in practice the first page
            // to finish loading closes the dialog.
            if (webview != null) {
                dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("H5PayDialog", "onReceivedError: ------->errorCode" + errorCode + ":" + description);
            // Any reported load error closes the dialog through showErrorPage, with no retry.
            showErrorPage();
        }
    }

    private void showErrorPage() {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history while an earlier page exists. Only when no earlier page
        // exists does it fall through to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
