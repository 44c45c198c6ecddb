/*
 * Shows each category's typename in an item_sort row, reusing rows through the ViewHolder kept in
 * the view tag; typeid is not displayed.
 */
package com.talrelin.zkbdfyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.SortBean;

import java.util.List;

/**
 * 分类列表：分类名
 */
public class SortAdapter extends MyBaseAdapter<SortBean.InfoBean.RowsBean> {
    public SortAdapter(Context context, List<SortBean.InfoBean.RowsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sort, parent, false);
            holder.itemTypename = (TextView) convertView.findViewById(R.id.item_typename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A typename absent from the JSON stays null, and TextView shows a null text as empty.
        holder.itemTypename.setText(list.get(position).getTypename());
        return convertView;
    }

    class ViewHolder {
        TextView itemTypename;
    }
}
