/*
 * Decodes the picked image once in onCreate into the picture field, shows it, and waits for the OK
 * or cancel button. onClick calls save only for OK, and save reads that same field. A failed
 * decode finishes the screen before the button listeners are set, so save never sees a null
 * picture.
 */
package com.priravan.market.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.doki.anzhi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.FileUtils;
import unnamed.Logger;

/**
 * Crops the picture of the Intent's data (a content or file Uri) to its largest centred square,
 * AVATAR_SIZE pixels wide, and keeps it as FileUtils.getCacheDir() + "avatar_corp_cache" (PNG)
 * for the avatar upload; RESULT_OK once kept.
 */
public class CorpBitmapActivity extends MarketBaseActivity implements View.OnClickListener {

	private static final int AVATAR_SIZE = 200;

	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.crop_title);
		setContentView(R.layout.crop_bitmap);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			picture = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Logger.error(e);
		}
		// Both an exception and a stream that decodes to nothing leave picture null, and either
		// way the caller gets RESULT_CANCELED.
		if (picture == null) {
			showToast(R.string.crop_failed, Toast.LENGTH_SHORT);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(picture);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The && order means save runs only for the OK button; a failed save falls through to
		// RESULT_CANCELED, as does cancel.
		if (v.getId() == R.id.crop_ok && save()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean save() {
		// The offsets centre the square: for an 800x600 picture, side is 600, the x offset is
		// (800-600)/2 = 100 and the y offset is 0.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2,
				side, side);
		// The filter flag true smooths the scaling to 200x200.
		Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
		File file = new File(FileUtils.getCacheDir() + "avatar_corp_cache");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect here.
			avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}
}
