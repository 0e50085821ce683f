package com.jalvilix.contentpack.common;

/**
 * Sets progress to 0 and reopens the progress dialog titled with the task's message for the
 * next phase.
 */
class ProgressResetRunnable implements Runnable {
		final InstallTask task;

		ProgressResetRunnable(InstallTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.activity.progress = 0;
			task.activity.progressHelper.dismissDialog();
	    	task.activity.progressHelper.showProgressDialog(100, task.message);
		}
	}
