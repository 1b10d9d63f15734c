/*
 * Builds a borderless, title-less dialog from the gift layout, sizes its window from the screen
 * metrics and gives it a close control that dismisses it. onCreate gets the window, configures it,
 * sets the content, then passes the window attributes to setParams before wiring the close button.
 * setParams reads the window field, so it can only run after onCreate has assigned it. The nested
 * WebView client calls progress on the shared XmwMatrix instance at each page start and
 * disprogress at each page finish.
 */
package com.calribex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.app.lib.R;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;

public class GiftDialog extends Dialog {

    private Window window;

    private Context ctx;

    public GiftDialog(Context context) {
        super(context);
    }

    public GiftDialog(Context context, String url) {
        super(context, R.style.xmw_AlertDialog_new);
        // The cast requires an Activity, so any other Context throws ClassCastException at
        // construction.
        this.setOwnerActivity((Activity) context);
        this.ctx = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        // The window feature has to be requested before content is set, because the framework
        // throws once content exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setContentView(R.layout.xmw_gift_dialog);
        // setParams writes width and height straight into this attributes object.
        ViewGroup.LayoutParams lay = window.getAttributes();
        setParams(lay);
        window.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    public XmwProgressDialog d = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every link inside this
            // WebView rather than handing it to another app.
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
     * Sizes are computed in integer pixels, multiplying before dividing so the result truncates
     * only once. With the landscape flag set, heightPixels 1080 and a visible-frame top of 60, the
     * height is 1020 * 8 / 10 = 816, and widthPixels 2340 gives a width of 2340 * 618 / 1000 =
     * 1446.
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
            // When the flag is clear and the screen is taller than it is wide, the dialog is a
            // square of 80% of the width; 1080 wide gives 864 by 864. Otherwise it is a square
            // whose side is 80% of the height below the visible frame's top.
            if (dm.heightPixels > dm.widthPixels) {
                lay.width = dm.widthPixels * 8 / 10;
                lay.height = lay.width;
            } else {
                lay.height = (dm.heightPixels - rect.top) * 8 / 10;
                lay.width = lay.height;
            }

        }
    }
}
