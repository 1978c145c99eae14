package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分享结果中转: holds who waits for a Weibo or WeChat share response, the target of the last
 * share sent, and watches the SMS store after an SMS share.
 */
public class ShareResultHub {

	/** Takes the response of a Weibo share. */
	public interface ShareResultReceiver {
		void onShareResponse(BaseResponse res);
	}

	/** Takes the response of a WeChat share. */
	public interface ShareResultCallback {
		void onShareResponse(BaseResp res);
	}

	/** Told of a finished share of a subscription. */
	public interface ResultListener {
		void onResult(TaskPushInfo.Result result);
	}

	/**
	 * Hears when the user's follows change: the follow state as a whole, an app followed or
	 * unfollowed (accepted: the server took it), a topic, a forum followed or unfollowed.
	 */
	public interface LoginListener {
		default void onFollowStateChanged() {
			onLogin();
		}

		default void onFollowsUpdated(boolean success, boolean accepted, FollowsInfo follows, MarketBaseActivity activity) {
			onFollowChanged(success, accepted, follows, activity);
		}

		default void notifyFollowsChanged(boolean accepted, FollowsInfo follows) {
			onFollowStateChanged(accepted, follows);
		}

		default void notifyTopicChanged() {
			onLogout();
		}

		default void onForumUpdated(boolean success, boolean accepted, ForumInfo forum, MarketBaseActivity activity) {
			onForumFollowChanged(success, accepted, forum, activity);
		}

		default void notifyForumChanged(boolean accepted, ForumInfo forum) {
			onForumFollowStateChanged(accepted, forum);
		}

		// The same events under the names AppListAdapter gives them.

		default void onLogin() {
		}

		default void onFollowChanged(boolean success, boolean accepted, FollowsInfo follows, MarketBaseActivity activity) {
		}

		default void onFollowStateChanged(boolean accepted, FollowsInfo follows) {
		}

		default void onLogout() {
		}

		default void onForumFollowChanged(boolean success, boolean accepted, ForumInfo forum, MarketBaseActivity activity) {
		}

		default void onForumFollowStateChanged(boolean accepted, ForumInfo forum) {
		}
	}

	private final List<LoginListener> followListeners = new CopyOnWriteArrayList<LoginListener>();

	public static final Uri SMS_URI = Uri.parse("content://sms");

	/** Target code of the share last sent to QQ or WeChat. */
	public static int lastShareType = -1;

	private static ShareResultHub instance;

	private ShareResultReceiver receiver;

	private ShareResultCallback callback;

	private final List<ResultListener> resultListeners = new CopyOnWriteArrayList<ResultListener>();

	public static synchronized ShareResultHub getInstance() {
		if (instance == null) {
			instance = new ShareResultHub();
		}
		return instance;
	}

	/** The latest Weibo share waits for the response; an earlier one no longer does. */
	public void registerReceiver(ShareResultReceiver receiver) {
		this.receiver = receiver;
	}

	/** The latest WeChat share waits for the response; an earlier one no longer does. */
	public void registerCallback(ShareResultCallback callback) {
		this.callback = callback;
	}

	public void addListener(ResultListener listener) {
		if (!resultListeners.contains(listener)) {
			resultListeners.add(listener);
		}
	}

	public void removeListener(ResultListener listener) {
		resultListeners.remove(listener);
	}

	/** Tells the listeners that a share of a subscription is done. */
	public void notifyResult(TaskPushInfo.Result result) {
		for (ResultListener l : resultListeners) {
			l.onResult(result);
		}
	}

	/** Drops everyone still waiting, when the main screen goes away. */
	public void release() {
		receiver = null;
		callback = null;
	}

	/**
	 * Registered on the SMS store when the SMS app is opened with the share text: the first
	 * message sent after that counts as the share done (result 1, type 0), and the observer then
	 * removes itself.
	 */
	public static class SmsObserver extends ContentObserver {

		private final Context context;

		private final ShareManager.ShareListener listener;

		private final long since = System.currentTimeMillis();

		public SmsObserver(Context context, ShareManager.ShareListener listener) {
			super(new Handler(Looper.getMainLooper()));
			this.context = context.getApplicationContext();
			this.listener = listener;
		}

		@Override
		public void onChange(boolean selfChange) {
			Cursor c = null;
			boolean sent = false;
			try {
				// type 2: a sent message
				c = context.getContentResolver().query(SMS_URI, new String[] { "_id" },
						"type = ? AND date >= ?", new String[] { "2", String.valueOf(since) }, null);
				sent = c != null && c.getCount() > 0;
			} catch (Exception e) {
				Logger.warn("sms share result: " + e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
			if (sent) {
				context.getContentResolver().unregisterContentObserver(this);
				if (listener != null) {
					listener.onShareResult(1, 0);
				}
			}
		}
	}

	public void register(LoginListener listener) {
		if (listener != null && !followListeners.contains(listener)) {
			followListeners.add(listener);
		}
	}

	public void unregister(LoginListener listener) {
		followListeners.remove(listener);
	}

	public void addListener(LoginListener listener) {
		register(listener);
	}

	public void removeListener(LoginListener listener) {
		unregister(listener);
	}

	/** The follow of an app changed (accepted: the server took it). */
	public void notifyFollowsChanged(boolean accepted, FollowsInfo follows) {
		for (LoginListener l : followListeners) {
			l.notifyFollowsChanged(accepted, follows);
		}
	}

	/** A topic the user follows changed. */
	public void notifyTopicChanged() {
		for (LoginListener l : followListeners) {
			l.notifyTopicChanged();
		}
	}

	/** The follow of a forum changed (accepted: the server took it). */
	public void notifyForumChanged(boolean accepted, ForumInfo forum) {
		for (LoginListener l : followListeners) {
			l.notifyForumChanged(accepted, forum);
		}
	}
}
