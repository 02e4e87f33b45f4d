/*
 * A ViewPager that holds three pages and keeps the middle one in view, so swiping looks endless.
 * When a swipe settles on the left or right page, the listener installed by setAdapter shifts page
 * contents one slot and steps the adapter's current indicator to its previous or next value. It
 * then refills the emptied edge page and jumps back to the center item without animation. Saving
 * and restoring state carries the current indicator as a string, so a restored pager resumes at
 * that indicator rather than the adapter's starting one.
 */
package LandingScreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

/**
 * <b>保存和读取状态时保留InfinitePagerAdapter的当前指示器，防止其被初始值所覆盖。</b>
 * <p>
 * Simple ViewPager specialization to seamlessly and infinitely scroll
 * three pages. Use {@link InfinitePagerAdapter} in order to make pages
 * change.
 * </p>
 */
public class InfiniteViewPager extends ViewPager {
	private static final String TAG = "InfiniteViewPager";

	/**
	 * Callers get the adapter's current indicator here instead of the raw item position, which is
	 * only ever 0, 1 or 2.
	 */
	public interface OnInfinitePageChangeListener {

		void onPageScrolled(Object indicator, float positionOffset, int positionOffsetPixels);

		void onPageSelected(Object indicator);

		void onPageScrollStateChanged(int state);

	}

	/**
	 * Always 0, 1 or 2. It starts at 1 to match the setCurrentItem(PAGE_POSITION_CENTER) call in
	 * initInfiniteViewPager().
	 */
	private int mCurrPosition = Constants.PAGE_POSITION_CENTER;
	/**
	 * Optional; every forwarding path checks it for null first.
	 */
	private OnInfinitePageChangeListener mListener;

	public InfiniteViewPager(Context context) {
		this(context, null);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Without an adapter only the plain super state is saved; with one, the super state and
		// the indicator string are wrapped in a Bundle under the two keys that
		// onRestoreInstanceState reads back.
		final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
		if (adapter == null) {
			return super.onSaveInstanceState();
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("super_state", super.onSaveInstanceState());
		bundle.putString("adapter_state", adapter.getStringRepresentation(adapter.getCurrentIndicator()));
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
		if (adapter == null) {
			if (Constants.DEBUG) {
				Log.w(TAG, "onRestoreInstanceState adapter == null");
			}
			super.onRestoreInstanceState(state);
			return;
		}
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Turns the string written by getStringRepresentation in onSaveInstanceState back into
			// an indicator; the keys here must match the ones used there.
			adapter.setCurrentIndicator(adapter.convertToIndicator(bundle.getString("adapter_state")));
			super.onRestoreInstanceState(bundle.getParcelable("super_state"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Runs from setAdapter after the adapter is attached: it centers on item 1 and installs the
	 * listener that performs the page shifting.
	 */
	private void initInfiniteViewPager() {
		setCurrentItem(Constants.PAGE_POSITION_CENTER);
		OnPageChangeListener listener = new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag the contents have not been shifted yet, so the reported indicator
				// still belongs to the page that was centered when the drag began.
				if (mListener != null && getAdapter() != null) {
					final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
					Object indicator = adapter.getCurrentIndicator();
					mListener.onPageScrolled(indicator, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				/*
				 * 记录当前选中的item（0、1或2），在onPageScrollStateChanged()进入IDLE时据此判断翻页方向。
				 */
				mCurrPosition = position;

				if (Constants.DEBUG) {
					Log.d(TAG, "on page " + position);
				}

				if (mListener != null && getAdapter() != null) {
					final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
					Object indicator = adapter.getCurrentIndicator();
					mListener.onPageSelected(indicator);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}

				InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();

				if (adapter == null) {
					return;
				}

				// Example: a swipe that ends on item 2 leaves mCurrPosition at 2, so at idle the
				// contents shift left, the indicator advances and item 2 is refilled. If the swipe
				// snapped back to item 1, nothing is moved.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					/*
					 * ViewPager.SCROLL_STATE_IDLE时，结合之前的onPageSelected-->mCurrPosition，
					 * 可以判断翻页的方向：mCurrPosition可能在之前被更新了，变成了0或2.
					 */

					if (mCurrPosition == Constants.PAGE_POSITION_LEFT) {
						// Center is copied to the right slot before left overwrites center; in the
						// reverse order the center page's contents would be lost.
						adapter.movePageContents(Constants.PAGE_POSITION_CENTER, Constants.PAGE_POSITION_RIGHT);
						adapter.movePageContents(Constants.PAGE_POSITION_LEFT, Constants.PAGE_POSITION_CENTER);
						adapter.setCurrentIndicator(adapter.getPreviousIndicator());
						adapter.fillPage(Constants.PAGE_POSITION_LEFT);
					} else if (mCurrPosition == Constants.PAGE_POSITION_RIGHT) {
						adapter.movePageContents(Constants.PAGE_POSITION_CENTER, Constants.PAGE_POSITION_LEFT);
						adapter.movePageContents(Constants.PAGE_POSITION_RIGHT, Constants.PAGE_POSITION_CENTER);
						adapter.setCurrentIndicator(adapter.getNextIndicator());
						adapter.fillPage(Constants.PAGE_POSITION_RIGHT);
					}

					// The centered page now shows what the user swiped to, so jumping back to item
					// 1 without animation leaves the visible content the same.
					setCurrentItem(Constants.PAGE_POSITION_CENTER, false);
				}
			}
		};

		// Replaces any page-change listener set earlier; outside code should use
		// setOnInfinitePageChangeListener instead.
		setOnPageChangeListener(listener);
	}

	@Override
	public final void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	/**
	 * <p>
	 * 必须在{@link #setAdapter(PagerAdapter)}后调用，否则不做任何处理。指示器的类型必须与当前指示器的类型相同。
	 * </p>
	 * 
	 * @param indicator
	 */
	public final void setCurrentIndicator(Object indicator) {
		// Does nothing without an adapter or when the indicator's class differs from the current
		// one; indicator must not be null, since getClass is called on it. It resets the adapter
		// and refills all pages, but it does not move the current item.
		final PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}

		final InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) adapter;

		if (infiniteAdapter.getCurrentIndicator().getClass() != indicator.getClass()) {
			return;
		}

		infiniteAdapter.reset();
		infiniteAdapter.setCurrentIndicator(indicator);

		for (int i = 0; i < Constants.PAGE_COUNT; i++) {
			infiniteAdapter.fillPage(i);
		}
	}

	/**
	 * Since this class implies that item is always integer 1, it will not work
	 * if you change the offscreen page limit. As a result, do not do it.
	 */
	@Override
	public final void setOffscreenPageLimit(int limit) {
		// Passing the current limit is allowed; any other value throws.
		if (limit != getOffscreenPageLimit()) {
			throw new RuntimeException("OffscreenPageLimit cannot be changed.");
		}
		super.setOffscreenPageLimit(limit);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// A null adapter also fails this check and is rejected.
		if (!(adapter instanceof InfinitePagerAdapter)) {
			throw new IllegalArgumentException("Adapter should be an instance of InfinitePagerAdapter.");
		}
		super.setAdapter(adapter);
		initInfiniteViewPager();
	}

	public void setOnInfinitePageChangeListener(OnInfinitePageChangeListener listener) {
		mListener = listener;
	}

}
