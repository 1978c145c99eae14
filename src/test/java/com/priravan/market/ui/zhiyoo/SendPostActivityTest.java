/*
 * Exercises SendPostActivity against MarketServer, with drafts kept in DraftDao. setUp empties
 * both draft tables, openEditor builds the screen from an intent and waits for the content field,
 * and publish taps action item 10 and then drains the main looper. Tests then poll the server's
 * thread list or the drafts for the outcome. Publishing checks run in a fixed order, each stopping
 * with its own toast. Leaving a new post with text goes through a confirm dialog, while leaving a
 * reopened draft saves over it at once.
 */
package com.priravan.market.ui.zhiyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.widget.zhiyoo.EmojiView;
import com.priravan.market.ui.widget.zhiyoo.ImageEditText;
import com.doki.anzhi.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import marketserver.MarketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import unnamed.DraftDao;
import unnamed.DraftImageDao;
import unnamed.EmojiPanelManager;

/**
 * The post editor against the market-server stand-in: writing and publishing, its checks, and
 * drafts kept when leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPostActivityTest {

	private MarketServer server;
	private DraftDao drafts;

	@Before
	public void setUp() {
		server = MarketServer.start();
		drafts = DraftDao.getInstance(RuntimeEnvironment.getApplication());
		// Drafts and their images are cleared so that each test counts saved drafts from zero.
		drafts.deleteAll();
		DraftImageDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
	}

	/** Runs the main looper (and its delayed tasks) until the condition holds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor advances the looper clock by 100 ms, so delayed posts also run, which a bare
			// idle would leave pending.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The editor for the forum, once its categories have loaded. */
	private static SendPostActivity openEditor(Intent intent) throws Exception {
		final SendPostActivity activity = Robolectric
				.buildActivity(SendPostActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SendPostActivity.class))
				.setup().get();
		waitFor(() -> activity.findViewById(R.id.image_et) != null);
		// A further 500 ms of looper time lets delayed work queued while the screen opened finish
		// before tests read it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private static SendPostActivity openEditor(int forumId) throws Exception {
		// An intent with action from_forum and an FID opens a new post for that forum; forum 10 is
		// later stored in drafts as "10".
		return openEditor(new Intent("from_forum").putExtra("FID", forumId));
	}

	/** Opens the category popup and taps the category with this name. */
	private static void pickCategory(SendPostActivity activity, String name) {
		activity.findViewById(R.id.sort_et).performClick();
		// The category list is the content of the latest popup window, and every item equal to the
		// name is clicked.
		ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
	}

	private static void publish(SendPostActivity activity) {
		// Action item 10 sends the post; idle runs whatever the click posts, such as the check
		// toasts.
		activity.getMarketActionBar().getActionItem(10).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A 320 by 240 PNG in the files directory, returned as an absolute path for picker
		// results.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	private JSONObject thread(String subject) {
		// Returns the first thread with the subject, or null.
		JSONArray threads = server.getData().list("threads");
		for (int i = 0; i < threads.length(); i++) {
			if (subject.equals(threads.optJSONObject(i).optString("subject"))) {
				return threads.optJSONObject(i);
			}
		}
		return null;
	}

	private static void emojiReady() throws InterruptedException {
		// Waits on a latch, for up to 20 seconds, until the emoji manager reports its panel ready,
		// so the emoji page has cells to tap.
		final CountDownLatch ready = new CountDownLatch(1);
		EmojiPanelManager.EmojiPanelListener listener = new EmojiPanelManager.EmojiPanelListener() {
			@Override
			public void onEmojiPanelReady() {
				ready.countDown();
			}

			@Override
			public void onEmojiDownloadRequested() {
			}
		};
		EmojiPanelManager emoji = EmojiPanelManager.getInstance(RuntimeEnvironment.getApplication());
		emoji.addListener(listener);
		emoji.prepare(false, true);
		assertTrue(ready.await(20, TimeUnit.SECONDS));
		// Removed so that the singleton manager keeps no listener from this test.
		emoji.removeListener(listener);
	}

	@Test
	public void aPostWrittenWithEmojiAndAGalleryPictureIsPublished() throws Exception {
		emojiReady();
		final SendPostActivity activity = openEditor(10);
		pickCategory(activity, "分享");
		assertEquals("分享", ((TextView) activity.findViewById(R.id.sort_et)).getText().toString());
		((EditText) activity.findViewById(R.id.title_et)).setText("编辑器发的帖");
		final ImageEditText content = (ImageEditText) activity.findViewById(R.id.image_et);
		content.setText("今天换了新桌面");
		// Puts the cursor at the end so the emoji lands after the text.
		content.setSelection(content.length());

		activity.findViewById(R.id.expression_part).performClick();
		final EmojiView emojiView = (EmojiView) activity.findViewById(R.id.emoji_view);
		waitFor(() -> emojiView.getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) emojiView.getChildAt(0);
		GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		// Taps the first emoji of the first page, which appears in the sent message as [em:1].
		page.getAdapter().getView(0, null, page).performClick();

		activity.findViewById(R.id.gallery_part).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		final String path = picture("desk.png");
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(path);
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent("GALLERY").putStringArrayListExtra("AFTERCHOOSE", chosen));
		waitFor(() -> content.getAllImagePath().contains(path));
		// Two image spans: the emoji and the picture.
		assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);

		publish(activity);
		assertTrue(activity.isFinishing());
		// Sending finishes the screen at once. The upload and the post complete later, and no
		// draft is left behind.
		waitFor(() -> thread("编辑器发的帖") != null && drafts.queryAll().isEmpty());
		JSONObject posted = thread("编辑器发的帖");
		// Category 分享 is sent as typeId 2.
		assertEquals(2, posted.optInt("typeId"));
		// The message is the text, the emoji code and a newline, then the picture as an [img] tag
		// whose local path has been replaced by a /files/forum/ path on the server.
		assertTrue(posted.optString("message"),
				posted.optString("message").matches("今天换了新桌面\\[em:1\\]\n\\[img\\]/files/forum/[^\\[]+\\[/img\\]"));
	}

	@Test
	public void publishingChecksCategoryTitleContentAndPictureCount() throws Exception {
		SendPostActivity activity = openEditor(10);
		EditText title = (EditText) activity.findViewById(R.id.title_et);
		ImageEditText content = (ImageEditText) activity.findViewById(R.id.image_et);

		// Each publish is stopped by the first check that fails: category, title, blank content,
		// length, then picture count.
		publish(activity);
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		pickCategory(activity, "求助");
		publish(activity);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		title.setText("问题");
		// Content of spaces only counts as empty.
		content.setText("   ");
		publish(activity);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Four characters between two spaces fail the 5 to 100000 length check, so the outer
		// spaces are not counted.
		content.setText(" 四个字儿 ");
		publish(activity);
		assertEquals("内容须为5到100000字", ShadowToast.getTextOfLatestToast());
		StringBuilder tenPictures = new StringBuilder("十张图片如下");
		for (int i = 0; i < 10; i++) {
			tenPictures.append("[img]/sdcard/").append(i).append(".jpg[/img]");
		}
		// Ten [img] tags exceed the nine-picture limit, although no file is created for these
		// paths.
		content.setText(tenPictures);
		publish(activity);
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());

		// None of the failed attempts sends the post or saves a draft.
		assertFalse(activity.isFinishing());
		assertTrue(drafts.queryAll().isEmpty());
	}

	@Test
	public void leavingWithTextAsksAndSavesADraft() throws Exception {
		SendPostActivity activity = openEditor(10);
		((EditText) activity.findViewById(R.id.title_et)).setText("没写完");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key only shows the dialog; nothing is saved before its positive button is
		// clicked.
		assertTrue(drafts.queryAll().isEmpty());

		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

		assertTrue(activity.isFinishing());
		List<?> saved = drafts.queryAll();
		assertEquals(1, saved.size());
		DraftInfo draft = (DraftInfo) saved.get(0);
		assertEquals("没写完", draft.getTitle());
		assertEquals("10", draft.getForumId());
		// A draft made from the forum editor stores forum id "10" and type 8.
		assertEquals(8, draft.getType());
	}

	@Test
	public void aDraftReopensWithItsPicturesAndIsSavedOverOnLeaving() throws Exception {
		String path = picture("draft.png");
		DraftInfo draft = new DraftInfo();
		draft.setForumId("10");
		draft.setSubjectId("1");
		draft.setTitle("草稿标题");
		draft.setContent("草稿正文[img]" + path + "[/img]");
		// Type 8 matches the drafts the editor saves itself; subject 1 shows as the category 求助
		// when the draft reopens.
		draft.setType(8);
		long id = drafts.saveDraft(draft);
		// Reloaded by id so that the intent carries the stored draft, id included.
		DraftInfo stored = (DraftInfo) drafts.queryFirst("draft_id = " + id);

		final SendPostActivity activity = openEditor(new Intent("from_draft_box").putExtra("my_draft_data", stored));
		final ImageEditText content = (ImageEditText) activity.findViewById(R.id.image_et);
		waitFor(() -> content.length() > 0);
		assertEquals("草稿标题", ((EditText) activity.findViewById(R.id.title_et)).getText().toString());
		assertEquals("求助", ((TextView) activity.findViewById(R.id.sort_et)).getText().toString());
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// The draft's [img] tag becomes one ImageSpan whose source is the file path.
		assertEquals(path, images[0].getSource());

		((EditText) activity.findViewById(R.id.title_et)).setText("改过的标题");
		// Back on a reopened draft finishes without the dialog and saves over the same row: still
		// one draft with the same id, now with the new title.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(1, drafts.queryAll().size());
		DraftInfo saved = (DraftInfo) drafts.queryFirst("draft_id = " + id);
		assertNotNull(saved);
		assertEquals("改过的标题", saved.getTitle());
		// The picture is kept as an image attachment of the saved draft.
		assertEquals(path, saved.getImageAttachments().get(0).getImgPath());
	}
}
