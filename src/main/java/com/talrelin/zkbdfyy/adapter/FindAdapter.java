/*
 * Binds article rows to item_find rows: the picture is loaded through GlideUtils with rounded
 * corners, and title, author name and time are set as text. Rows are recycled through the
 * ViewHolder kept in the view tag, and data is read from the list the activity owns, so edits
 * there appear after notifyDataSetChanged.
 */
package com.talrelin.zkbdfyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.utils.GlideUtils;

import java.util.List;

/**
 * 文章列表：图片、标题、作者、时间
 */
public class FindAdapter extends MyBaseAdapter<FindBean.InfoBean.RowsBean> {
    public FindAdapter(Context context, List<FindBean.InfoBean.RowsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_find, parent, false);
            holder.itemPic = (ImageView) convertView.findViewById(R.id.item_pic);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
            holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindBean.InfoBean.RowsBean row = list.get(position);
        // Radius 5 is in pixels of the loaded bitmap, because RoundTransform draws at the source's
        // size; a recycled row starts a new load into the same ImageView, and Glide replaces the
        // previous request for that view.
        GlideUtils.displayRound(context, holder.itemPic, row.getPic(), 5);
        holder.itemTitle.setText(row.getArticleTitle());
        holder.itemName.setText(row.getName());
        holder.itemTime.setText(row.getArticletime());
        return convertView;
    }

    class ViewHolder {
        ImageView itemPic;
        TextView itemTitle;
        TextView itemName;
        TextView itemTime;
    }
}
