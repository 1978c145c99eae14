/*
 * Round-trips rows through two singleton DAOs on the Robolectric database: objects are inserted,
 * queried back with a selection on the package column, and compared value by value. Each test
 * calls deleteAll first, so only the rows it inserts can match.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RowMappingDaoTest {

    /**
     * Builds a setting for one package from a setting time and a silent duration.
     */
    private static UpdateSetting mute(String packageName, long since, long duration) {
        UpdateSetting setting = new UpdateSetting();
        setting.setPackageName(packageName);
        setting.setSettingTime(since);
        setting.setSilentDuration(duration);
        return setting;
    }

    @Test
    public void updateSettingIsFoundByItsPackage() {
        UpdateSettingDao dao = UpdateSettingDao.getInstance(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        dao.insert(mute("com.example.a", 1000L, 86400000L));
        dao.insert(mute("com.example.b", 2000L, 3600000L));

        // The ? in the selection is bound to the argument array, so only the second setting's row
        // is returned, carrying its own time 2000 and duration 3600000.
        List<UpdateSetting> found = dao.query("package_name = ?", new String[]{"com.example.b"}, null, null);
        assertEquals(1, found.size());
        assertEquals(2000L, found.get(0).getSettingTime());
        assertEquals(3600000L, found.get(0).getSilentDuration());
    }

    @Test
    public void softLimitTaskSurvivesTheTable() {
        WellChosenSoftLimitDao dao = WellChosenSoftLimitDao.getInstance(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        SoftLimitInfo task = new SoftLimitInfo();
        task.setAid(88L);
        task.setPkgName("com.example.game");
        task.setVersion(12);
        task.setSoftType(2);
        task.setDownloadTime(1700000000000L);
        task.setInstallTime(1700000060000L);
        task.setFirstOpenTime(1700000120000L);
        task.setParentPkgName("com.example.host");
        task.setTypeLimit(3);
        task.setNumLimit(5L);
        task.setAppName("游戏");
        dao.insert(task);

        // Each value set above is distinct (88, 12, 2, 3, 5 and three different times), so two
        // columns read into swapped fields would fail an assertion below.
        SoftLimitInfo copy = (SoftLimitInfo) dao.query("pkg_name = ?", new String[]{"com.example.game"}, null, null).get(0);
        assertEquals(88L, copy.getAid());
        assertEquals(12, copy.getVersion());
        assertEquals(2, copy.getSoftType());
        assertEquals(1700000000000L, copy.getDownloadTime());
        assertEquals(1700000060000L, copy.getInstallTime());
        assertEquals(1700000120000L, copy.getFirstOpenTime());
        assertEquals("com.example.host", copy.getParentPkgName());
        assertEquals(3, copy.getTypeLimit());
        assertEquals(5L, copy.getNumLimit());
        // A non-ASCII app name checks that text survives the table unchanged.
        assertEquals("游戏", copy.getAppName());
    }
}
