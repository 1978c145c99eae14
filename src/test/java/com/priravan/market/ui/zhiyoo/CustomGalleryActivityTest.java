/*
 * Drives the picture picker on a Robolectric device whose media store lists ten empty files. The
 * grid's first cell is the camera, so the picture at list index i sits at grid position i + 1.
 * select taps a cell's check mark, action bar item 10 confirms, and the chosen paths come back in
 * a GALLERY result under AFTERCHOOSE. The camera cell instead returns a CAMERA result whose
 * PICPATH file holds the captured bitmap.
 */
package com.priravan.market.ui.zhiyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.doki.anzhi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;

/**
 * The post editor's picture picker: the camera cell, the selection limit and what it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

	/** The device's media store, listing the pictures of {@link #pictures}. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Projection, selection and sort order are ignored. Each row holds just the path, so
			// the cursor fits only a one-column projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : pictures) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Shared between the test and the provider instance that Robolectric creates, which the test
	 * never holds directly.
	 */
	static final List<String> pictures = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Cleared first because the list is static and would otherwise grow by ten on every test.
		pictures.clear();
		for (int i = 0; i < 10; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".jpg");
			f.createNewFile();
			pictures.add(f.getAbsolutePath());
		}
		// Registers the provider under the media store authority so that the activity's queries
		// reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Taps the check mark of the picture at position i of the device's list. */
	private static void select(GridView grid, int i) {
		// Position i + 1 skips the camera cell at 0. getView with a null view builds a new cell to
		// click.
		View cell = grid.getAdapter().getView(i + 1, null, grid);
		cell.findViewById(R.id.item_select_part).performClick();
	}

	@Test
	public void chosenPicturesComeBackInOrderUpToTheLimit() {
		ActivityController<CustomGalleryActivity> screen = Robolectric.buildActivity(CustomGalleryActivity.class).setup();
		CustomGalleryActivity activity = screen.get();
		GridView grid = (GridView) activity.getContentLayout().getChildAt(0);
		// Ten pictures plus the camera cell.
		assertEquals(11, grid.getAdapter().getCount());

		// Selecting from index 9 down to 0 makes ten picks against a limit of nine, so the last
		// pick, index 0, is refused with a toast.
		for (int i = 9; i >= 0; i--) {
			select(grid, i);
		}
		// Flushes the main looper before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		// Unselects index 5, leaving 9, 8, 7, 6, 4, 3, 2, 1: eight paths, in the order they were
		// picked.
		select(grid, 5);

		((ActionBarConfig) activity.getMarketActionBar()).getActionItem(10).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("GALLERY", result.getAction());
		assertEquals(Arrays.asList(pictures.get(9), pictures.get(8), pictures.get(7), pictures.get(6), pictures.get(4),
				pictures.get(3), pictures.get(2), pictures.get(1)), result.getStringArrayListExtra("AFTERCHOOSE"));

		// the closed screen's bar no longer hears the account (a new message)
		ActionBarConfig bar = (ActionBarConfig) activity.getMarketActionBar();
		screen.destroy();
		AccountManager.getInstance(activity).setHasNewMessage(true);
		// Idling lets any update posted to the main looper run before the bubble is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, bar.getActionItem(-9).getBubbleView().getVisibility());
	}

	@Test
	public void theCameraCellTakesAPhotoAndHandsBackItsFile() {
		CustomGalleryActivity activity = Robolectric.buildActivity(CustomGalleryActivity.class).setup().get();
		GridView grid = (GridView) activity.getContentLayout().getChildAt(0);
		// Position 0 is the camera cell.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 30 bitmap under the data extra, the form an image-capture result takes when no
		// output file was requested.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo);

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("CAMERA", result.getAction());
		// A non-empty file shows the bitmap was written out, and the screen finishes right after
		// handing the path back.
		assertTrue(new File(result.getStringExtra("PICPATH")).length() > 0);
		assertTrue(activity.isFinishing());
	}
}
