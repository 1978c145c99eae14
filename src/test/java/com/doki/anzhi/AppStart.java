package com.doki.anzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettings;
import unnamed.DeviceHost;
import unnamed.TestSingletons;

/**
 * The start command (README: mvn -B test -Dtest=AppStart). Robolectric, as the host, creates
 * MarketApplication and the launcher activity named by the manifest, with the server stand-in
 * running; the launcher opens the main screen, which goes through its lifecycle; the first-start
 * welcome is answered, the home feed loads from the server, and a screenshot of the window is
 * saved as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Starts the app as Android does and returns its main screen once the start view is gone
	 * and the home feed shows its first rows.
	 */
	public static MainActivity launch() throws Exception {
		TestSingletons.resetAll();
		MarketServer.start();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MarketApplication);
		// a later start shows the start view for its time instead of the first start's welcome
		boolean later = AppSettings.getInstance(app).isWelcomeShown();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher in the manifest", launch);
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("the launcher opened nothing", next);
		final MainActivity main = (MainActivity) Robolectric
				.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		if (later) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		DeviceHost.await(() -> main.isDialogDismissed() || ShadowDialog.getLatestDialog() != null);
		Dialog welcome = ShadowDialog.getLatestDialog();
		if (welcome != null && welcome.isShowing()) {
			welcome.findViewById(R.id.dialog_positive).performClick();
		}
		DeviceHost.await(() -> main.isDialogDismissed() && main.getHome().getFeaturedPageAdapter() != null
				&& main.getHome().getFeaturedPageAdapter().getDataCount() > 0);
		// the pull-to-refresh guide of the first start is tapped away
		main.hideOverlay();
		return main;
	}

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		assertEquals(0, main.getCurrentTab());
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/app-start.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		assertTrue(file.length() > 0);
	}
}
