/*
 * Adapts one row of a fixed table of amount labels, chosen by the type passed in, to a drop-down
 * list. Each row's text view carries its position as its view id, and a tap reports that id to
 * OnClicked.
 */
package com.calribex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calribex.app.lib.R;

public class XmwCardDropAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	private int type;
	public OnClicked mOnClicked;
	/**
	 * Rows 0 and 1 hold nine labels each and row 2 holds seven; each row starts with a leading
	 * entry before the amounts.
	 */
	private String[][] paynumSt = new String[][] {
			{ "请选择", "10元", "20元", "30元", "50元", "100元", "200元", "300元", "500元" },
			{ "请选择", "10元", "20元", "30元", "50元", "100元", "200元", "300元", "500元" },
			{ "请选择", "10元", "20元", "30元", "50元", "100元", "300元" }, };

	public XmwCardDropAdapter(Context con, int tp) {

		mInflater = LayoutInflater.from(con);
		// type must be 0, 1 or 2, since getCount and getView index paynumSt with it.
		type = tp;
	}

	@Override
	public int getCount() {
		return paynumSt[type].length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// 取得数据
		final String name = paynumSt[type][position];
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xmwcard_item, null);
			holder = new Holder();
			holder.view = (TextView) convertView.findViewById(R.id.cardnum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (holder != null) {
			convertView.setId(position);
			// The id set here is what the click listener reads back, so the reported id equals the
			// row position.
			holder.setId(position);
			// 设置名称
			holder.view.setText(name);
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnClicked.onItemSelected(v.getId());
				}
			});
		}
		return convertView;
	}

	class Holder {
		TextView view;

		void setId(int position) {
			view.setId(position);
		}
	}

	public interface OnClicked {
		void onItemSelected(int id);
	}

	public void setOnClicked(OnClicked onClicked) {
		mOnClicked = onClicked;
	}

}
