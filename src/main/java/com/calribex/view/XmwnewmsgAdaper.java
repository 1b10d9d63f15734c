/*
 * Adapts a list of Msginfo entries to rows showing a title, message text, time and a picture
 * fetched from a url. Tapping a row reports its position to the OnTouched callback. Pictures go
 * through setImageView, which normalises the url and skips views already tagged with it, and then
 * getBitmap, which hands the view to AsynImageLoader.
 */
package com.calribex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.network.AsynImageLoader;

import java.util.List;

public class XmwnewmsgAdaper extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Msginfo> itemList;
	public OnTouched mOnTouched;

	public XmwnewmsgAdaper(Activity activity, List<Msginfo> itemList) {
		this.context = activity;
		this.itemList = itemList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xmw_msgitem, parent, false);
			holder = new ViewHolder();
	         holder.title=(TextView)convertView.findViewById(R.id.xmw_newmsgtitle);
	         holder.Msg=(TextView)convertView.findViewById(R.id.xmw_newmsgcon);
	         holder.Time=(TextView)convertView.findViewById(R.id.xmw_newmsgtime);
	         holder.Img=(ImageView)convertView.findViewById(R.id.xmw_newmsgimg);
	         holder.Msggo=(LinearLayout)convertView.findViewById(R.id.xmw_newmsggo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call because convertView may still show the previous row's
		// data.
		Msginfo item = itemList.get(position);
		holder.title.setText(item.Title);
		holder.Msg.setText(item.msg);
		holder.Time.setText(item.time);
		setImageView(holder.Img,item.Imgurl);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOnTouched must be set through setOnTouched before any tap, since it is called
				// without a null check.
				mOnTouched.onItemOntouch(position);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView Msg;
		public TextView Time;
		public ImageView Img;
		public LinearLayout Msggo;  
	}
	
	/**
	 * Plain data holder filled by the caller; Imgurl must not be null, as setImageView calls
	 * equals on it.
	 */
	public class Msginfo {
		public String Title;
		public String msg;
		public String Imgurl;
		public String time;
        public String url;
	}

	public interface OnTouched {
		void onItemOntouch(int id);
	}

	public void setOnTouched(OnTouched onTouched) {
		mOnTouched = onTouched;
	}
	
	private void setImageView(ImageView v, String url){
    	// Clearing the old drawable's callback stops it from invalidating this view once it is
    	// replaced.
    	Drawable old =v.getDrawable();
        if(old!=null)
        	old.setCallback(null);
        // An empty url leaves whatever image the view already has.
        if(url.equals(""))
      	return;
        // load unless the view already holds this url; the tag holds the requested url
        if(!url.equals(v.getTag()) && !("http://" + url).equals(v.getTag())){
        	if(!url.startsWith("http")){
        		StringBuffer stringb=new StringBuffer();
        		stringb.append("http://"); 
        		stringb.append(url); 
        		url=stringb.toString();
        	}
        	getBitmap(url, v);
        }
    }
	
	public void getBitmap(String picurl,ImageView imageView){
   	 // The loader is given only the view, so the url travels in its tag. The tag is set before
   	 // loading, which also makes setImageView skip this view while it shows the same url.
   	 imageView.setTag(picurl);
   	 // Each call creates its own loader with a Handler bound to the calling thread, which for
   	 // getView is the UI thread.
   	 AsynImageLoader mImageAsynLoader = new AsynImageLoader(new Handler());
        mImageAsynLoader.loadBitmap(imageView);
   	}
}
