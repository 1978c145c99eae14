/*
 * Sends forum request classes straight to the MarketServer started in setUp and checks the status
 * each execute returns and the holders it fills. In these tests 200 marks success and 300 a
 * refusal: an unknown forum, a blank title or an unknown user. Results are written into
 * caller-owned holders passed to setOutput, such as arrays, lists, builders and maps. When one
 * holder is reused across calls, later results are added to what is already there, and the
 * reminder and recommend tests rely on that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ViewTypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum requests against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRequestsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.start();
	}

	/**
	 * Fails the test unless the page loads with 200, so callers can index into the returned list
	 * directly.
	 */
	private List<CommonInfo> playPhonePage(int start, int size) {
		List<CommonInfo> page = new ArrayList<CommonInfo>();
		assertEquals(200, new PlayPhoneListRequest(app).setParams(start, size).setOutput(page).execute(false));
		return page;
	}

	@Test
	public void permissionDependsOnTheUserAndForum() {
		// Slot 0 receives the permission flag and slot 1 a message. User 1001 in forum 10 gets 1,
		// and user 1002 in forum 11 gets 0 with a non-empty message.
		Object[] allowed = new Object[2];
		Object[] banned = new Object[2];
		new CheckPermissionRequest(app).setParams("1001", 1, 10).setOutput(allowed).execute();
		new CheckPermissionRequest(app).setParams("1002", 1, 11).setOutput(banned).execute();

		assertEquals(1, allowed[0]);
		assertEquals(0, banned[0]);
		assertFalse(((String) banned[1]).isEmpty());
	}

	@Test
	public void threadViewGivesTheForumsPostingRules() {
		HashMap<String, String> types = new HashMap<String, String>();
		ForumPostSettings settings = new ForumPostSettings();
		String[] error = new String[1];
		// The same holders serve both calls. The checks below run after the failing call for forum
		// 99, so they rely on that call only filling error[0] and leaving the types and settings
		// from forum 10 in place.
		assertEquals(200, new NewThreadViewRequest(app).setParams(new Object[] { 10 }).setOutput(types, settings, error).execute());
		assertEquals(300, new NewThreadViewRequest(app).setParams(new Object[] { 99 }).setOutput(types, settings, error).execute());

		assertEquals("分享", types.get("2"));
		assertEquals(1, settings.getAllowPostImage());
		assertEquals(2048, settings.getMaxImageSize());
		assertEquals("版块不存在", error[0]);
	}

	@Test
	public void postedThreadsAndRepliesAreStoredAndPagedIn() {
		StringBuilder msg = new StringBuilder();
		assertEquals(200, new NewThreadRequest(app).setParams(10, 2, "新帖标题", "新帖内容").setOutput(msg).execute());
		assertEquals("发帖成功", msg.toString());
		StringBuilder empty = new StringBuilder();
		// A title of only a space is refused with 300, even though the content is not empty.
		assertEquals(300, new NewThreadRequest(app).setParams(10, 2, " ", "x").setOutput(empty).execute());

		// Offsets 0 and 2 split the list. The thread just posted comes back last on the second
		// page, not first.
		List<CommonInfo> first = playPhonePage(0, 2);
		List<CommonInfo> rest = playPhonePage(2, 10);
		assertEquals(2, first.size());
		assertEquals("新帖标题", rest.get(rest.size() - 1).getTitle());

		// The comment count arrives as a string. If the first thread had "3", refetching page (0,
		// 1) must show 4 after the reply.
		long tid = first.get(0).getId();
		String before = first.get(0).getComment();
		assertEquals(200, new ReplyPostRequest(app).setParams(10, tid, 0, "顶").setOutput(new StringBuilder()).execute());
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(playPhonePage(0, 1).get(0).getComment()));
	}

	@Test
	public void remindersArePagedPerUserAndTypeAndAskUnknownUsersToLogIn() {
		List<RemindMessageInfo> replies = new ArrayList<RemindMessageInfo>();
		String[] msg = new String[1];
		// Both pages fill the same list. The first call yields ids 2 and 1, newest first. Offset 1
		// then skips id 2 and appends 1, giving [2, 1, 1].
		assertEquals(200, new MessageRemindRequest(app).setParams(0, 20, "1001", "1").setOutput(replies, msg).execute());
		assertEquals(200, new MessageRemindRequest(app).setParams(1, 20, "1001", "1").setOutput(replies, msg).execute());
		assertEquals(300, new MessageRemindRequest(app).setParams(0, 20, "nobody", "1").setOutput(replies, msg).execute());

		// newest first, the second page appended
		assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(replies.get(0).getId(), replies.get(1).getId(),
				replies.get(2).getId()));
		assertEquals(1, replies.get(0).getReadState());
		assertEquals("请登录后查看消息", msg[0]);
	}

	@Test
	public void themeListHoldsTheThemesThreads() {
		List<ViewTypeInfo> items = new ArrayList<ViewTypeInfo>();
		// Theme 501 should yield exactly its two threads, with 手机发热怎么办 first.
		assertEquals(200, new OperationThemeListRequest(app).setParams(0, 20, 501).setOutput(items).execute());

		assertEquals(2, items.size());
		assertEquals("手机发热怎么办", ((CommonInfo) items.get(0)).getTitle());
	}

	@Test
	public void recommendListSendsBackItsMd5AndLearnsWhetherItChanged() {
		List<ViewTypeInfo> items = new ArrayList<ViewTypeInfo>();
		SparseArray<Boolean> updated = new SparseArray<Boolean>();
		// The third parameter, channel 2, is also the key under which the updated flag is stored.
		RecommendThreadListRequest first = new RecommendThreadListRequest(app);
		assertEquals(200, first.setParams(0, 20, 2).setOutput(items, new ArrayList<String>(), updated).execute(false));
		assertTrue(updated.get(2));
		assertEquals("美化", ((CommonInfo) items.get(0)).getColumnName());

		items.clear();
		// A new request object is used, so whatever md5 it sends back comes from state kept
		// outside the first request. The flag for channel 2 turns false, yet the two items are
		// still delivered.
		assertEquals(200, new RecommendThreadListRequest(app).setParams(0, 20, 2)
				.setOutput(items, new ArrayList<String>(), updated).execute(false));
		assertFalse(updated.get(2));
		assertEquals(2, items.size());
	}
}
