/*
 * Shows one thread with its replies and lets the user answer it, vote on it, or resend a saved
 * reply draft. onCreate settles post from the intent or the draft before calling super.onCreate,
 * and the ChannelEmptyView loads the thread through ThreadDetailRequest, replacing post, forumId
 * and replies before createThreadView draws them. sendReply stores a DraftInfo and asks
 * DraftSender to send it; this activity listens to DraftSender and reloads everything when a reply
 * for this thread succeeds. The reply target fields are shared by the list's tap handler,
 * sendReply and that listener.
 */
package com.priravan.market.ui.zhiyoo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.ActionBarActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.BaseRequest;
import unnamed.ChannelEmptyView;
import unnamed.DraftDao;
import unnamed.DraftSender;
import unnamed.LoadingDialog;
import unnamed.MainActionBar;
import unnamed.TaskExecutor;
import unnamed.ThreadDetailRequest;
import unnamed.VoteHolder;
import unnamed.VoteRequest;

/**
 * A forum thread with its replies and a reply box. The thread comes as the Parcelable POST_INFO
 * (its id, or only its address), or, opened from the draft box (action from_draft_box), from the
 * reply draft my_draft_data, whose text fills the box. extraIscomment opens the box at once;
 * threadFromId is the column the thread was opened from. A tap on a reply answers that reply.
 * Replies go out as drafts through {@link DraftSender}; once one is sent the replies load again.
 * A vote post shows its vote: the choice is sent at once and handed back to the caller as TID and
 * choiceID (0 when the vote had ended, -1 when the user had voted) with RESULT_OK.
 */
public class PostDetailsActivity extends ActionBarActivity implements DraftSender.DraftSendListener {

