/*
 * Opens the camera in onResume and releases it in onPause, while the surface callbacks track the
 * preview surface. The preview starts from whichever of the two, camera or surface, becomes ready
 * second. A tap on the button takes a picture. onPictureTaken writes the bytes to the cache file,
 * sets the result and closes the screen.
 */
package com.priravan.market.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.doki.anzhi.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.FileUtils;
import unnamed.Logger;

/**
 * Takes the avatar photo with the device's camera where no camera app can: a preview and a
 * button. The photo is kept as FileUtils.getCacheDir() + "/avatar_camara_cache" (JPEG),
 * RESULT_OK. Without a camera the screen closes with RESULT_CANCELED.
 */
public class AccountCaptureActivity extends MarketBaseActivity
		implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {

	private Camera camera;
	/**
	 * Set from surfaceCreated until surfaceDestroyed; null means there is no surface to preview on
	 * yet.
	 */
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.capture_title);
		setContentView(R.layout.account_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		findViewById(R.id.capture_take).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Logger.error(e);
		}
		// Camera.open returns null on a device with no back-facing camera, and a thrown error also
		// leaves the field null, so both cases end the screen.
		if (camera == null) {
			showToast(R.string.capture_no_camera, Toast.LENGTH_SHORT);
			setResult(RESULT_CANCELED);
			finish();
		} else if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Releasing here frees the camera for other apps while this screen is in the background;
		// onResume opens it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	@Override
	public void onClick(View v) {
		if (camera != null) {
			camera.takePicture(null, null, this);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File file = new File(FileUtils.getCacheDir() + "/avatar_camara_cache");
		// Creates the cache directory if needed, because FileOutputStream does not create missing
		// parent folders.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			setResult(RESULT_OK);
		} catch (Exception e) {
			Logger.error(e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
