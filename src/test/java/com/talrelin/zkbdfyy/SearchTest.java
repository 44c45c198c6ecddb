/*
 * Opens search from the main screen and checks that an empty keyword is refused. It then checks
 * that the keyword lists six matching articles and that tapping the first opens it with the same
 * title.
 */
package com.talrelin.zkbdfyy;

import android.widget.ListView;

import com.talrelin.zkbdfyy.activity.NewActivity;
import com.talrelin.zkbdfyy.activity.SelectActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestSupport {
    @Test
    public void keywordListsMatchesAndEmptyOneIsRefused() throws Exception {
        click(launch(), R.id.select);
        SelectActivity select = startNext(SelectActivity.class);
        refused(select, R.id.btn_select, "请输入关键字");

        type(select, R.id.edit_keyword, "孕");
        click(select, R.id.btn_select);
        ListView list = select.findViewById(R.id.list_view);
        // The count is polled because the results arrive only after the request returns.
        waitFor(() -> list.getCount() == 6);
        String title = FindListTest.title(list, 0);
        assertTrue(title.contains("孕"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(title, text(startNext(NewActivity.class), R.id.newTitle));
    }
}
