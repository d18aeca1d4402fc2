/*
 * Stand-in for Trinea's android-auto-scroll-view-pager (cn.trinea.android.view.autoscrollviewpager),
 * which no registry serves: a support ViewPager that, between startAutoScroll and stopAutoScroll,
 * moves to the next page every interval and wraps from the last page to the first. (This
 * package's R class comes from the first commit.)
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < count ? next : 0, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scroll);
    }
}
