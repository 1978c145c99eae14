package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priravan.market.model.zhiyoo.DraftInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import marketserver.MarketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drafts sent in the background by DraftSender to the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftSenderTest {

	private Context context;
	private MarketServer server;
	private DraftDao drafts;

	@Before
	public void setUp() {
		server = MarketServer.start();
		context = RuntimeEnvironment.getApplication();
		drafts = DraftDao.getInstance(context);
		drafts.deleteAll();
		DraftImageDao.getInstance(context).deleteAll();
	}

	/** A picture file of the given size on the device. */
	static File picture(File dir, String name, int width, int height) throws Exception {
		File file = new File(dir, name);
		// Writes an all-black PNG with ImageIO, which runs on the test JVM, so the sender has a
		// real image to upload.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Sends the draft and waits for the sender's result: 200 or -1. */
	private int send(long draftId) throws InterruptedException {
		final int[] status = new int[1];
		// The latch opens on the first status the sender reports, so send returns that first
		// status, whatever it is.
		final CountDownLatch done = new CountDownLatch(1);
		DraftSender.DraftSendListener listener = new DraftSender.DraftSendListener() {
			@Override
			public void onDraftStatusChanged(int s, int sendType, String relateFileId) {
				status[0] = s;
				done.countDown();
			}
		};
		DraftSender sender = DraftSender.getInstance(context);
		sender.addListener(listener);
		sender.sendDraft(draftId);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The listener is removed so it cannot count down a latch from a later send.
		sender.removeListener(listener);
		return status[0];
	}

	private JSONObject thread(String subject) {
		// A linear search of the server's threads by subject; it returns null when none match.
		JSONArray threads = server.getData().list("threads");
		for (int i = 0; i < threads.length(); i++) {
			if (subject.equals(threads.optJSONObject(i).optString("subject"))) {
				return threads.optJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void publishingUploadsThePicturesFirstAndDeletesTheDraft() throws Exception {
		final CountDownLatch emoji = new CountDownLatch(1);
		EmojiPanelManager.getInstance(context).addListener(new EmojiPanelManager.EmojiPanelListener() {
			@Override
			public void onEmojiPanelReady() {
				emoji.countDown();
			}

			@Override
			public void onEmojiDownloadRequested() {
			}
		});
		EmojiPanelManager.getInstance(context).prepare(false, true);
		// The emoji panel must be ready before sending, or #(smile) would not be turned into its
		// server code.
		assertTrue(emoji.await(20, TimeUnit.SECONDS));

		String path = picture(context.getFilesDir(), "photo.png", 300, 200).getAbsolutePath();
		DraftInfo draft = new DraftInfo();
		draft.setForumId("10");
		draft.setSubjectId("2");
		draft.setTitle("带图的帖子");
		draft.setContent("看图#(smile)\n[img]" + path + "[/img]\n完");
		draft.setType(8);
		long id = drafts.saveDraft(draft);

		assertEquals(200, send(id));

		JSONObject posted = thread("带图的帖子");
		assertNotNull(posted);
		// The server's typeId follows the draft's subject id 2.
		assertEquals(2, posted.optInt("typeId"));
		String message = posted.optString("message");
		assertFalse(message.contains(path));
		// The local path is gone and the image tag now points under /files/forum/, which shows the
		// picture was uploaded before the post was sent.
		assertTrue(message, message.startsWith("看图[em:1]\n[img]/files/forum/"));
		String image = posted.optString("image");
		InputStream in = new URL(server.getBaseUrl() + image).openStream();
		// Fetching the stored image back from the server and decoding it shows the upload kept a
		// valid picture.
		assertNotNull(ImageIO.read(in));
		in.close();
		assertNull(drafts.queryFirst("draft_id = " + id));
	}

	@Test
	public void aFailedSendKeepsTheDraftInTheDraftBox() throws Exception {
		DraftInfo draft = new DraftInfo();
		// The server has no forum 99, so this send fails.
		draft.setForumId("99");
		draft.setTitle("发不出去");
		draft.setContent("没有这个版块");
		draft.setType(8);
		long id = drafts.saveDraft(draft);

		assertEquals(-1, send(id));

		assertNull(thread("发不出去"));
		// The failed draft stays idle and belongs to the draft box, listed there as the only
		// draft.
		assertEquals(1, drafts.getDrafts().size());
		assertEquals(id, drafts.getDrafts().get(0).getDraftId());
	}

	@Test
	public void aReplyDraftIsPostedToItsThread() throws Exception {
		int replies = server.getData().list("replies").length();
		DraftInfo draft = new DraftInfo();
		draft.setForumId("10");
		draft.setSubjectId("1");
		draft.setComment("0", "");
		draft.setContent("我也遇到过");
		// Type 2 sends the draft as a reply to thread 1, the subject id set above, and not as a
		// new thread.
		draft.setType(2);
		long id = drafts.saveDraft(draft);

		assertEquals(200, send(id));

		JSONArray all = server.getData().list("replies");
		assertEquals(replies + 1, all.length());
		// The new reply is the last one in the server's list, since the list grew by exactly one.
		JSONObject reply = all.optJSONObject(all.length() - 1);
		assertEquals(1, reply.optInt("tid"));
		assertEquals("我也遇到过", reply.optString("content"));
		assertNull(drafts.queryFirst("draft_id = " + id));
	}
}
