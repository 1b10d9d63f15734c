/*
 * Adapts a list of chaseinfo records to rows of the purchase-item layout for an AdapterView.
 * getView inflates a row only when no recycled view is passed in and keeps its six text views in a
 * ViewHolder attached as the row's tag, so reused rows skip the view lookups. Each row shows one
 * record's strings as they are and turns the state text red when it reads "未完成", black otherwise.
 * Item ids are simply positions.
 */
package com.calribex.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calribex.app.lib.R;

import java.util.List;

public class InfoPurchaseAdaper extends BaseAdapter {

    private Context context;

    private List<chaseinfo> itemList;
    private LayoutInflater inflater;


    /**
     * Takes an Activity, which is used both to inflate rows and to resolve the two state colours.
     */
    public InfoPurchaseAdaper(Activity context, List<chaseinfo> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Reads the list directly on each call, so the list must be non-null; edits to it appear
        // after the next notify.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the row take its layout params from the parent
        // without being added twice. The holder is then stored as the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xmw_purchaseitem, parent, false);
            holder = new ViewHolder();
            holder.chaseTime = (TextView) convertView.findViewById(R.id.xmw_chasetime);
            holder.chaseAccount = (TextView) convertView.findViewById(R.id.xmw_chaseaccount);
            holder.chasePanda = (TextView) convertView.findViewById(R.id.xmw_chasepanda);
            holder.chaseName = (TextView) convertView.findViewById(R.id.xmw_chasegamename);
            holder.chaseState = (TextView) convertView.findViewById(R.id.xmw_chasestate);
            holder.chaseOrder = (TextView) convertView.findViewById(R.id.xmw_chaseorder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        chaseinfo item = itemList.get(position);
        holder.chaseTime.setText(item.chasetime);
        holder.chaseAccount.setText(item.chaseaccount);
        holder.chaseName.setText(item.chasename);
        holder.chaseOrder.setText(item.chaseorder);
        // chasepanda is already a String, so unlike an int field it needs no conversion before
        // setText.
        holder.chasePanda.setText(item.chasepanda);
        holder.chaseState.setText(item.chasestate);
        // Calling equalsIgnoreCase on the constant means a null chasestate simply gets the black
        // colour instead of throwing.
        if ("未完成".equalsIgnoreCase(item.chasestate)) {
            holder.chaseState.setTextColor(context.getResources().getColor(R.color.red_text));
        } else {
            holder.chaseState.setTextColor(context.getResources().getColor(R.color.appBlack));
        }

        return convertView;
    }

    /**
     * 内部类，封装控件
     *
     *
     */

    class ViewHolder {
        public TextView chaseTime;
        public TextView chaseAccount;
        public TextView chasePanda;
        public TextView chaseName;
        public TextView chaseOrder;
        public TextView chaseState;
    }

    /**
     * Every field is a display string copied unchanged into the matching text view of a row.
     */
    public class chaseinfo {

        public String chasetime;
        public String chaseorder;
        public String chaseaccount;
        public String chasepanda;
        public String chasename;
        public String chasestate;
    }

}
