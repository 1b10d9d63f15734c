/*
 * Feeds a list view with question-and-answer rows, where each entry's isshow flag decides whether
 * its answer is shown and which arrow drawable sits at the right of the question. The caller's
 * list is kept as given and read on each getView(), so changes to entries show once the list
 * redraws its rows.
 */
package com.calribex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calribex.app.lib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonProblemsAdaper extends BaseAdapter {
    private Context context;
    private List<Cproblems> cplist;
    private LayoutInflater inflater;
    /**
     * lastflagposition and positionMap are not used.
     */
    int lastflagposition = 0;
    private Map<String, String> positionMap;

    public CommonProblemsAdaper(Context context, List<Cproblems> list) {
        this.context = context;
        this.cplist = list;
        this.inflater = LayoutInflater.from(this.context);
        this.positionMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return this.cplist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes when entries are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so lookups by id happen only when a row
        // is inflated.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.information_commonproblems_item, parent, false);
            holder = new ViewHolder();
            holder.cp_problem = (TextView) convertView.findViewById(R.id.cp_problem);
            holder.cp_answer = (TextView) convertView.findViewById(R.id.cp_answer);
            holder.problemLinearLayout = (LinearLayout) convertView.findViewById(R.id.problemLinearLayout);
            convertView.setTag(holder);
            // Each fresh inflation sets the first entry's flag, so it opens expanded; getView runs
            // only when getCount() is above zero, so index 0 exists here.
            this.cplist.get(0).isshow = true;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cproblems cproblems = this.cplist.get(position);
        if (cproblems.isshow) {
            holder.cp_answer.setVisibility(View.VISIBLE);
            Drawable drawable1 = this.context.getResources().getDrawable(R.drawable.xmw_pushnameup);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            holder.cp_problem.setCompoundDrawables(null, null, drawable1, null);
        } else {
            holder.cp_answer.setVisibility(View.GONE);
            Drawable drawable1 = this.context.getResources().getDrawable(R.drawable.xmw_pushname);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            holder.cp_problem.setCompoundDrawables(null, null, drawable1, null);
        }
        holder.cp_problem.setText(cproblems.problem);
        holder.cp_answer.setText(cproblems.answer);
        return convertView;
    }

    class ViewHolder {
        public TextView cp_answer;
        public TextView cp_problem;
        public LinearLayout problemLinearLayout;
    }

    /**
     * As an inner class, each entry can only be created through an adapter instance.
     */
    public class Cproblems {
        public String answer;
        public boolean isshow;
        public String problem;
    }
}
