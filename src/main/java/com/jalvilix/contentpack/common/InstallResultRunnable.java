package com.jalvilix.contentpack.common;

import android.app.AlertDialog;

/**
 * Runs on the UI thread when an install stops for too little storage, closing the progress dialog
 * and reporting the free and the required storage in megabytes.
 */
class InstallResultRunnable implements Runnable {
		final InstallTask task;
		final int freeStorage;
		final int requiredStorage;

		InstallResultRunnable(InstallTask task, int freeStorage, int requiredStorage) {
			this.task = task;
			this.freeStorage = freeStorage;
			this.requiredStorage = requiredStorage;
		}

		@Override
		public void run() {
			task.activity.progressHelper.dismissDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(task.activity)
			.setTitle(task.activity.getString(StringRes.resultTitle))
			.setMessage(task.activity.getString(StringRes.resultMessage, freeStorage, requiredStorage))
			.setPositiveButton(task.activity.getString(StringRes.buttonOk),
					new DismissClickListener(this));

			builder.show();

		}
	}
