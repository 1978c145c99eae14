/*
 * Polls PushService once by calling onHandleIntent on a freshly built service, then reads every
 * notification the shadow NotificationManager holds. setUp starts MarketServer and sets the last
 * push timestamp to 0, so the first poll treats every push as new.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.start();
		AppSettings.getInstance(app).setLastPushTimestamp(0);
	}

	private List<Notification> poll() {
		Robolectric.buildIntentService(PushService.class).create().get().onHandleIntent(null);
		// getAllNotifications returns every notification still posted, so the second poll can only
		// come back empty after cancelAll.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void newPushesAreShownOnceAndTheTimestampMovesOn() {
		List<Notification> shown = poll();

		// the data file's market push (type 10); its link pushes (type 4) are not shown
		boolean found = false;
		for (Notification n : shown) {
			found |= "新版上线".equals(n.extras.getString(Notification.EXTRA_TITLE));
		}
		assertTrue(found);
		// The stored timestamp moves to at least 3000, which makes the second poll skip the same
		// pushes.
		assertTrue(AppSettings.getInstance(app).getLastPushTimestamp() >= 3000);

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Nothing new since the stored timestamp means the second poll posts nothing.
		assertTrue(poll().isEmpty());
	}
}
