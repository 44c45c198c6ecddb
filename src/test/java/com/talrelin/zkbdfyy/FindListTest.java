/*
 * Checks the main screen's list tabs: each tab loads its own first page, keeps its list after
 * recreation, and pages on pulls. Pulling up appends the next page until a page of fewer than ten
 * rows, and pulling down reloads page one. Tapping a row opens the article. page finds a tab's
 * view through the fragment whose getType matches. pullUpToSecondPage drives the paging sequence
 * that both paging checks share.
 */
package com.talrelin.zkbdfyy;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.NewActivity;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.fragment.FragmentPage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class FindListTest extends AppTestSupport {
    /**
     * Only fragments currently in the support fragment manager are searched. An AssertionError
     * carrying the tab name means none matched, and a matching fragment without a view yields
     * null.
     */
    static View page(MainActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentPage && type.equals(((FragmentPage) fragment).getType())) return fragment.getView();
        }
        throw new AssertionError(type);
    }

    static String title(ListView list, int position) {
        return ((FindBean.InfoBean.RowsBean) list.getItemAtPosition(position)).getArticleTitle();
    }

    @Test
    public void eachTabLoadsItsOwnList() throws Exception {
        MainActivity activity = (MainActivity) launch();
        // Moves the pager to its third page before every tab's list is looked up.
        activity.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(2);
        String[][] firsts = {{"推荐", "宫颈炎的早期症状与防治"}, {"热门", "排卵期的计算方法"}, {"最近更新", "产后抑郁的识别"}};
        for (String[] tab : firsts) {
            ListView list = page(activity, tab[0]).findViewById(R.id.list_view);
            waitFor(() -> list.getCount() == 10);
            assertEquals(tab[1], title(list, 0));
        }
    }

    @Test
    public void eachTabKeepsItsListWhenTheSystemRecreatesTheScreen() throws Exception {
        // recreate destroys and rebuilds the activity as a configuration change would; the "热门"
        // tab must still load its own list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ListView list = page(activity, "热门").findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        assertEquals("排卵期的计算方法", title(list, 0));
    }

    static ListView pullUpToSecondPage(View page) throws InterruptedException {
        ListView list = page.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        // Selecting row 9 brings the last of the ten rows into view before the upward pull.
        list.setSelection(9);
        pull(page.findViewById(R.id.refresh_view), -300);
        // Ten rows become seventeen, so page two holds 7 rows, fewer than ten, which is the short
        // page that ends paging.
        waitFor(() -> list.getCount() == 17);
        assertTrue(lastCall().contains("pageindex=2"));
        return list;
    }

    @Test
    public void pullUpAppendsUntilShortPageAndPullDownReloads() throws Exception {
        MainActivity activity = (MainActivity) launch();
        View page = page(activity, "推荐");
        View refresh = page.findViewById(R.id.refresh_view);
        waitFor(() -> page.<ListView>findViewById(R.id.list_view).getCount() == 10);
        page.<ListView>findViewById(R.id.list_view).setSelection(9);
        try {
            // With server.down set, the first pull must fail with a toast; finally clears the flag
            // even if waitFor times out, so later tests are not affected.
            server.down = true;
            pull(refresh, -300);
            waitFor(() -> "请求失败！".equals(toast()));
        } finally {
            server.down = false;
        }
        pullUpToSecondPage(page);
        // After the short page, the footer shows pull_no_more and a further upward pull sends no
        // request.
        assertEquals(app().getString(R.string.pull_no_more), text(page, R.id.footer_label));
        long sent = calls();
        pull(refresh, -300);
        assertEquals(sent, calls());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Switching to page 2 and back without animation gives the recommended tab a new view.
        // pullUpToSecondPage then requires it to start at ten rows and request pageindex=2 again.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        View again = page(activity, "推荐");
        assertNotSame(page, again);
        ListView list = pullUpToSecondPage(again);
        list.setSelection(0);
        // A downward pull from the top reloads page one, so 17 rows drop back to 10 with the first
        // article at row 0.
        pull(again.findViewById(R.id.refresh_view), 300);
        waitFor(() -> list.getCount() == 10);
        assertEquals("宫颈炎的早期症状与防治", title(list, 0));
    }

    @Test
    public void tappedRowOpensArticle() throws Exception {
        ListView list = page((MainActivity) launch(), "热门").findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        // Position 1 is the second row; the opened article's title must match that row's title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        NewActivity article = startNext(NewActivity.class);
        assertEquals(title(list, 1), text(article, R.id.newTitle));
    }
}