	/**
	 * Set to a non-null object in onCreate, then replaced by the loaded thread's first entry, so
	 * later votes and replies use the server's id and fields.
	 */
	private CommonInfo post;
	private DraftInfo draft;
	private String fromColumnId;
	/**
	 * Changed only inside the runOnUi call in loadData; the adapter and the count line read it.
	 */
	private final List<CommonInfo> replies = new ArrayList<CommonInfo>();
	/**
	 * Forum id from the last successful load; while empty, sendReply keeps the draft's own forum
	 * id.
	 */
	private String forumId = "";
	private ChannelEmptyView contentView;
	private EditText replyBox;
	/**
	 * Empty means replying to the thread itself; a tap on a reply sets both fields, and a sent
	 * reply clears them.
	 */
	private String replyToId = "";
	private String replyToName = "";
	private MainActionBar titleBar;
	private BaseAdapter replyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		post = intent.getParcelableExtra("POST_INFO");
		fromColumnId = intent.getStringExtra("threadFromId");
		if ("from_draft_box".equals(intent.getAction())) {
			draft = intent.getParcelableExtra("my_draft_data");
			if (draft != null) {
				post = new CommonInfo();
				// The draft's extra gives the thread's address and title, its subject id gives the
				// thread id, and a reply target saved in the draft is restored.
				DraftInfo.PostDetailInfo saved = draft.parsePostDetail(draft.getExtra());
				if (saved != null) {
					post.setPostUrl(saved.postUrl);
					post.setTitle(saved.title);
				}
				post.setId(parseId(draft.getSubjectId()));
				replyToId = draft.getCommentId() == null ? "" : draft.getCommentId();
				replyToName = draft.getReplyTo() == null ? "" : draft.getReplyTo();
			}
		}
		if (post == null) {
			post = new CommonInfo();
		}
		// replyBox is assigned only in createContentView, so the lines below depend on
		// super.onCreate having built the content.
		super.onCreate(savedInstanceState);
		DraftSender.getInstance(getApplicationContext()).addListener(this);
		if (draft != null) {
			replyBox.setText(draft.getContent());
		}
		// The box takes focus when a draft is reopened or the caller set extraIscomment.
		if (draft != null || intent.getBooleanExtra("extraIscomment", false)) {
			replyBox.requestFocus();
			showSoftInput(replyBox);
		}
	}

	/**
	 * Null or non-numeric ids give 0, which sendReply then refuses.
	 */
	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public ActionBarConfig createActionBar() {
		titleBar = new MainActionBar(this);
		titleBar.setItemVisibility(-1, View.GONE);
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-9, View.GONE);
		titleBar.setTitle(getResString(R.string.post_details));
		titleBar.setOnNavigationListener(new MainActionBar.NavigationListener() {
			@Override
			public void onNavigate() {
				finish();
			}
		});
		return titleBar;
	}

	@Override
	public View createContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		contentView = new ChannelEmptyView(this) {
			private final List<CommonInfo> thread = new ArrayList<CommonInfo>();

			@Override
			public boolean loadData(View view) {
				// Cleared on each load so hasData reflects only the latest request.
				thread.clear();
				final List<CommonInfo> loaded = new ArrayList<CommonInfo>();
				StringBuilder fid = new StringBuilder();
				ThreadDetailRequest request = new ThreadDetailRequest(PostDetailsActivity.this);
				request.setPath(Analytics.getPath());
				// The request fills three outputs: the thread, whose first entry becomes post, its
				// replies, and the forum id.
				int status = request.setParams(post.getId(), post.getPostUrl()).setOutput(thread, loaded, fid)
						.execute();
				// On any other outcome post, forumId and replies keep their earlier values.
				if (status == BaseRequest.STATUS_OK && !thread.isEmpty()) {
					post = thread.get(0);
					forumId = fid.toString();
					runOnUi(new Runnable() {
						@Override
						public void run() {
							// The swap into replies is posted through runOnUi, where the adapter
							// reads the list.
							replies.clear();
							replies.addAll(loaded);
						}
					});
				}
				// Only network errors count as failure; other failing statuses still return true.
				return !ThreadDetailRequest.isNetworkError(status);
			}

			@Override
			public boolean hasData() {
				return !thread.isEmpty();
			}

			@Override
			public View createLoadedView() {
				return createThreadView();
			}
		};
		// Height 0 with weight 1 lets the content fill the space above the reply bar.
		root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		int padding = dip2px(6);
		bar.setPadding(padding, padding, padding, padding);
		replyBox = new EditText(this);
		replyBox.setId(R.id.post_reply_box);
		replyBox.setHint(R.string.reply_hint);
		bar.addView(replyBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setId(R.id.post_reply_send);
		send.setText(R.string.reply_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.startLoading();
		return root;
	}

	/** The thread over its replies. */
	private View createThreadView() {
		ListView list = new ListView(this);
		list.setId(R.id.post_reply_list);
		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.VERTICAL);
		int padding = dip2px(12);
		header.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setId(R.id.post_title);
		title.setText(post.getTitle());
		title.setTextColor(loadColor(R.color.title_text_color));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.text_size_16_pt));
		header.addView(title);
		TextView author = new TextView(this);
		author.setText(post.getAuthor() + "  " + post.getDate());
		author.setTextColor(loadColor(R.color.general_rule_c_5));
		header.addView(author);
		TextView content = new TextView(this);
		content.setId(R.id.post_content);
		content.setText(post.getContent());
		content.setTextColor(loadColor(R.color.general_rule_c_3));
		content.setPadding(0, padding, 0, padding);
		header.addView(content);
		if (post.isVotePost()) {
			header.addView(createVoteView());
		}
		TextView count = new TextView(this);
		// The count is read once, when this view is built.
		count.setText(formatString(R.string.post_reply_count, replies.size()));
		count.setTextColor(loadColor(R.color.general_rule_c_5));
		header.addView(count);
		// The header is not selectable and shifts list positions by one, which the click handler
		// subtracts.
		list.addHeaderView(header, null, false);
		replyAdapter = new ReplyAdapter();
		list.setAdapter(replyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with one header, a tap at position 3 gives reply index 2; a header tap
				// gives -1 and is ignored.
				int index = position - ((ListView) parent).getHeaderViewsCount();
				if (index >= 0 && index < replies.size()) {
					CommonInfo reply = replies.get(index);
					// The next sendReply sends this comment id and name as the reply target.
					replyToId = String.valueOf(reply.getCommentId());
					replyToName = reply.getAuthor();
					replyBox.setHint(formatString(R.string.reply_to, replyToName));
					replyBox.requestFocus();
					showSoftInput(replyBox);
				}
			}
		});
		return list;
	}

	private View createVoteView() {
		View view = inflate(R.layout.item_vote);
		final VoteHolder holder = new VoteHolder(view, this);
		holder.bindInfo(post);
		holder.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.vote_left_btn) {
					// Each button sends its own choice id taken from post.
					vote(holder, post.getVoteLeftId());
				} else if (v.getId() == R.id.vote_right_btn) {
					vote(holder, post.getVoteRightId());
				}
			}
		});
		return view;
	}

	/** Sends the vote; the result shows in the vote and goes back to the caller. */
	private void vote(final VoteHolder holder, final int choiceId) {
		if (AccountManager.getInstance(this).isLogin()) {
			startActivity(new Intent(this, AccountTransactionsActivity.class));
			return;
		}
		// The dialog cannot be cancelled, so the user waits for the request to finish.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.comment_sending);
		dialog.show();
		// The id is captured before the request runs on TaskExecutor.
		final long tid = post.getId();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				VoteRequest request = new VoteRequest(PostDetailsActivity.this);
				request.setPath(Analytics.getPath());
				final int status = request.setParams(tid, choiceId).execute();
				dialog.dismissSafely();
				runOnUi(new Runnable() {
					@Override
					public void run() {
						int result;
						// OK returns the chosen id and adds one to that side's count; 505 returns
						// 0 and 506 returns -1; any other status shows a toast and sends nothing
						// back. Example: a right choice id 7 with status OK gives choiceID 7 and
						// one more on the right count.
						if (status == BaseRequest.STATUS_OK) {
							result = choiceId;
							post.setVoteState(2);
							// Any choice other than the left id counts on the right side.
							if (choiceId == post.getVoteLeftId()) {
								post.setVoteLeftCount(post.getVoteLeftCount() + 1);
							} else {
								post.setVoteRightCount(post.getVoteRightCount() + 1);
							}
						} else if (status == 505) {
							result = 0;
							post.setVoteState(0);
						} else if (status == 506) {
							result = -1;
							post.setVoteState(2);
						} else {
							showToast(R.string.network_error, 0);
							return;
						}
						holder.bindInfo(post);
						// Each handled vote overwrites the previous result; the caller sees the
						// last one once this screen finishes.
						setResult(RESULT_OK, new Intent().putExtra("TID", tid).putExtra("choiceID", result));
					}
				});
			}
		});
	}

	/** Saves the reply as a draft and has DraftSender send it. */
	private void sendReply() {
		// Trimmed, so whitespace-only text is refused.
		String text = replyBox.getText().toString().trim();
		if (text.length() == 0) {
			showToast(R.string.reply_empty, 0);
			return;
		}
		if (AccountManager.getInstance(this).isLogin()) {
			startActivity(new Intent(this, AccountTransactionsActivity.class));
			return;
		}
		// An id of 0 or less, as from an unparsable draft subject id with no successful load
		// since, cannot be sent.
		if (post.getId() <= 0) {
			showToast(R.string.network_error, 0);
			return;
		}
		// A reopened draft object is refilled rather than a new one built.
		DraftInfo reply = draft != null ? draft : new DraftInfo();
		reply.setForumId(TextUtils.isEmpty(forumId) ? reply.getForumId() : forumId);
		reply.setSubjectId(String.valueOf(post.getId()));
		reply.setComment(replyToId, replyToName);
		reply.setTitle(post.getTitle());
		reply.setContent(text);
		// Type 2 when replying to the thread, 4 when a reply target is set.
		reply.setType(TextUtils.isEmpty(replyToId) ? 2 : 4);
		reply.setExtra(reply.toPostJson(post, 0));
		reply.setUpdateTime(System.currentTimeMillis());
		// DraftSender is given the saved draft's id, so the draft must be stored first.
		long id = DraftDao.getInstance(this).saveDraft(reply);
		DraftSender.getInstance(getApplicationContext()).sendDraft(id);
		replyBox.setText("");
		hideSoftInput();
		// Opened from the draft box, the screen closes with RESULT_OK once sendDraft has been
		// called; otherwise it stays and waits for onDraftStatusChanged.
		if (draft != null) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDraftStatusChanged(int status, int sendType, String relateFileId) {
		// Only status 200 for a draft whose relateFileId equals this thread's id matters; results
		// for other threads are ignored.
		if (status == 200 && String.valueOf(post.getId()).equals(relateFileId)) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// Resets the reply target and hint, then reloads the thread and its replies
					// from scratch.
					replyToId = "";
					replyToName = "";
					replyBox.setHint(R.string.reply_hint);
					contentView.resetState();
					contentView.startLoading();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with addListener in onCreate, so the DraftSender instance stops calling back into
		// this finished screen.
		DraftSender.getInstance(getApplicationContext()).removeListener(this);
		AccountManager.getInstance(this).removeListener(titleBar);
		super.onDestroy();
	}

	/** The replies, oldest first: author and time over the text. */
	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public CommonInfo getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return replies.get(position).getCommentId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused only when they are TextViews; padding, text and colour are
			// set on every call.
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: new TextView(PostDetailsActivity.this);
			int padding = dip2px(12);
			view.setPadding(padding, padding, padding, padding);
			CommonInfo reply = getItem(position);
			view.setText(reply.getAuthor() + "  " + reply.getDate() + "\n" + reply.getContent());
			view.setTextColor(loadColor(R.color.general_rule_c_3));
			return view;
		}
	}
}
