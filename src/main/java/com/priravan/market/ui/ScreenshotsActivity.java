/*
 * Shows screenshots full-screen in a ViewPager. Its adapter makes one ImageView per page on demand
 * and removes it when the pager drops the page. Which picture array is used depends on whether
 * Wi-Fi is connected when the view is built.
 */
package com.priravan.market.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.doki.anzhi.R;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.DownloadManager;
import unnamed.ImageLoader;
import unnamed.MainActionBar;

/**
 * The screenshots of an app, one a page, from picture EXTRA_POS on: the pictures of EXTRA_WIFI_PIC
 * on Wi-Fi, else those of EXTRA_3G_PIC.
 */
public class ScreenshotsActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

	private MainActionBar actionBar;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(R.string.title_screenshots);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		final String[] pictures = getIntent().getStringArrayExtra(
				DownloadManager.isWifiConnected(this) ? "EXTRA_WIFI_PIC" : "EXTRA_3G_PIC");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing picture array gives zero pages rather than failing.
				return pictures == null ? 0 : pictures.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ScreenshotsActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(image);
				// Each picture is requested bounded by the screen's width and height.
				ImageLoader.getInstance(ScreenshotsActivity.this).display(pictures[position], image,
						getScreenWidth(), getResources().getDisplayMetrics().heightPixels);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added, since that view is itself the
				// page's key object.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// ViewPager keeps the start position within the pages there are, so an out-of-range
		// EXTRA_POS lands on the nearest page.
		pager.setCurrentItem(getIntent().getIntExtra("EXTRA_POS", 0));
		return pager;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public void onNavigate() {
		goBack();
	}
}
