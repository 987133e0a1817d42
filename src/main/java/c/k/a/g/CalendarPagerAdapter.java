/*
 * Pages come from the source on demand: each position's offset is the position minus MIDDLE, and
 * each made view is added to the container, then removed when the pager destroys it.
 */
package c.k.a.g;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.callback.CalendarPageSource;

/**
 * Months without end either way: page 1073741823 is the first month shown (offset 0), each page
 * comes from the source by its offset.
 */
public class CalendarPagerAdapter extends PagerAdapter {
    /**
     * Half of Integer.MAX_VALUE rounded down, so equal page counts lie on each side; position
     * MIDDLE + 2 has offset 2, MIDDLE - 1 offset -1.
     */
    public static final int MIDDLE = 1073741823;
    private final CalendarPageSource source;

    public CalendarPagerAdapter(CalendarPageSource source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = source.createPage(position - MIDDLE);
        // A null page becomes an empty View so the pager still has a view at that position.
        if (page == null) {
            page = new View(container.getContext());
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
