/*
 * Binds weninfo items to item_news rows and decides from each item's type whether to show its wzx
 * text or load its url as a rounded image. Rows are recycled through a ViewHolder kept in the view
 * tag. Each bind therefore sets visibility itself instead of relying on the layout's defaults.
 */
package com.talrelin.zkbdfyy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.utils.GlideUtils;

import java.util.List;

public class NewsAdapter extends MyBaseAdapter<FindBean.InfoBean.RowsBean.WeninfoBean> {
    public NewsAdapter(Context context, List<FindBean.InfoBean.RowsBean.WeninfoBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its three views cached in the tag only when convertView is null. A
        // recycled row reuses the cached holder.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_news, parent, false);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.news_img);
            holder.itemUrl = (TextView) convertView.findViewById(R.id.item_url);
            holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 1 and 2 bind the same way. Any other type outside 3 has no case, so its row keeps
        // whatever visibility and content the recycled view last had. itemUrl is hidden in every
        // listed case and is never filled.
        switch (list.get(position).getType()) {
            case 1:
                holder.itemImg.setVisibility(View.GONE);
                holder.itemUrl.setVisibility(View.GONE);
                holder.itemText.setVisibility(View.VISIBLE);
                holder.itemText.setText(list.get(position).getWzx());
                break;
            case 2:
                holder.itemImg.setVisibility(View.GONE);
                holder.itemUrl.setVisibility(View.GONE);
                holder.itemText.setVisibility(View.VISIBLE);
                holder.itemText.setText(list.get(position).getWzx());
                break;
            case 3:
                holder.itemImg.setVisibility(View.VISIBLE);
                holder.itemText.setVisibility(View.GONE);
                holder.itemUrl.setVisibility(View.GONE);
                // The url is trimmed before it is passed to GlideUtils.displayRound.
                GlideUtils.displayRound(context, holder.itemImg, list.get(position).getUrl().trim(), 10);
                break;
        }
        // This runs after the switch and overrides it for items without a url: the text is shown
        // when wzx is non-empty and hidden otherwise. For example, a type 1 item with no url and
        // an empty wzx is first shown with empty text by the switch and is then hidden here.
        if (TextUtils.isEmpty(list.get(position).getUrl())) {
            if (!TextUtils.isEmpty(list.get(position).getWzx())) {
                holder.itemText.setVisibility(View.VISIBLE);
                holder.itemText.setText(list.get(position).getWzx());
            } else {
                holder.itemText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    class ViewHolder {
        ImageView itemImg;
        TextView itemText;
        TextView itemUrl;
    }
}
