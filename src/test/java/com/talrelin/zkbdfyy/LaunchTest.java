/*
 * Launches the app as a launcher would and checks the result. It must open MainActivity with three
 * tabs titled in order, the title bar showing the first tab's name, and the first tab selected.
 */
package com.talrelin.zkbdfyy;

import android.app.Activity;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talrelin.zkbdfyy.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestSupport {
    @Test
    public void launcherOpensMainWithThreeTabsAndTitle() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // getTabCount counts the tab indicator views, one per tab.
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"发现", "分类", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getChildTabViewAt(i).<TextView>findViewById(R.id.tabTitle).getText().toString());
        }
        assertEquals("发现", activity.<TextView>findViewById(R.id.title).getText().toString());
        assertTrue(tabs.getChildTabViewAt(0).isSelected());
    }
}
