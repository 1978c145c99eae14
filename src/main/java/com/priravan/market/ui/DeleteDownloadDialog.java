/*
 * Builds and shows a confirm dialog straight from onCreate, with no action bar. The OK listener
 * passes the two Intent extras to delete, which does its work off the UI thread through
 * TaskExecutor. Dismissing the dialog finishes the activity, so the screen lasts only as long as
 * the dialog.
 */
package com.priravan.market.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.doki.anzhi.R;
import com.priravan.market.model.DownloadInfo;

import java.util.List;

import unnamed.DialogBuilder;
import unnamed.DownloadManager;
import unnamed.MarketDialog;
import unnamed.TaskExecutor;

/**
 * Asks whether to delete a download task with its package (DOWNLOADED_AID) or, with
 * IS_DELETE_ALL, every finished task; OK deletes them, either way the screen closes.
 */
public class DeleteDownloadDialog extends MarketBaseActivity {

	@Override
	public boolean hasActionBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final boolean all = getIntent().getBooleanExtra("IS_DELETE_ALL", false);
		// 0 is the default when the extra is missing; the id is used only when all is false.
		final long id = getIntent().getLongExtra("DOWNLOADED_AID", 0);
		MarketDialog dialog = new DialogBuilder.Builder(this).setTitle(R.string.delete_download_title)
				.setMessage(all ? R.string.delete_download_all_msg : R.string.delete_download_msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						delete(all, id);
					}
				}).setNegativeButton(R.string.cancel).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		showManagedDialog(1, dialog);
	}

	private void delete(final boolean all, final long id) {
		final DownloadManager downloads = DownloadManager.getInstance(this);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Single mode removes just the given id; both modes remove tasks through
				// cancelDownload.
				if (!all) {
					downloads.cancelDownload(id);
					return;
				}
				// The finished list is read when the task runs, not when OK was tapped, and tasks
				// still running are left alone.
				List<DownloadInfo> finished = downloads.getFinishedList();
				for (DownloadInfo info : finished) {
					downloads.cancelDownload(info.getId());
				}
			}
		});
	}
}
