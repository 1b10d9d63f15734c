/*
 * Adapts a list of ExpInfo rows into list items, each showing two strings and either a level label
 * or one image. getView inflates xmw_exphelpitem only when no recycled view is passed in. It keeps
 * the views it looks up in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.calribex.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calribex.app.lib.R;

import java.util.List;

public class XmwExpAdaper extends BaseAdapter {
	private List<ExpInfo> itemList;
	private LayoutInflater inflater;
	private Context context;

	public class ExpInfo {
		public int expimgid;
		public String expbackxmw;
		public String expbackneed;
	}
	public XmwExpAdaper(Activity activity, List<ExpInfo> itemList) {
		this.context = activity;
		this.itemList = itemList;
		this.inflater = LayoutInflater.from(context);
	
	}

	public int getCount() {
		return itemList.size();
	}
	
	public int getItemViewType(int position) {
		
		return position;
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xmw_exphelpitem, parent, false);
			holder = new ViewHolder();
			holder.Expbackneed= (TextView) convertView.findViewById(R.id.xmw_expneed);
			holder.Expbackxmw =(TextView) convertView.findViewById(R.id.xmw_expbackxmw);
			holder.Explv = (TextView) convertView.findViewById(R.id.xmw_explv);
			holder.Expimg = (ImageView) convertView.findViewById(R.id.xmw_expvipimg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpInfo item = itemList.get(position);
		// An expimgid of -1 shows the label instead of the image. Other values up to 11 pick a
		// drawable by adding the id to xmw_vip10, so 3 gives xmw_vip10 + 3, which relies on those
		// drawable ids being consecutive. Any value above 11 leaves the visibility that a recycled
		// row already had.
		if(item.expimgid==-1){
			holder.Explv.setVisibility(View.VISIBLE);
			holder.Expimg.setVisibility(View.GONE);

		}
		else if(item.expimgid<=11){
			holder.Expimg.setImageResource(R.drawable.xmw_vip10+item.expimgid);
			holder.Explv.setVisibility(View.GONE);
			holder.Expimg.setVisibility(View.VISIBLE);

			
		}
		
		holder.Expbackxmw.setText(item.expbackxmw);
		holder.Expbackneed.setText(item.expbackneed);
		return convertView;
	}

	class ViewHolder {
		 public TextView Expbackneed;
		 public TextView Expbackxmw;
		 public TextView Explv;
		 public ImageView Expimg;
		}
}
