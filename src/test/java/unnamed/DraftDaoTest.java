/*
 * Checks the draft tables through DraftDao and DraftImageDao. A saved draft's content is split
 * into image rows, one for each [img] tag, and file attachments are stored beside them. Saving
 * again with the same id replaces the draft in place. The draft box lists only the signed-in
 * user's idle drafts, and the test also checks how an old database file is upgraded. setUp empties
 * both tables and signs out, so each test starts with no drafts and no user.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.market.model.zhiyoo.AttachmentInfo;
import com.priravan.market.model.zhiyoo.DraftInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftDaoTest {

    private Context context;
    private DraftDao drafts;
    private DraftImageDao images;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        drafts = DraftDao.getInstance(context);
        images = DraftImageDao.getInstance(context);
        drafts.deleteAll();
        images.deleteAll();
        AccountManager.getInstance(context).logout();
    }

    /**
     * Type 8 is the kind of draft the draft box lists, unlike the type 2 reply that has no target.
     */
    private static DraftInfo post(String title, String content) {
        DraftInfo draft = new DraftInfo();
        draft.setForumId("17");
        draft.setSubjectId("3");
        draft.setTitle(title);
        draft.setContent(content);
        draft.setType(8);
        return draft;
    }

    @Test
    public void savedDraftIsFoundUpdatedInPlaceAndDeleted() {
        DraftInfo draft = post("标题", "看[img]/sdcard/a.jpg[/img]和[img]/sdcard/b.jpg[/img]");
        AttachmentInfo apk = new AttachmentInfo();
        apk.setImgPath("/sdcard/game.apk");
        apk.setFileName("game");
        apk.setType(244);
        draft.setFileAttachments(Arrays.asList(apk));
        // The two [img] tags become two image attachments, and the single file attachment is kept
        // as well.
        long id = drafts.saveDraft(draft);

        DraftInfo found = (DraftInfo) drafts.queryFirst("draft_id = " + id);
        assertEquals("标题", found.getTitle());
        assertEquals("17", found.getForumId());
        assertEquals(2, found.getImageAttachments().size());
        // An image attachment takes its file name from the last part of its path.
        assertEquals("a.jpg", found.getImageAttachments().get(0).getFileName());
        assertEquals(1, found.getFileAttachments().size());
        assertEquals("game", found.getFileAttachments().get(0).getFileName());

        DraftInfo edited = post("新标题", "只有[img]/sdcard/c.jpg[/img]");
        edited.setDraftId((int) id);
        // Saving with an existing id returns that same id and does not add a row; its image and
        // file attachments are replaced by the edited draft's.
        assertEquals(id, drafts.saveDraft(edited));
        assertEquals(1, drafts.queryAll().size());
        found = (DraftInfo) drafts.queryFirst("draft_id = " + id);
        assertEquals("新标题", found.getTitle());
        assertEquals(1, found.getImageAttachments().size());
        assertTrue(found.getFileAttachments().isEmpty());

        drafts.deleteDraft((int) id);
        assertNull(drafts.queryFirst("draft_id = " + id));
        // Deleting a draft also removes its image rows.
        assertTrue(images.getImagesOfDraft((int) id).isEmpty());
        // A draft whose row is gone is saved as a new one.
        edited.setDraftId((int) id);
        assertTrue(drafts.saveDraft(edited) != id);
    }

    @Test
    public void draftBoxListsTheUsersIdleDraftsNewestFirstAndMarksThemRead() throws Exception {
        AccountManager account = AccountManager.getInstance(context);
        account.login(5, new JSONObject());
        long older = drafts.saveDraft(post("旧", "一"));
        // The sleep gives the two drafts different save times, so newest-first order can be told
        // apart.
        Thread.sleep(5);
        long newer = drafts.saveDraft(post("新", "二"));
        long sending = drafts.saveDraft(post("发送中", "三"));
        // A draft marked as uploading is no longer idle, so the draft box leaves it out.
        drafts.updateUploading((int) sending, 1);
        DraftInfo replyWithoutTarget = post("回复", "五");
        replyWithoutTarget.setType(2);
        drafts.saveDraft(replyWithoutTarget);
        account.logout();
        // This is saved while signed out, so it does not belong to user 5.
        drafts.saveDraft(post("别人的", "四"));
        account.login(5, new JSONObject());

        assertTrue(drafts.hasUnread());
        List<DraftInfo> list = drafts.getDrafts();
        // Of the five saved drafts, only older and newer qualify; the uploading one, the reply
        // with no target and the other user's draft are all left out.
        assertEquals(2, list.size());
        assertEquals(newer, list.get(0).getDraftId());
        assertEquals(older, list.get(1).getDraftId());
        // Listing the drafts marks them read, so hasUnread flips from true to false.
        assertFalse(drafts.hasUnread());

        drafts.deleteBy("draft_id", new Object[]{older, newer});
        assertTrue(drafts.getDrafts().isEmpty());
    }

    @Test
    public void pendingImagesGetTheirUri() {
        int id = (int) drafts.saveDraft(post("图", "[img]/sdcard/a.jpg[/img][img]/sdcard/b.jpg[/img]"));

        List<DraftInfo.DraftImageInfo> pending = images.getPendingImages(id);
        assertEquals(2, pending.size());
        // Images start with type 241 and no uri; each stays pending until updateUri gives it one.
        assertEquals(241, pending.get(0).getType());
        images.updateUri(pending.get(0).getImageId(), "u1");

        pending = images.getPendingImages(id);
        assertEquals(1, pending.size());
        assertEquals("/sdcard/b.jpg", pending.get(0).getLocalPath());
        List<String> uris = new ArrayList<String>();
        for (DraftInfo.DraftImageInfo image : images.getImagesOfDraft(id)) {
            uris.add(image.getUri());
        }
        // The images keep the order of their tags, and only the first has a uri.
        assertEquals(Arrays.asList("u1", null), uris);
    }

    @Test
    public void anOldDatabaseIsUpgradedByItsOwnVersion() throws Exception {
        // setUp opened this app's database already: the old one takes its place
        context.deleteDatabase("market.db");
        // Recreates the file as an older app would have left it: two tables in their old layout at
        // version 2.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("market.db"), null);
        old.execSQL("CREATE TABLE draft (draft_id INTEGER PRIMARY KEY AUTOINCREMENT, draft_title TEXT)");
        old.execSQL("CREATE TABLE draft_image (draft_image_id INTEGER PRIMARY KEY AUTOINCREMENT, draft_id INTEGER, image_path TEXT, uri TEXT)");
        old.setVersion(2);
        old.close();

        // Built directly by reflection, with access checks off, so a new helper opens the replaced
        // file and runs the upgrade from version 2 to 30.
        Constructor<MarketDbHelper> constructor = MarketDbHelper.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        SQLiteDatabase db = constructor.newInstance(context).getWritableDatabase();

        assertEquals(30, db.getVersion());
        Cursor columns = db.rawQuery("PRAGMA table_info(draft_image)", null);
        List<String> names = new ArrayList<String>();
        while (columns.moveToNext()) {
            names.add(columns.getString(columns.getColumnIndex("name")));
        }
        columns.close();
        assertTrue(names.containsAll(Arrays.asList("type", "file_name", "file_des")));
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('draft', 'recommend_column', 'table_analysis_bbs', 'well_choosen_soft_limit_task')", null);
        // A count of 4 means every one of the listed tables exists after the upgrade.
        assertEquals(4, tables.getCount());
        tables.close();
        db.close();
    }
}
