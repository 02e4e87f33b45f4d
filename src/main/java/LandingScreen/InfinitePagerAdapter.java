package LandingScreen;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Adapter for {@link InfiniteViewPager}: it always holds three pages (previous, current and next
 * indicator) and refills them as the pager moves, so the pages never run out.
 *
 * @param <T> the indicator type, e.g. an Integer page number
 */
public abstract class InfinitePagerAdapter<T> extends PagerAdapter {

    private final ViewGroup[] mPages = new ViewGroup[Constants.PAGE_COUNT];
    private T mCurrentIndicator;

    public InfinitePagerAdapter(T initValue) {
        mCurrentIndicator = initValue;
    }

    /**
     * Builds the view of the page for the given indicator.
     */
    public abstract ViewGroup instantiateItem(T indicator);

    public abstract T getNextIndicator();

    public abstract T getPreviousIndicator();

    public abstract String getStringRepresentation(T indicator);

    public abstract T convertToIndicator(String representation);

    public T getCurrentIndicator() {
        return mCurrentIndicator;
    }

    public void setCurrentIndicator(T indicator) {
        mCurrentIndicator = indicator;
    }

    /**
     * Refills the page at position (PAGE_POSITION_LEFT, _CENTER or _RIGHT) for its indicator.
     */
    public void fillPage(int position) {
        ViewGroup page = mPages[position];
        if (page == null) {
            return;
        }
        T indicator = position == Constants.PAGE_POSITION_LEFT ? getPreviousIndicator()
                : position == Constants.PAGE_POSITION_RIGHT ? getNextIndicator() : getCurrentIndicator();
        page.removeAllViews();
        page.addView(instantiateItem(indicator));
    }

    /**
     * Moves the content of one page onto another, replacing what the other page showed.
     */
    public void movePageContents(int fromPosition, int toPosition) {
        ViewGroup from = mPages[fromPosition];
        ViewGroup to = mPages[toPosition];
        if (from == null || to == null) {
            return;
        }
        to.removeAllViews();
        while (from.getChildCount() > 0) {
            View child = from.getChildAt(0);
            from.removeViewAt(0);
            to.addView(child);
        }
    }

    /**
     * Empties the three pages, before they are filled for a new indicator.
     */
    public void reset() {
        for (ViewGroup page : mPages) {
            if (page != null) {
                page.removeAllViews();
            }
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        if (mPages[position] == null) {
            mPages[position] = new FrameLayout(container.getContext());
            fillPage(position);
        }
        container.addView(mPages[position]);
        return mPages[position];
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return Constants.PAGE_COUNT;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
