/*
 * Adapts a list of paytype entries to rows showing an icon, a name and a selection mark that
 * appears only when ischecked is true. A tap stores the entry's image id in shared preferences and
 * then posts a message to the Handler given at construction, leaving the selection logic to that
 * handler's owner.
 */
package com.calribex.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calribex.app.lib.R;

import java.util.List;

public class XmwPayAdaper extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<paytype> itemList;
	public Handler mhandler;
	public View.OnClickListener mOnTouched;

	public XmwPayAdaper(Activity activity, List<paytype> itemList,
			Handler handler) {
		this.context = activity;
		this.itemList = itemList;
		this.inflater = LayoutInflater.from(context);
		mhandler = handler;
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
	public paytype getItem(int position) {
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
			convertView = inflater.inflate(R.layout.xmwpaytype_item, parent,
					false);
			holder = new ViewHolder();
			holder.paytImage = (ImageView) convertView
					.findViewById(R.id.xmwpayt_img);
			holder.xmwpayt_slt = (ImageView) convertView
					.findViewById(R.id.xmwpayt_slt);
			holder.xmwpayt_name = (TextView) convertView
					.findViewById(R.id.xmwpayt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// item is final so the click listener below reads the entry bound to this row.
		final paytype item = itemList.get(position);
		holder.xmwpayt_name.setText(item.name);
		holder.paytImage.setImageResource(item.imageid);
		// The mark's visibility is set in both branches because recycled views keep whatever state
		// the previous row left.
		if (item.ischecked) {
			holder.xmwpayt_slt.setVisibility(View.VISIBLE);
		} else {
			holder.xmwpayt_slt.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = context.getSharedPreferences("memo_pay",
						Context.MODE_PRIVATE);
				// commit() writes synchronously, so the icon is saved before the message reaches
				// the handler.
				sp.edit().putInt("payIcon", item.imageid).commit();
				Message msg = new Message();
				// what 102 tells the handler that a pay type was tapped; arg1 holds its position
				// in itemList.
				msg.what = 102;
				msg.arg1 = position;
				// mhandler must be non-null; the message is queued to the handler's thread rather
				// than handled inside this click.
				mhandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView xmwpayt_name;
		public ImageView paytImage;
		public ImageView xmwpayt_slt;
	}

	/**
	 * Holds one row's data; ischecked drives the selection mark in getView.
	 */
	public class paytype {
		public boolean ischecked = false;
		public boolean canchecked = true;
		public int imageid;
		public String name;
	}

	public void setOnTouched(View.OnClickListener onTouched) {
		mOnTouched = onTouched;
	}
}
