package com.jalvilix.contentpack.common;

import android.app.AlertDialog;

/**
 * Runs on the UI thread at the end of a task, closing the progress dialog and reporting
 * installedCount out of totalCount.
 */
class InstallResultRunnable implements Runnable {
		final InstallTask task;
		final int installedCount;
		final int totalCount;

		InstallResultRunnable(InstallTask task, int installedCount, int totalCount) {
			this.task = task;
			this.installedCount = installedCount;
			this.totalCount = totalCount;
		}

		@Override
		public void run() {
			task.activity.progressHelper.dismissDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(task.activity)
			.setTitle(task.activity.getString(StringRes.resultTitle))
			.setMessage(task.activity.getString(StringRes.resultMessage, installedCount, totalCount))
			.setPositiveButton(task.activity.getString(StringRes.buttonOk),
					new DismissClickListener(this));

			builder.show();

		}
	}
