/*
 * Adapts a list of strings to rows shown in reverse order, so the last list entry appears at the
 * top. Each row reports taps on its body and on its delete area to the OnClicked callback, passing
 * the index into the backing list rather than the row position.
 */
package com.calribex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calribex.app.lib.R;

import java.util.ArrayList;
import java.util.List;

public class XmwAccountAdapter extends BaseAdapter {
	private List<String> list = new ArrayList<String>();
	private Context mContext;
	public OnClicked mOnClicked;

	public XmwAccountAdapter(Context mContext, List<String> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Swaps the reference only; rows refresh once notifyDataSetChanged is called.
	 */
	public void setList(List<String> llist) {
		this.list = llist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Mirrors the reversed order used in getView: with three entries, position 0 returns index
		// 2.
		return list.get(getCount() - 1 - position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.account_item, null);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.account_item_layout);
			holder.delBtn = (LinearLayout) convertView
					.findViewById(R.id.del_account);
			holder.textView = (TextView) convertView
					.findViewById(R.id.account_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With three entries, row 0 maps to index 2 and row 2 to index 0; callbacks receive this
		// index so callers can use it on the list directly.
		final int listIndex = getCount() - 1 - position;
		holder.textView.setText("" + list.get(listIndex));

		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mOnClicked must be set through setOnClicked before any tap, since it is called
				// without a null check.
				mOnClicked.onItemSelected(listIndex);
			}
		});
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClicked.onItemDelete(listIndex);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout relativeLayout;
		LinearLayout delBtn;
		TextView textView;
	}

	public interface OnClicked {  
        void onItemSelected(int id);  
        void onItemDelete(int id);
    }  

	public void setOnClicked(OnClicked onClicked) {
		mOnClicked = onClicked;
	}
}
