/*
 * Robolectric tests of EngineIntentService that call onHandleIntent directly with one action each,
 * then check what the service left behind: files in the cache directory, alarms on the shadow
 * AlarmManager, the static Flags.engineStarted and the engine_prefs preferences. run creates a new
 * service for every call, and alarmFor matches alarms by the action of their saved intent.
 */
package com.daldato.optimizer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.Flags;

@RunWith(RobolectricTestRunner.class)
public class EngineIntentServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void run(String action) {
		Intent intent = new Intent(action);
		Robolectric.buildIntentService(EngineIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	/** The engine's alarm booked for the action, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(fired.getAction())) {
				// Besides matching the action, the alarm must target EngineIntentService itself,
				// or the test fails here instead of returning the alarm.
				assertEquals(EngineIntentService.class.getName(), fired.getComponent().getClassName());
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void cacheCleanRemovesOnlyOldFiles() throws Exception {
		File dir = new File(context.getCacheDir(), "img");
		dir.mkdirs();
		File old = new File(dir, "old");
		File fresh = new File(context.getCacheDir(), "fresh");
		old.createNewFile();
		fresh.createNewFile();
		// Only the nested file is backdated, by four days; the top-level file keeps the current
		// time, so the test expects the old file and its img directory to be gone and the fresh
		// file to be kept.
		old.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);

		run("com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN");

		assertFalse(old.exists());
		assertFalse(dir.exists());
		assertTrue(fresh.exists());
	}

	@Test
	public void rtUpdateRearmsItselfIn12Hours() {
		long start = System.currentTimeMillis();
		run("com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE");

		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor("com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE");
		// Only a lower bound is checked: the alarm must fire at least 12 hours after the time
		// taken before run, so a start of 0 ms allows nothing earlier than 43,200,000 ms.
		assertTrue(alarm.getTriggerAtMs() >= start + 12L * 60 * 60 * 1000);
	}

	@Test
	public void untrustedSignatureStopsAppStart() {
		// Replaces the package's signatures in the shadow package manager, so APP_START runs
		// against this one replacement signature and must leave no start flag, no alarm and empty
		// preferences.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.signatures = new Signature[] { new Signature("0123456789abcdef") };

		run("com.daldato.optimizer.engine.action.APP_START");

		assertFalse(Flags.engineStarted);
		assertNull(alarmFor("com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE"));
		assertNull(alarmFor("com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN"));
		assertTrue(context.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
