// Working replacement for SwipeMenuListView: a ListView whose rows slide sideways to show a menu
// of buttons built by the SwipeMenuCreator.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private final int touchSlop;
    private float downX, downY;
    private int startScroll;
    private Row touchRow, openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isSideways(ev)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (swipeListener != null) swipeListener.onSwipeStart(touchRow.position);
                }
                if (swiping) {
                    int x = startScroll + (int) (downX - ev.getX());
                    touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Whether the row ends open depends only on the scroll position passing half
                    // the menu width (menu 200 wide: 101 opens, 100 shuts), whereas the library
                    // also opens or shuts on a fast fling.
                    boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                    // The row jumps straight to open or shut, whereas the library scrolls it there
                    // smoothly.
                    touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                    openRow = open ? touchRow : null;
                    if (swipeListener != null) swipeListener.onSwipeEnd(touchRow.position);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        int position = pointToPosition((int) downX, (int) downY);
        View child = getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof Row ? (Row) child : null;
        if (openRow != null && openRow != touchRow) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
        startScroll = touchRow == null ? 0 : touchRow.getScrollX();
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return touchRow != null && touchRow.menuWidth() > 0 && dx > touchSlop
                && dx > Math.abs(ev.getY() - downY);
    }

    /** A list row: the adapter's view at full width, then the menu buttons to its right. */
    private class Row extends ViewGroup {
        final View content;
        final SwipeMenu menu = new SwipeMenu();
        int position;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            addView(content);
            if (menuCreator != null) menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                // Each button shows only the item's background and icon, whereas the library's
                // menu items can also carry a title drawn under the icon.
                ImageView button = new ImageView(getContext());
                button.setBackground(item.background);
                if (item.icon != 0) button.setImageResource(item.icon);
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollTo(0, 0);
                        openRow = null;
                        if (menuItemClickListener != null)
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                });
                addView(button);
            }
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : menu.items) w += item.width;
            return w;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
            int height = content.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(menu.items.get(i - 1).width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int x = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.layout(x, 0, x + v.getMeasuredWidth(), v.getMeasuredHeight());
                x += v.getMeasuredWidth();
            }
        }
    }

    /** Wraps each row of the app's adapter in a Row. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) row = new Row(content);
            if (row == openRow) openRow = null;
            row.scrollTo(0, 0);
            row.position = position;
            return row;
        }

        public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }

        public boolean isEnabled(int position) { return adapter.isEnabled(position); }

        public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }

        public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }

        public int getCount() { return adapter.getCount(); }

        public Object getItem(int position) { return adapter.getItem(position); }

        public long getItemId(int position) { return adapter.getItemId(position); }

        public boolean hasStableIds() { return adapter.hasStableIds(); }

        public int getItemViewType(int position) { return adapter.getItemViewType(position); }

        public int getViewTypeCount() { return adapter.getViewTypeCount(); }

        public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
