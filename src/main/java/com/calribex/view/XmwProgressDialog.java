/*
 * A dialog whose layout holds an image that plays a frame animation while the dialog is shown; the
 * one-argument constructor applies the xmw_AlertDialog_new style.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.calribex.app.lib.R;

public class XmwProgressDialog extends Dialog{
	Context context;
	
	public XmwProgressDialog(Context context) {
		super(context,R.style.xmw_AlertDialog_new);
		this.context=context;
	}

	public XmwProgressDialog(Context context, int style) {
		super(context, style);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xmwprogressdialog);
		ImageView imageView = (ImageView) findViewById(R.id.xmw_loadingimage);
	    imageView.setImageResource(R.anim.progress_round);
	    // The cast holds only while R.anim.progress_round is a frame animation list; start() runs
	    // in onCreate, once the view exists.
	    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
	    animationDrawable.start();
	}

}
