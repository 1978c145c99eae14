/*
 * Lets the user take a photo or pick several device images and hands the choice back through
 * setResult before finishing. The grid adapter gets the paths from queryImages plus the selected
 * list and reports picks through onSelectionChanged; the done item returns that list. A tap on
 * cell 0 starts the camera, and onActivityResult stores the returned photo under the app's files
 * directory and returns its path.
 */
package com.priravan.market.ui.zhiyoo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.priravan.market.ui.ActionBarActivity;
import com.doki.anzhi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarConfig;
import unnamed.ActionBarConfig.ActionBarListener;
import unnamed.ImageGridAdapter;
import unnamed.Logger;
import unnamed.MainActionBar;
import unnamed.MainActionBar.NavigationListener;
import unnamed.MenuItemData;

/**
 * 发帖选图：第一格拍照，其后是设备上的图片（新的在前），可多选，张数不超过设置的上限。
 * 拍照返回 RESULT_OK、action "CAMERA" 和照片路径 "PICPATH"；选图点“完成”返回 RESULT_OK、
 * action "GALLERY" 和所选路径的列表 "AFTERCHOOSE"。
 */
public class CustomGalleryActivity extends ActionBarActivity implements ActionBarListener, NavigationListener,
		ImageGridAdapter.SelectionListener, AdapterView.OnItemClickListener {

	private static final int REQUEST_CAMERA = 1;

	/**
	 * The same list instance is passed to ImageGridAdapter and later put into the result intent;
	 * this class changes it only in onSelectionChanged.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();

	@Override
	public ActionBarConfig createActionBar() {
		MainActionBar actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(R.string.choose_picture);
		actionBar.addMenuItem(new MenuItemData(10, 10, null, null, getResString(R.string.choose_done)));
		actionBar.setOnNavigationListener(this);
		actionBar.setOnActionItemClickListener(this);
		return actionBar;
	}

	@Override
	public View createContentView() {
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(dip2px(2));
		grid.setVerticalSpacing(dip2px(2));
		ImageGridAdapter adapter = new ImageGridAdapter(this, queryImages(), R.layout.gallery_grid_item, selected);
		adapter.setListener(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		return grid;
	}

	/** 设备上的图片文件，新的在前。 */
	@SuppressWarnings("deprecation")
	private List<String> queryImages() {
		List<String> paths = new ArrayList<String>();
		// The DATA column holds file paths and is deprecated, hence the warning suppression; rows
		// come newest first by DATE_ADDED.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and rows whose file no longer exists are skipped.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).isFile()) {
						paths.add(path);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return paths;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only cell 0 reacts here; a device with no camera app gets a toast instead of a crash.
		if (position == 0) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			} catch (ActivityNotFoundException e) {
				showToast(R.string.no_camera, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onSelectionChanged(int action, String path) {
		// A positive action adds the path; any other value removes its first equal entry.
		if (action > 0) {
			selected.add(path);
		} else {
			selected.remove(path);
		}
	}

	@Override
	public void onActionItemClick(View view) {
		// Any action item ends the screen; with nothing selected the caller gets RESULT_CANCELED.
		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent("GALLERY").putStringArrayListExtra("AFTERCHOOSE", selected));
		}
		finish();
	}

	@Override
	public void onNavigate() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		// Without an output URI the camera returns a small bitmap in the "data" extra; anything
		// else is ignored and the screen stays open.
		Object photo = data.getExtras().get("data");
		if (!(photo instanceof Bitmap)) {
			return;
		}
		File dir = new File(getFilesDir(), "camera");
		dir.mkdirs();
		// The name comes from the current time in milliseconds, and the bitmap is written as JPEG
		// at quality 90.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// On a write error the screen stays open and no result is set.
			Logger.error(e);
			return;
		}
		setResult(RESULT_OK, new Intent("CAMERA").putExtra("PICPATH", file.getAbsolutePath()));
		finish();
	}
}
