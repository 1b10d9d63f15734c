/*
 * Works like the general two-button dialog but with the real-name style and layout. Title,
 * message, button labels and listeners are stored by the constructors and setters and copied into
 * the views only in onCreate, so everything must be set before the first show. A null or empty
 * title leaves the layout's default, and the dialog never dismisses itself, so a listener has to
 * call dismiss.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calribex.app.lib.R;

public class WKRealNameDialog extends Dialog {
    private String title;
    private String content;
    private String quxiao;
    private String queding;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private Context context;
    private TextView tv_name, tv_text01, tv_text02, tv_content;

    public WKRealNameDialog(Context context, String content) {
        // A null title is passed on, so tv_name keeps its layout text.
        this(context, null, content);
    }

    public WKRealNameDialog(Context context, String title, String content) {
        // Uses the real-name dialog style rather than the general alert style.
        super(context, R.style.xmw_AlertDialog_real_name);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    /**
     * With this constructor, title and content stay null unless other code sets them before show.
     */
    public WKRealNameDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setButtonText(String quxiao, String queding) {
        this.quxiao = quxiao;
        this.queding = queding;
    }

    public void setNegitiveButton(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveButton(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmw_c_wkdialog_real_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_text01 = (TextView) findViewById(R.id.tv_text01);
        tv_text02 = (TextView) findViewById(R.id.tv_text02);
        tv_text01.setText(quxiao);
        tv_text02.setText(queding);
        tv_content.setText(content);

        // A listener that has not been set is null when this runs, so the button gets no click
        // handler from this dialog.
        tv_text01.setOnClickListener(negativeListener);
        tv_text02.setOnClickListener(positiveListener);
        if (!TextUtils.isEmpty(title)) {
            tv_name.setText(title);
        }
    }

}
