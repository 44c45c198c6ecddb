/*
 * Opens the first recommended article from the launch screen and checks what it shows. It checks
 * the header, a paragraph list that mixes text and image rows, the comments, and every entry of
 * the share dialog. choose opens the dialog, taps one entry and requires the dialog to close. Each
 * entry's effect is then read from the next started intent, the clipboard or the latest toast.
 */
package com.talrelin.zkbdfyy;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.NewActivity;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.http.APIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArticleTest extends AppTestSupport {
    /**
     * The link the first recommended article carries; the share, copy and browser checks all
     * compare against it.
     */
    static final String URL = "http://app.example/news/1.html";

    NewActivity openFirstArticle() throws Exception {
        // Reuses FindListTest.page to find the recommended tab's view in the launched
        // MainActivity.
        ListView list = FindListTest.page((MainActivity) launch(), "推荐").findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        // Taps row 0 with id 0; the app then queues NewActivity for startNext.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return startNext(NewActivity.class);
    }

    @Test
    public void articleShowsHeaderParagraphsAndComments() throws Exception {
        NewActivity article = openFirstArticle();
        assertEquals("宫颈炎的早期症状与防治", text(article, R.id.newTitle));
        assertEquals("李女士", text(article, R.id.newText));
        assertEquals("2026-11-08 09:13", text(article, R.id.data_time));
        ListAdapter paragraphs = article.<ListView>findViewById(R.id.fullList).getAdapter();
        assertEquals(3, paragraphs.getCount());
        // Expected pattern for text, image, text: each row shows exactly one of item_text and
        // news_img.
        int[][] visible = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.GONE}};
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build a fresh row each time.
            View row = paragraphs.getView(i, null, null);
            assertEquals(visible[i][0], row.findViewById(R.id.item_text).getVisibility());
            assertEquals(visible[i][1], row.findViewById(R.id.news_img).getVisibility());
        }
        assertEquals("仅供参考。", text(paragraphs.getView(2, null, null), R.id.item_text));
        View comment = article.<ListView>findViewById(R.id.fullListComment).getAdapter().getView(0, null, null);
        assertEquals("网友3", text(comment, R.id.comment_name));
        assertEquals("很有用", text(comment, R.id.comment_content));
    }

    AlertDialog choose(NewActivity article, int id) {
        click(article, R.id.share);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(id).performClick();
        // Every entry must also dismiss the dialog, not just act.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void shareDialogEntriesActAndClose() throws Exception {
        NewActivity article = openFirstArticle();
        choose(article, R.id.share_project);
        Intent chooser = nextStarted();
        // Sharing goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must combine the title, the link and a phrase from the article body;
        // shared is the failure message.
        assertTrue(shared, shared.contains("宫颈炎的早期症状与防治") && shared.contains(URL) && shared.contains("出现不适及时就诊"));

        choose(article, R.id.copy_url);
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        choose(article, R.id.open_in_chrome);
        assertEquals(Uri.parse(URL), nextStarted().getData());
        choose(article, R.id.communication);
        assertEquals(Uri.parse(APIUtils.ASK_ON_LINE), nextStarted().getData());

        // Gson parses the single-quoted form leniently. The bean has a title, an empty pic and a
        // url but no body, so sharing must still work and include the title.
        FindBean.InfoBean.RowsBean bare = new Gson().fromJson("{articleTitle:'无正文',pic:'',url:'" + URL + "'}", FindBean.InfoBean.RowsBean.class);
        choose(Robolectric.buildActivity(NewActivity.class, new Intent().putExtra("data", bare)).setup().get(), R.id.share_project);
        assertTrue(nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("无正文"));
    }
}
