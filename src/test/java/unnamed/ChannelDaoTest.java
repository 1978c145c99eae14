/*
 * Stores records in two DAOs and reads them back. RecommendColumnDao is expected to return the
 * inserted columns sorted by their order field. TableAnalysisDao's record method writes counts
 * from a background thread, so awaitCounts polls queryAll until the counts sum to the expected
 * total, then checks one count per hour and path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {

    /**
     * Every column built here is marked selected, so only the id, name, order and editable flag
     * differ.
     */
    private static ChannelItem column(int id, String name, int order, boolean editable) {
        ChannelItem item = new ChannelItem();
        item.setId(id);
        item.setName(name);
        item.setOrder(order);
        item.setEditable(editable);
        item.setSelected(true);
        return item;
    }

    @Test
    public void channelColumnsComeBackInTheirOrder() {
        RecommendColumnDao dao = RecommendColumnDao.getInstance(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        // Inserted as orders 2, 0, 1; queryAll is expected to give ids 3, 9, 7 in that order.
        dao.insertAll(Arrays.asList(column(7, "游戏", 2, true), column(3, "推荐", 0, false), column(9, "视频", 1, true)));

        List<ChannelItem> items = dao.queryAll();
        assertEquals(3, items.size());
        assertEquals(3, items.get(0).getId());
        assertEquals("推荐", items.get(0).getName());
        assertFalse(items.get(0).isEditable());
        assertEquals(9, items.get(1).getId());
        assertEquals(7, items.get(2).getId());
        assertTrue(items.get(2).isEditable() && items.get(2).isSelected());
    }

    /** Waits for the background records until the counts add up to total; path → count. */
    private static Map<String, Integer> awaitCounts(TableAnalysisDao dao, int total) throws InterruptedException {
        // Up to 500 polls of 10 ms, about 5 seconds, before giving up with an AssertionError.
        for (int i = 0; i < 500; i++) {
            Map<String, Integer> counts = new HashMap<String, Integer>();
            int sum = 0;
            for (Object row : dao.queryAll()) {
                TableAnalysisInfo info = (TableAnalysisInfo) row;
                // Rows are keyed by hour and path together, so the same path in two hours stays as
                // two entries.
                counts.put(info.getDuration() + " " + info.getPath(), info.getCount());
                sum += info.getCount();
            }
            if (sum == total) {
                return counts;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("records did not arrive");
    }

    @Test
    public void pathCountsAddUpPerHourAndClear() throws Exception {
        TableAnalysisDao dao = TableAnalysisDao.getInstance();
        dao.deleteAll();
        // A row from an old hour, counted once, that later records must not add to.
        dao.insert(new TableAnalysisInfo("2000-01-01 00", "home={\"ID\":3}"));
        String hour = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(new Date());

        // The name and its parameters are stored joined as home={"ID":3}; the second identical
        // record in the same hour raises that row's count to 2, so the totals go 1, 2, 3 and 4.
        dao.record("home", "{\"ID\":3}");
        awaitCounts(dao, 2);
        dao.record("home", "{\"ID\":3}");
        awaitCounts(dao, 3);
        // With empty parameters the stored path is just it's, and the apostrophe has to survive
        // the store and the lookup.
        dao.record("it's", "");
        Map<String, Integer> counts = awaitCounts(dao, 4);

        assertEquals(3, counts.size());
        assertEquals(1, (int) counts.get("2000-01-01 00 home={\"ID\":3}"));
        assertEquals(2, (int) counts.get(hour + " home={\"ID\":3}"));
        assertEquals(1, (int) counts.get(hour + " it's"));

        dao.deleteAll();
        assertTrue(dao.queryAll().isEmpty());
    }
}
