/*
 * Base class for pager adapters: subclasses supply the count, create and destroy pages, and match
 * views to page objects. Each ViewGroup overload forwards to a deprecated View overload; those
 * overloads do nothing or, for instantiateItem and destroyItem, throw unless a subclass overrides
 * one of the pair. Data changes reach the single pager observer first and then the internal
 * observable.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter supplying the pages of a view pager.
 */
public abstract class ViewPagerAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();
    /**
     * Only one pager observer is kept; each call to registerDataSetObserver replaces the previous
     * one.
     */
    private DataSetObserver mViewPagerObserver;

	public abstract int getCount();

	public void startUpdate(ViewGroup container) {
		startUpdate((View) container);
	}

	@Deprecated
	public void startUpdate(View container) {
	}

	/**
	 * Subclasses must override this overload or the View one, or the call ends in
	 * UnsupportedOperationException.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View) container, position);
	}

	@Deprecated
	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException(
				"Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItem((View) container, position, object);
	}

	@Deprecated
	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException(
				"Required method destroyItem was not overridden");
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		setPrimaryItem((View) container, position, object);
	}

	@Deprecated
	public void setPrimaryItem(View container, int position, Object object) {
	}

	public void finishUpdate(ViewGroup container) {
		finishUpdate((View) container);
	}

	@Deprecated
	public void finishUpdate(View container) {
	}

	public abstract boolean isViewFromObject(View view, Object object);

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returns -1 for every object, so by default no page is moved or removed when the data
	 * changes.
	 */
	public int getItemPosition(Object object) {
		// position unchanged
		return -1;
	}

	public void notifyDataSetChanged() {
		// The lock pairs with registerDataSetObserver so an observer swap cannot interleave with
		// the notify.
		synchronized (this) {
			if (mViewPagerObserver != null) {
				mViewPagerObserver.onChanged();
			}
		}
		mObservable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		synchronized (this) {
			mViewPagerObserver = observer;
		}
	}

    /**
     * get width of item view
     */
    public float getPageWidth(int position) {
        // 1.0 means each page takes the pager's full width.
        return 1.f;
    }
}
