/*
 * Shows a notice web page in a title-less dialog whose rounded background takes its colour from
 * configuration, sized against the screen by setParams. onCreate sets up the window and layout,
 * tints the background, resizes the window and attaches a close control. It then gives the WebView
 * a client and a download listener and loads the constructor's URL. The client pairs progress and
 * disprogress calls on the shared XmwMatrix instance around each page load, and Back walks the
 * WebView history before closing.
 */
package com.calribex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calribex.app.lib.R;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.webview.MyWebViewDownLoadListener;

public class NoticeDialog extends Dialog {

    private Window window;

    public String url;
    private Context ctx;
    private RelativeLayout rl_gongao_bg;
    private WebView webview;
    private ImageView iv_perload;

    public NoticeDialog(Context context) {
        super(context);
    }

    public NoticeDialog(Context context, String url) {
        super(context, R.style.xmw_AlertDialog_new);
        // The cast restricts callers to an Activity context, and ctx is later handed to the
        // download listener.
        this.setOwnerActivity((Activity) context);
        this.ctx = context;
        this.url = url;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setContentView(R.layout.notice_dialog);
        iv_perload = (ImageView) window.findViewById(R.id.iv_perload);
        rl_gongao_bg = (RelativeLayout) findViewById(R.id.rl_gongao_bg);
        // The layout's background must be a GradientDrawable, or this cast throws
        // ClassCastException. Setting its colour keeps the shape's corners and only changes the
        // fill.
        GradientDrawable rl_gongao_bgGrad = (GradientDrawable) rl_gongao_bg.getBackground();
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // any string it cannot parse, including null.
        rl_gongao_bgGrad.setColor(Color.parseColor(XmwConfigData.getInstance().light));
        ViewGroup.LayoutParams lay = window.getAttributes();
        // Runs after the window field is assigned, which setParams depends on.
        setParams(lay);
        webview = (WebView) window.findViewById(R.id.webview);
        window.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webview.setWebViewClient(new MyWebViewClient());
        // Links that trigger a download go to this listener instead of being shown in the page.
        webview.setDownloadListener(new MyWebViewDownLoadListener(ctx));
        webview.loadUrl(url);

    }

    public XmwProgressDialog d = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reloading in the same view and returning true keeps all notice links inside the
            // dialog.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            XmwMatrix.getInstance().progress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            XmwMatrix.getInstance().disprogress();
        }
    }

    /**
     * Landscape gives a height of 80% of the screen below the visible frame's top and a width of
     * 61.8% of the screen. For example, 1080 high with a top of 60 and 2340 wide gives 816 by 1446
     * after integer truncation.
     */
    private void setParams(ViewGroup.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        if (XmwTimeData.getInstance().islandscape) {
            lay.height = (dm.heightPixels - rect.top) * 8 / 10;
            lay.width = dm.widthPixels * 618 / 1000;
        } else {
            // In portrait on a tall screen, 720 wide gives a 576 by 576 square. Otherwise the
            // square's side comes from 80% of the height below the frame top.
            if (dm.heightPixels > dm.widthPixels) {
                lay.width = dm.widthPixels * 8 / 10;
                lay.height = lay.width;
            } else {
                lay.height = (dm.heightPixels - rect.top) * 8 / 10;
                lay.width = lay.height;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has one, and only then reaches the
        // default Dialog behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
