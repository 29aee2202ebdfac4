/*
 * Scroll listener for ConfigActivity's list. When the end of the list comes into view, it
 * rearranges the row at position totalItemCount-3 so that its icon view comes before its title
 * view. The activity supplies the title and icon views. The row is tagged under
 * R.id.AdLinearLayout so the same row view is rearranged only once.
 */
package com.android.lockscreen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

class ScrollListener implements AbsListView.OnScrollListener {
    final ConfigActivity activity;

    ScrollListener(ConfigActivity outer) {
        activity = outer;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Proceeds only when the last visible item reaches the final three positions and the first
        // visible item is at or before position totalItemCount-3. For example, total 10, first 4
        // and visible 5 give 9 >= 8 and 5 <= 8.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount - 2) && (firstVisibleItem + 1 <= totalItemCount - 2)) {
            // Converts adapter position totalItemCount-3 into a child index. In the example,
            // 10-3-4 = 3, the fourth visible child.
            final int index = totalItemCount - 3 - firstVisibleItem;
            if ((index >= 0) && (index < view.getChildCount())) {
                ViewGroup child = (ViewGroup) view.getChildAt(index);
                if (child != null) {
                    if (child.getTag(R.id.AdLinearLayout) != Boolean.TRUE) {
                        View titleView = activity.getTitleView(child);
                        View iconView = activity.getIconView(child);
                        // Both views must exist and differ. Otherwise removing and re-adding would
                        // drop one view or handle it twice.
                        if (titleView != null && iconView != null && titleView != iconView) {
                            child.removeView(titleView);
                            child.removeView(iconView);

                            ViewGroup.LayoutParams params = iconView.getLayoutParams();
                            if (params != null) {
                                // The icon keeps its params but shrinks to its content with no
                                // weight, so it no longer claims the row's spare width.
                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                                if (params instanceof LinearLayout.LayoutParams) {
                                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
                                    linearLayoutParams.weight = 0.0f;
                                }
                                child.addView(iconView, params);

                            } else {

                                child.addView(iconView);
                            }
                            // Adding the icon, then the title, places them in that order at the
                            // end of the row.
                            child.addView(titleView);
                            child.setTag(R.id.AdLinearLayout, Boolean.TRUE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
