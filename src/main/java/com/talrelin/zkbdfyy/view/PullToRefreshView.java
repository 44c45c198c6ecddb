/*
 * Finds the AdapterView declared inside it, adds the header above and the footer below, and moves
 * everything by changing only the header's top margin. onInterceptTouchEvent records the down
 * position and claims the gesture once startPull picks a direction; onTouchEvent then follows the
 * finger and, on release, either calls a listener or springs back. mode holds the current gesture
 * and is reset on every down and release. Callers end a refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete, which both restore the hidden margin.
 */
package com.talrelin.zkbdfyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;

/**
 * 下拉刷新、上拉加载：包住布局里的列表，上面加头部，下面加尾部。
 * 列表在顶部时下拉超过头部高度松开，回调onHeaderRefresh；在底部时上拉超过尾部高度松开，回调onFooterRefresh。
 * 头部用负的topMargin藏起来，改它的topMargin就拉出头部或尾部。
 */
public class PullToRefreshView extends LinearLayout {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
    private View header, footer;
    private TextView footerLabel;
    private int headerHeight, footerHeight, touchSlop;
    private AdapterView<?> adapterView;
    private float downY;
    private int mode = NONE;
    private String pull_on_load, pull_on_refresh;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.refresh_header, this, false);
        footer = inflater.inflate(R.layout.refresh_footer, this, false);
        footerLabel = (TextView) footer.findViewById(R.id.footer_label);
        // Heights are read from the inflated layout params, so both layouts need fixed heights;
        // wrap_content or match_parent would give a negative constant here.
        headerHeight = header.getLayoutParams().height;
        footerHeight = footer.getLayoutParams().height;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pull_on_load = context.getString(R.string.pull_to_refresh_footer_pull_label);
        pull_on_refresh = context.getString(R.string.pull_to_refresh_footer_release_label);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                // If several AdapterViews are children, the last one found is used for the top and
                // bottom checks.
                adapterView = (AdapterView<?>) getChildAt(i);
            }
        }
        addView(header, 0);
        addView(footer);
        setHeaderTopMargin(-headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            mode = NONE;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            startPull(e.getY() - downY);
        }
        // True only once a direction is set, so ordinary scrolling stays with the list until a
        // pull starts.
        return mode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                startPull(dy);
                if (mode == PULL_DOWN) {
                    // The margin follows the finger: with a 60 px header, dy 40 gives -20 and
                    // shows 40 px of header; dragging back above the start clamps at -60.
                    setHeaderTopMargin(-headerHeight + (int) Math.max(dy, 0));
                } else if (mode == PULL_UP) {
                    // Moving the header further up lifts the list and footer by the drag: dy -30
                    // with a 60 px header gives margin -90.
                    setHeaderTopMargin(-headerHeight + (int) Math.min(dy, 0));
                    footerLabel.setText(-dy >= footerHeight ? pull_on_refresh : pull_on_load);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull past the full header height leaves the header shown at margin 0 until
                // onHeaderRefreshComplete; shorter pulls spring back. Listeners are called without
                // a null check, so each must be set before its direction can be pulled.
                if (mode == PULL_DOWN && dy >= headerHeight) {
                    setHeaderTopMargin(0);
                    onHeaderRefreshListener.onHeaderRefresh(this);
                } else if (mode == PULL_UP && -dy >= footerHeight) {
                    // Shifted up by one footer height so the footer stays fully visible while
                    // loading.
                    setHeaderTopMargin(-headerHeight - footerHeight);
                    onFooterRefreshListener.onFooterRefresh(this);
                } else {
                    setHeaderTopMargin(-headerHeight);
                }
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(e);
    }

    private void startPull(float dy) {
        // Only a NONE mode is changed, so the first move beyond touchSlop fixes the direction
        // until the next down or release.
        if (mode == NONE && dy > touchSlop && isAtTop()) {
            mode = PULL_DOWN;
        } else if (mode == NONE && dy < -touchSlop && isAtBottom()) {
            mode = PULL_UP;
        }
    }

    private boolean isAtTop() {
        // A missing or empty list counts as both at the top and at the bottom, so either pull is
        // allowed.
        if (adapterView == null || adapterView.getCount() == 0) {
            return true;
        }
        View first = adapterView.getChildAt(0);
        return adapterView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= adapterView.getPaddingTop());
    }

    private boolean isAtBottom() {
        if (adapterView == null || adapterView.getCount() == 0) {
            return true;
        }
        View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
        return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                && (last == null || last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom());
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = topMargin;
        header.setLayoutParams(params);
    }

    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-headerHeight);
    }

    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-headerHeight);
    }

    /**
     * 上拉时尾部的文字
     */
    public void setPull_on_load(String pull_on_load) {
        this.pull_on_load = pull_on_load;
        // Shown at once and used for later pull-up labels; setPull_on_refresh takes effect only on
        // the next move.
        footerLabel.setText(pull_on_load);
    }

    /**
     * 上拉到松开即可加载时尾部的文字
     */
    public void setPull_on_refresh(String pull_on_refresh) {
        this.pull_on_refresh = pull_on_refresh;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
