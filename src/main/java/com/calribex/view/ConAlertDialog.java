/*
 * Builds and shows a separate AlertDialog as soon as it is constructed, fills its window with the
 * exit layout, colours the two buttons from the configured light and dark values and loads an exit
 * image that opens a link when tapped. Subclasses supply the texts and button actions, and dismiss
 * closes that inner AlertDialog.
 */
package com.calribex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calribex.app.lib.R;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.network.AsynImageLoader;

public abstract class ConAlertDialog extends Dialog {
	private AlertDialog ad;
	public ConAlertDialog instance;
	public Button qiehuanView;
	public Button exitBtn;
	private Activity context;
	public LinearLayout alert_close;
	private ImageView xmwexitadvert;
	/**
	 * Positivetext is called from this class's constructor, so an override runs before the
	 * subclass's own fields are set.
	 */
	protected abstract String Title();

	protected abstract String content();

	protected abstract String Positivetext();

	protected abstract String Negativetext();

	protected abstract void onPositiveButton();

	protected abstract void NegativeButton();

	public ConAlertDialog getInstance() {
		return this.instance;
	}

	public ConAlertDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		instance = this;
		ad = new AlertDialog.Builder(context).create();
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		ad.show();
		Window window = ad.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Content is set after show because AlertDialog installs its own layout while showing,
		// which would replace an earlier one.
		window.setContentView(R.layout.xmwalert_exit_layout);
		xmwexitadvert=(ImageView) window.findViewById(R.id.xmw_exit_image);
		qiehuanView = (Button) window.findViewById(R.id.xmwqiehuan);
		// The button backgrounds must be GradientDrawable shapes, and light and dark must be
		// colour strings that Color.parseColor accepts.
		GradientDrawable myGrad = (GradientDrawable) qiehuanView.getBackground();
		myGrad.setColor(Color.parseColor(XmwConfigData.getInstance().light));
		exitBtn = (Button) window.findViewById(R.id.xmwtuichu);
		GradientDrawable myGrad2 = (GradientDrawable) exitBtn.getBackground();
		myGrad2.setColor(Color.parseColor(XmwConfigData.getInstance().dark));
		alert_close=(LinearLayout)window.findViewById(R.id.alert_close);
		
		exitBtn.setText(Positivetext());
		showImage();
	}

	public void showImage(){
		try{
			// The loader is shared through XmwTimeData and created once; the view's tag carries
			// the image address it loads.
			if(XmwTimeData.getInstance().loader2==null){
				XmwTimeData.getInstance().loader2 = new AsynImageLoader(new Handler());
			}
			xmwexitadvert.setTag(XmwTimeData.getInstance().exitImg);
			XmwTimeData.getInstance().loader2.loadBitmap(xmwexitadvert);
			
			xmwexitadvert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(XmwTimeData.getInstance().exitUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					context.startActivity(it);
				}
			});
			
		}catch (Exception e) {
			System.out.println("显示退出广告图异常!");
		}
	}
	public void dismiss() {
		ad.dismiss();
	}
}
