/*
 * Switches to the second bottom tab and checks its four categories. It then opens the first
 * category and pages through its articles, and finally opens the last category to see its empty
 * state.
 */
package com.talrelin.zkbdfyy;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.talrelin.zkbdfyy.activity.SortActivity;
import com.talrelin.zkbdfyy.bean.SortBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SortTest extends AppTestSupport {
    @Test
    public void categoriesOpenTheirArticlesTenAtATime() throws Exception {
        Activity main = launch();
        main.<TabWidget>findViewById(android.R.id.tabs).getChildTabViewAt(1).performClick();
        idle();
        ListView categories = main.findViewById(R.id.list_view);
        waitFor(() -> categories.getCount() == 4);
        assertEquals("分类", text(main, R.id.title));
        assertEquals("妇科", ((SortBean.InfoBean.RowsBean) categories.getItemAtPosition(0)).getTypename());

        categories.performItemClick(categories.getChildAt(0), 0, 0);
        SortActivity sort = startNext(SortActivity.class);
        ListView list = sort.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        // Scrolling to the last row first lets the upward drag load more. Growth from 10 to 12
        // means a second, partial page, after which the footer reports that nothing more is left.
        list.setSelection(9);
        pull(sort.findViewById(R.id.refresh_view), -300);
        waitFor(() -> list.getCount() == 12);
        assertEquals(app().getString(R.string.pull_no_more), text(sort, R.id.footer_label));

        // The fourth category is expected to have no articles, so its screen shows the no-data
        // layout.
        categories.performItemClick(categories.getChildAt(3), 3, 3);
        SortActivity empty = startNext(SortActivity.class);
        waitFor(() -> empty.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
    }
}
