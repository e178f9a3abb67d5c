/*
 * Stand-in for the support library's v13 FragmentPagerAdapter, which no registry here serves
 * (com.android.support:support-v13). Written from what vorhersageActivity and support-v4's
 * ViewPager call: the pager asks it for each page's object and view, and it shows each page
 * as the android.app.Fragment that getItem gives, through FragmentManager transactions. A page
 * left behind is detached and kept, and attached again when the pager comes back to it.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private FragmentTransaction pending;

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	/** The fragment that shows page position. */
	public abstract Fragment getItem(int position);

	private FragmentTransaction transaction() {
		if (pending == null)
			pending = fm.beginTransaction();
		return pending;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Keys pages as "page:" plus container id and position; the support library uses
		// "android:switcher:" with an overridable getItemId, and it also sets menu visibility and
		// the user-visible hint per page, which this stub never does.
		String tag = "page:" + container.getId() + ":" + position;
		Fragment page = fm.findFragmentByTag(tag);
		if (page != null) {
			transaction().attach(page);
		} else {
			page = getItem(position);
			transaction().add(container.getId(), page, tag);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (pending != null) {
			pending.commitAllowingStateLoss();
			pending = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
