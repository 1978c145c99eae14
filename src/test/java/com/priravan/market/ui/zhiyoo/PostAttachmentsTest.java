/*
 * Runs the editor end to end against MarketServer. A PNG is picked through the attachment strip's
 * add slot, and the post is left and kept as a draft. The draft is then reopened and published,
 * and the server's copy of the file is compared byte for byte. openEditor and names read the
 * strip, thread searches the server's thread list, and tearDown drops the posted thread so that a
 * later run does not match it.
 */
package com.priravan.market.ui.zhiyoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.zhiyoo.DraftInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import marketserver.MarketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DeviceHost;
import unnamed.DraftDao;
import unnamed.TestSingletons;

/**
 * The post editor's attachment strip: a file added through its add slot is kept in the draft and
 * sent with the post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAttachmentsTest {

	private static SendPostActivity openEditor(Intent intent) throws Exception {
		SendPostActivity activity = Robolectric.buildActivity(SendPostActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), SendPostActivity.class)).setup().get();
		// Waits until the strip has its first child, the add slot, before a test taps it.
		DeviceHost.await(() -> strip(activity) != null && strip(activity).getChildCount() > 0);
		return activity;
	}

	private static RecyclerView strip(Activity activity) {
		return (RecyclerView) activity.findViewById(R.id.attachment_list);
	}

	/** The names the strip shows, the add slot (no name) left out. */
	private static String names(Activity activity) {
		RecyclerView strip = strip(activity);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView name = (TextView) strip.getChildAt(i).findViewById(R.id.file_name);
			// A hidden name view belongs to the add slot. Each shown name is followed by one space
			// and the final space is trimmed, so a single file reads as just its name.
			if (name.isShown()) {
				names.append(name.getText()).append(' ');
			}
		}
		return names.toString().trim();
	}

	@After
	public void tearDown() {
		MarketServer server = MarketServer.start();
		// Holds the data's lock while editing the list, the same lock thread takes for reading.
		synchronized (server.getData()) {
			JSONArray threads = server.getData().list("threads");
			// Walks backward so that a removal does not shift an entry not yet checked.
			for (int i = threads.length() - 1; i >= 0; i--) {
				if ("带附件的帖子".equals(threads.optJSONObject(i).optString("subject"))) {
					threads.remove(i);
				}
			}
		}
	}

	@Test
	public void aPostWithAnAttachmentIsKeptAsADraftAndSent() throws Exception {
		// Clears shared singletons so that state from an earlier test does not carry in.
		TestSingletons.resetAll();
		MarketServer server = MarketServer.start();
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "screen.png");
		// A real 120 by 90 PNG, so the upload has bytes to compare later.
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", file);

		SendPostActivity activity = openEditor(new Intent("from_forum").putExtra("FID", 10));
		((TextView) activity.findViewById(R.id.sort_et)).setText("分享");
		((EditText) activity.findViewById(R.id.title_et)).setText("带附件的帖子");
		((EditText) activity.findViewById(R.id.image_et)).setText("附件是一张截图");
		// the strip's only slot adds files
		strip(activity).getChildAt(0).findViewById(R.id.attachment_id).performClick();
		// The add slot opens the gallery picker, and its result is fed back as if one picture had
		// been chosen.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomGalleryActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(file.getAbsolutePath());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent("GALLERY").putStringArrayListExtra("AFTERCHOOSE", chosen));
		DeviceHost.await(() -> names(activity).equals("screen.png"));

		// leaving keeps it in the draft; the draft reopens with it
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key raises a dialog, and its positive button saves the draft.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		DraftInfo draft = (DraftInfo) DraftDao.getInstance(activity).queryAll().get(0);
		assertEquals(1, draft.getFileAttachments().size());
		SendPostActivity reopened = openEditor(new Intent("from_draft_box").putExtra("my_draft_data", draft));
		DeviceHost.await(() -> names(reopened).equals("screen.png"));

		reopened.getMarketActionBar().getActionItem(10).performClick();
		JSONObject[] posted = new JSONObject[1];
		DeviceHost.await(() -> (posted[0] = thread(server, "带附件的帖子")) != null);
		// The stored message holds the text and the uploaded file's server path, separated by a
		// carriage return.
		String[] message = posted[0].optString("message").split("\r");
		assertEquals(2, message.length);
		assertEquals("附件是一张截图", message[0]);
		// The file is stored under /files/forum/ with a numeric prefix before its name, for
		// example /files/forum/17-screen.png.
		assertTrue(message[1], message[1].matches("/files/forum/\\d+-screen\\.png"));
		// Downloads the stored file and checks that it matches the local PNG exactly.
		try (InputStream in = new URL(server.getBaseUrl() + message[1]).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}

	private static JSONObject thread(MarketServer server, String subject) {
		// Returns the first thread with this subject, or null; the caller polls until the result
		// is non-null.
		synchronized (server.getData()) {
			JSONArray threads = server.getData().list("threads");
			for (int i = 0; i < threads.length(); i++) {
				if (subject.equals(threads.optJSONObject(i).optString("subject"))) {
					return threads.optJSONObject(i);
				}
			}
		}
		return null;
	}
}
