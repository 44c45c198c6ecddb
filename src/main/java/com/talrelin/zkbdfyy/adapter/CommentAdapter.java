/*
 * Binds comment beans to item_comment rows, showing commenter name, content and time as plain
 * text. It follows the convertView and ViewHolder pattern: a new row is inflated and its TextViews
 * looked up once, the holder is stored as the view's tag, and recycled rows reach their TextViews
 * through that tag.
 */
package com.talrelin.zkbdfyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.FindBean;

import java.util.List;

/**
 * 评论列表：评论人、内容、时间
 */
public class CommentAdapter extends MyBaseAdapter<FindBean.InfoBean.RowsBean.PinglunBean.CommentBean> {
    public CommentAdapter(Context context, List<FindBean.InfoBean.RowsBean.PinglunBean.CommentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false keeps the layout parameters declared in
            // item_comment while leaving ListView to attach the row itself.
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindBean.InfoBean.RowsBean.PinglunBean.CommentBean comment = list.get(position);
        holder.commentName.setText(comment.getName());
        holder.commentContent.setText(comment.getContent());
        holder.commentTime.setText(comment.getTime());
        return convertView;
    }

    class ViewHolder {
        TextView commentName;
        TextView commentContent;
        TextView commentTime;
    }
}
