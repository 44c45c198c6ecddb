/*
 * Displays one article that arrives in the intent extra "data" as a serialized
 * FindBean.InfoBean.RowsBean. Nothing is fetched from the network. initData fills the cover, name,
 * time and title, and places the article's paragraphs and comments into two FullListViews through
 * NewsAdapter and CommentAdapter. The share button opens a ShareAppUtils dialog, and the dialog
 * reports the chosen option as a type to initOnClickListener. That method shares, copies or opens
 * the article URL, or opens ASK_ON_LINE.
 */
package com.talrelin.zkbdfyy.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.adapter.CommentAdapter;
import com.talrelin.zkbdfyy.adapter.NewsAdapter;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.utils.GlideUtils;
import com.talrelin.zkbdfyy.utils.L;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.ShareAppUtils;
import com.talrelin.zkbdfyy.utils.ShareUtils;
import com.talrelin.zkbdfyy.utils.T;
import com.talrelin.zkbdfyy.view.FullListView;

import java.util.List;

public class NewActivity extends BaseActivity {

    private RelativeLayout viewBack;
    private TextView newTitle, newClass, newText, data_time, share;
    /**
     * Read once in initData. It is null when the extra is missing, and the views are then left
     * unfilled.
     */
    private FindBean.InfoBean.RowsBean article;
    private ImageView img;
    private FullListView listView, fullListComment;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        newClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Myutils.jumpChrom(NewActivity.this, APIUtils.ASK_ON_LINE);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAppUtils share = new ShareAppUtils(NewActivity.this);
                // The callback is set before Show, so a choice made in this new dialog reaches
                // initOnClickListener.
                share.setClick(new ShareAppUtils.onClickDlg() {
                    @Override
                    public void closeDlg(int type, AlertDialog ShareDlg) {
                        initOnClickListener(ShareDlg, type);
                    }
                });
                share.Show();

            }
        });
    }

    /**
     * Handles types 1 to 4 and dismisses the dialog after each one. Any other type matches no
     * case, and the dialog stays open.
     */
    private void initOnClickListener(AlertDialog ShareDlg, int type) {
        switch (type) {
            case 1:
                // The summary is the first paragraph's text cut to 50 characters: 120 characters
                // give the first 50, while 30 give all 30. Without paragraphs or a first text it is
                // empty.
                List<FindBean.InfoBean.RowsBean.WeninfoBean> weninfo = article.getWeninfo();
                String summary = weninfo == null || weninfo.isEmpty() || weninfo.get(0).getWzx() == null ? "" : weninfo.get(0).getWzx();
                // The URL and picture address are trimmed before they are handed to ShareUtils.
                ShareUtils.showShare(this, article.getArticleTitle(), article.getUrl().trim(), article.getPic().trim(), summary.substring(0, Math.min(50, summary.length())));
                ShareDlg.dismiss();
                break;
            case 2:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the URL untrimmed as plain text with the label "Label".
                ClipData mClipData = ClipData.newPlainText("Label", article.getUrl());
                cm.setPrimaryClip(mClipData);
                T.showLong(context, "复制成功");
                ShareDlg.dismiss();
                break;
            case 3:
                // An empty or null URL skips opening the browser, but the dialog is still
                // dismissed.
                if (!TextUtils.isEmpty(article.getUrl())) {
                    Myutils.jumpChrom(this, article.getUrl());
                }
                ShareDlg.dismiss();
                break;
            case 4:
                Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
                ShareDlg.dismiss();
                break;
        }
    }


    private void initData() {
        context = this;
        article = (FindBean.InfoBean.RowsBean) getIntent().getSerializableExtra("data");
        if (article != null) {
            L.e("内容日志", article.toString());
            // The picture address is trimmed before loading and drawn with a 5 passed for the
            // rounding.
            GlideUtils.displayRoundUser(this, img, article.getPic().trim(), 5);
            newText.setText(article.getName());
            data_time.setText(article.getArticletime());
            newTitle.setText(article.getArticleTitle());
        }
        // Each list gets an adapter only when its data exists. Missing paragraphs, or a missing
        // pinglun object or its rows, leave that list without an adapter.
        if (article != null && article.getWeninfo() != null) {
            NewsAdapter adapter = new NewsAdapter(context, article.getWeninfo());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        if (article != null && article.getPinglun() != null && article.getPinglun().getRows() != null) {
            CommentAdapter adapter = new CommentAdapter(context, article.getPinglun().getRows());
            fullListComment.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        img = (ImageView) findViewById(R.id.img);
        newText = (TextView) findViewById(R.id.newText);
        newClass = (TextView) findViewById(R.id.newClass);
        data_time = (TextView) findViewById(R.id.data_time);
        newTitle = (TextView) findViewById(R.id.newTitle);
        viewBack = (RelativeLayout) findViewById(R.id.view_back);
        listView = (FullListView) findViewById(R.id.fullList);
        share = (TextView) findViewById(R.id.share);
        fullListComment = (FullListView) findViewById(R.id.fullListComment);

    }

    /**
     * Does the same as the newClass click: opens ASK_ON_LINE. It has the public View-parameter
     * signature that android:onClick requires.
     */
    public void askOnLine(View v) {
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
