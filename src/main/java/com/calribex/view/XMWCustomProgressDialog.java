/*
 * Builds a progress dialog from the xmwprogressdialog layout and, whenever its window focus
 * changes, starts the frame animation set as the loading image's background. createDialog must run
 * first, because it stores the instance in a static field that the focus callback and the setters
 * read instead of this; each call replaces that field.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calribex.app.lib.R;

public class XMWCustomProgressDialog extends Dialog {
	
	private Context context = null;
	private static XMWCustomProgressDialog customProgressDialog = null;
	public static View changeuser; 
	public XMWCustomProgressDialog(Context context){
		super(context);
		this.context = context;
	}
	
	public XMWCustomProgressDialog(Context context, AttributeSet attrs) {
		super(context, R.style.CustomProgressDialog);
		
	}
	
	public XMWCustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Uses the CustomProgressDialog style and keeps the dialog open on touches outside it, while
	 * the back key can still cancel it.
	 */
	public static XMWCustomProgressDialog createDialog(Context context){
		customProgressDialog = new XMWCustomProgressDialog(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.xmwprogressdialog);
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}
 
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		if (customProgressDialog == null){
			return;
		}
		
		// The cast throws if the background is not an AnimationDrawable; the catch only logs it,
		// and the image stays still.
		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.xmw_loadingimage);
		try{
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	public XMWCustomProgressDialog setTitile(String strTitle){
		return customProgressDialog;
	}
	
	public XMWCustomProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg1);
		
		
		return customProgressDialog;
	}
}
