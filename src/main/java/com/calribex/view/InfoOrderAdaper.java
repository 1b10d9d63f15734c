/*
 * Adapts a list of Payinfo records to rows of the order-item layout for an AdapterView. getView
 * inflates a row only when no recycled view is offered and caches its seven text views in a
 * ViewHolder stored as the row's tag, so recycled rows skip the findViewById lookups. Each row
 * copies one record's fields into those views and colours the state text red when the state reads
 * "未完成", black otherwise. Positions double as item ids, and the list is read live, so a change to
 * it shows up on the next notify or redraw.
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

public class InfoOrderAdaper extends BaseAdapter {

    private Context context;

    private List<Payinfo> itemList;
    private LayoutInflater inflater;


    /**
     * An Activity is required, and it serves both for inflating rows and for resolving colours.
     */
    public InfoOrderAdaper(Activity context, List<Payinfo> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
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
        // A null convertView means the row is new, so it is inflated without attaching to the
        // parent and its holder is saved as the tag. A recycled row reuses its tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xmw_orderitem, parent, false);
            holder = new ViewHolder();
            holder.payTime = (TextView) convertView.findViewById(R.id.xmw_paytime);
            holder.payAccount = (TextView) convertView.findViewById(R.id.xmw_payaccount);
            holder.payAmount = (TextView) convertView.findViewById(R.id.xmw_payamount);
            holder.payOrder = (TextView) convertView.findViewById(R.id.xmw_payorder);
            holder.payPanda = (TextView) convertView.findViewById(R.id.xmw_paypanda);
            holder.payPandaback = (TextView) convertView.findViewById(R.id.xmw_payback);
            holder.payState = (TextView) convertView.findViewById(R.id.xmw_paystate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Payinfo item = itemList.get(position);
        holder.payTime.setText(item.paytime);
        holder.payAccount.setText(item.payaccount);
        holder.payAmount.setText(item.payamount);
        holder.payOrder.setText(item.payorder);
        // paypanda and payback are ints. Appending "" turns them into text, so setText shows the
        // number rather than treating it as a string resource id.
        holder.payPanda.setText(item.paypanda + "");
        holder.payPandaback.setText(item.payback + "");
        holder.payState.setText(item.paystate);
        // The comparison constant comes first, so a null paystate matches nothing and falls to the
        // black branch rather than throwing.
        if ("未完成".equalsIgnoreCase(item.paystate)) {
            holder.payState.setTextColor(context.getResources().getColor(R.color.red_text));
        } else {
            holder.payState.setTextColor(context.getResources().getColor(R.color.appBlack));
        }

        return convertView;
    }

    /**
     * 内部类，封装控件
     *
     *
     */

    class ViewHolder {
        public TextView payTime;
        public TextView payAccount;
        public TextView payAmount;
        public TextView payOrder;
        public TextView payPanda;
        public TextView payPandaback;
        public TextView payState;
    }

    /**
     * A plain record for one order row. paypanda and payback are shown as numbers, and the other
     * fields are shown as given.
     */
    public class Payinfo {

        public String payorder;
        public String payamount;
        public String payaccount;
        public int paypanda;
        public int payback;
        public String paytime;
        public String paystate;
    }

}
