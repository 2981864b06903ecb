/*
 * Passes list scroll events to AddEahPerson. It records the current scroll state on the activity
 * and asks the activity to redraw the tick for the rows now on screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.widget.AbsListView;

class AddEahPersonScrollListener implements AbsListView.OnScrollListener {
    final AddEahPerson activity;

    AddEahPersonScrollListener(AddEahPerson activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.scrollState = scrollState;
    }

    /**
     * Keeps the tick on the chosen row while rows are recycled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0) {
            // Example: first row 4 with 6 visible rows gives the inclusive range 4 to 9. When no
            // rows are visible, the call is skipped.
            activity.highlightItems(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
        }
    }
}
