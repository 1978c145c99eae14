/*
 * Builds the personal centre's header as a vertical stack of avatar, name and AccountInfoPanel,
 * and keeps it in step with AccountManager. The constructor registers as an account listener, and
 * onNotify re-runs refresh for the sign-in, nick and avatar keys. refresh hands the avatar URL to
 * ImageLoader, which calls back through the IconCacheListener methods. The stopped flag set by
 * stop() blocks every later view update, and release() unregisters the listener that
 * AccountManager keeps in its list.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The personal centre's header, below the page's top bar: the user's avatar and nick name (a
 * tap signs in while nobody is signed in) over the {@link AccountInfoPanel}. It follows sign-in
 * and the avatar until {@link #release()}.
 */
public class AccountHeaderView extends LinearLayout implements AccountManager.AccountListener,
		ImageLoader.IconCacheListener {

	private final MarketBaseActivity activity;
	private final ImageView avatar;
	private final TextView name;
	private final AccountInfoPanel infoPanel;
	/**
	 * Set once by stop() and never cleared; each posted runnable checks it, so work queued before
	 * stopping does not touch the views.
	 */
	private boolean stopped;

	public AccountHeaderView(MarketBaseActivity activity, int topBarHeight) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(activity.loadColor(R.color.action_bar_bg));
		// The top padding equals the top bar's height, so the avatar starts below the bar the
		// header lies under.
		setPadding(0, topBarHeight, 0, activity.dip2px(12f));
		avatar = new ImageView(activity);
		avatar.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(avatar, new LayoutParams(activity.dip2px(64f), activity.dip2px(64f)));
		name = new TextView(activity);
		name.setTextColor(activity.loadColor(R.color.txt_action_bar));
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_17_pt));
		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.topMargin = activity.dip2px(6f);
		addView(name, nameParams);
		infoPanel = new AccountInfoPanel(activity);
		LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelParams.topMargin = activity.dip2px(10f);
		addView(infoPanel, panelParams);
		// The avatar and the name share this listener; it acts only while isLogin() is true, which
		// in AccountManager means nobody is signed in, so a tap from a signed-in user does
		// nothing.
		View.OnClickListener signIn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountManager.getInstance(AccountHeaderView.this.activity).isLogin()) {
					AccountHeaderView.this.activity.startActivity(
							new Intent(AccountHeaderView.this.activity, AccountTransactionsActivity.class));
				}
			}
		};
		avatar.setOnClickListener(signIn);
		name.setOnClickListener(signIn);
		AccountManager.getInstance(activity).addListener(this);
	}

	public AccountInfoPanel getAccountInfoPanel() {
		return infoPanel;
	}

	/**
	 * Shows the signed-in user (or the sign-in prompt); assembleUi: the page is being built.
	 */
	public void refresh(boolean assembleUi) {
		AccountManager account = AccountManager.getInstance(activity);
		if (account.isLogin()) {
			name.setText(R.string.account_sign_in_prompt);
			avatar.setImageDrawable(activity.getDrawableRes(R.drawable.ic_ab_photo));
		} else {
			String nick = account.getNickName();
			// A missing or empty nick falls back to the account name.
			name.setText(nick != null && nick.length() > 0 ? nick : account.getUserAccount());
			String url = account.getAvatarUrl();
			// getAvatarUrl returns "" rather than null for a missing key, so the length check is
			// what picks the fallback avatar.
			if (url == null || url.length() == 0) {
				url = account.getFallbackAvatarUrl();
			}
			// On a later refresh the avatar already shown stays until the new image arrives;
			// building the page always resets it to the placeholder.
			if (assembleUi || avatar.getDrawable() == null) {
				avatar.setImageDrawable(activity.getDrawableRes(R.drawable.ic_ab_photo));
			}
			if (url != null && url.length() > 0) {
				ImageLoader.getInstance(activity).load(url, this);
			}
		}
	}

	@Override
	public void onNotify(String key, Object oldValue, Object newValue) {
		// Listeners are called on whichever thread did the put, so the refresh goes through
		// runOnUi and is skipped once the header is stopped.
		if (AccountManager.KEY_LAND.equals(key) || AccountManager.KEY_NICK.equals(key)
				|| AccountManager.KEY_AVATAR_URL.equals(key)) {
			activity.runOnUi(new Runnable() {
				@Override
				public void run() {
					if (!stopped) {
						refresh(false);
					}
				}
			});
		}
	}

	// the avatar, loaded by ImageLoader

	@Override
	public Drawable getCachedDrawable(Object key) {
		return ImageCache.get(key);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		String url = (String) key;
		// The URL's hashCode names the cache entry, so the same URL always maps to the same entry;
		// the fetch runs only when that lookup misses.
		Drawable d = ImageLoader.getCachedDrawable(activity, String.valueOf(url.hashCode()), false);
		return d != null ? d : ImageLoader.fetchIcon(activity, String.valueOf(url.hashCode()), url, false);
	}

	@Override
	public boolean shouldLoad(Object key) {
		return !stopped;
	}

	@Override
	public void onIconLoaded(Object key, final Drawable drawable) {
		if (drawable == null) {
			return;
		}
		// Caches the image under the URL key so that getCachedDrawable finds it on the next
		// refresh.
		ImageCache.put(key, drawable);
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread because the user may have signed out while the
				// image was loading.
				if (!stopped && !AccountManager.getInstance(activity).isLogin()) {
					avatar.setImageDrawable(drawable);
				}
			}
		});
	}

	/** The page stops showing: no more updates reach the views. */
	public void stop() {
		stopped = true;
	}

	/**
	 * Undoes the registration made in the constructor.
	 */
	public void release() {
		AccountManager.getInstance(activity).removeListener(this);
	}
}
