/*
 * An action bar with only a search item and a message item, listening to its own item clicks and
 * to AccountManager notices. A click on the search item opens SearchActivity and a click on the
 * message item opens MyMessageActivity; both are reported through reportActionBarClick. onNotify
 * keeps the message bubble in step with the three message flags, the same way MainActionBar does.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MyMessageActivity;
import com.priravan.market.ui.SearchActivity;
import com.doki.anzhi.R;

/**
 * 带搜索和消息入口的ActionBarConfig
 */
public class SearchMessageActionBar extends ActionBarConfig implements ActionBarConfig.ActionBarListener,
		AccountManager.AccountListener {
	/**
	 * The last item that passed the click check in onActionItemClick.
	 */
	private MenuItemData selectedItem;
	private View leftView;

	/**
	 * Item -9 is added before getActionItem(-9) reads it. The bubble rule is the same as in
	 * MainActionBar.
	 */
	public SearchMessageActionBar(MarketBaseActivity activity) {
		super(activity);
		addItem(-1, Integer.valueOf(R.drawable.ic_ab_search), null);
		this.setSupportSearchAnim(true);
		addMenuItem(new MenuItemData(-9, -9, Integer.valueOf(R.drawable.ic_mail_msg), "", 0, null));
		getActionItem(-9).setBubbleVisible(
				AppSettings.getInstance(activity).hasNewForumComment()
						|| AppSettings.getInstance(activity).hasNewForumPost()
						|| AccountManager.getInstance(activity).hasNewUserMessage());
		// Looked up once, after the items are added; getLeftView returns this stored view.
		leftView = this.findViewById(1);

		AccountManager.getInstance(activity).addListener(this);
		// Routes item clicks to onActionItemClick.
		this.setOnActionItemClickListener(this);
	}

	@Override
	public View createContentView() {
		return null;
	}

	public View getLeftView() {
		return leftView;
	}
	
	/**
	 * The click event is built and committed on TaskExecutor, not on the calling thread.
	 */
	public static void reportActionBarClick(final MarketBaseActivity activity, final int actionId) {
		TaskExecutor.execute(new Runnable() {
			public void run() {
				new EventTask(activity).setParams(
						"BK_ACTION_BAR_CLICK",
						Integer.valueOf(actionId)).execute();
			}
		});
	}

	@Override
	public View createRightView() {
		return null;
	}

	@Override
	public void onActionItemClick(View view) {
		// The view's tag must be a MenuItemData, or the cast throws.
		MenuItemData tag = (MenuItemData) view.getTag();
		// Both items have negative positions, so position <= 0 holds for any stored item and every
		// click passes; the check blocks only a repeat click on an item with a positive position.
		// Example: with -1 selected, tapping -1 again gives -1 <= 0, so SearchActivity opens
		// again.
		if (selectedItem == null || selectedItem.getPosition() <= 0
				|| selectedItem.getPosition() != tag.getPosition()) {
			selectedItem = tag;

			Intent intent = new Intent();
			if (tag.getPosition() == -1) {
				intent.setClass(activity, SearchActivity.class);
				// Extras are added only when isSearchAnimSupported is true; the constructor called
				// setSupportSearchAnim(true), and the left margin comes from the search item.
				if (isSearchAnimSupported()) {
					intent.putExtra("EXTRA_EXCUTE_ANIMATION", true);
					intent.putExtra("EXTRA_ACTIONBAR_TYPE", 3);
					intent.putExtra("EXTRA_SEARCHICON_LEFTMARG", UiUtils
							.getLeftMargin(getActionItem(-1)));
				}
				activity.startActivity(intent);
				reportActionBarClick(activity, tag.getPosition());
			} else if (tag.getPosition() == -9) {
				Analytics.onEvent(27262988L);
				intent.setClass(activity, MyMessageActivity.class);
				activity.startActivity(intent);
				reportActionBarClick(activity, tag.getPosition());
			}
		}
	}

	@Override
	public void onNotify(String key, Object sender, final Object data) {
		// Same three keys and bubble rule as MainActionBar.onNotify; data must be a Boolean.
		if ("KEY_USER_MSG_NEW".equals(key)) {
			final boolean bubbleVisible = (Boolean) data
					|| AppSettings.getInstance(activity).hasNewForumComment()
					|| AppSettings.getInstance(activity).hasNewForumPost();
			activity.runOnUi(new Runnable() {
				public void run() {
					getActionItem(-9).setBubbleVisible(
							bubbleVisible);
				}
			});
		} else if ("KEY_FORUM_MSG_POST_IS_NEW".equals(key)) {
			final boolean bubbleVisible = (Boolean) data
					|| AppSettings.getInstance(activity).hasNewForumComment()
					|| AccountManager.getInstance(activity).hasNewUserMessage();
			activity.runOnUi(new Runnable() {
				public void run() {
					getActionItem(-9).setBubbleVisible(
							bubbleVisible);
				}
			});
		}else if("KEY_FORUM_MSG_COMMENT_IS_NEW".equals(key)) {
			final boolean bubbleVisible = (Boolean) data
					||  AccountManager.getInstance(activity).hasNewUserMessage() ||AppSettings.getInstance(activity).hasNewForumPost();
			activity.runOnUi(new Runnable() {
				public void run() {
					getActionItem(-9).setBubbleVisible(
							bubbleVisible);
				}
			});
		}
	}
}
