package com.jalvilix.contentpack.common;

import app.resources.AppState;
import app.resources.DataFolders;
import app.resources.ExternalStorage;

import java.io.File;

/**
 * Background job that installs or uninstalls the pack folders and reports progress through the
 * activity's message handler.
 */
class InstallTask implements Runnable {
	final ContentPackActivity activity;
	final boolean install;
	final int attempt;
	final String folderName;

	InstallTask(ContentPackActivity activity, boolean install, int attempt, String folderName) {
		this.activity = activity;
		this.install = install;
		this.attempt = attempt;
		this.folderName = folderName;
	}

	@Override
	public void run() {
		final ContentPackActivity act = activity;
		// A pending cancel flag is consumed here; otherwise message 99 clears the log view before
		// new output.
		if (act.cancelled) {
			act.cancelled = false;
		} else {
			act.messageHandler.sendEmptyMessage(99);
		}
		if (install) {
			act.postHeading("Checking required Storage");
			int freeStorage = ExternalStorage.getFreeMegabytes(act);
			act.postLine("Free Storage: " + freeStorage + "mb");
			long size = 0;
			size += act.getPackSize(5);
			size += act.getPackSize(3);
			size += act.getPackSize(0);
			size += act.getPackSize(2);
			size += act.getPackSize(7);
			size += act.getPackSize(6);
			size += act.getPackSize(4);
			// Bytes to whole megabytes, truncated, plus a 10 MB margin; e.g. 52,428,800 bytes
			// gives 50 + 10 = 60.
			int requiredStorage = (int) (size / 1048576);
			requiredStorage += 10;
			act.postLine("Required Storage: " + requiredStorage + "mb");
			// On too little space, the pack's subfolders already present are removed and the
			// result is reported instead of installing.
			if (requiredStorage > freeStorage) {
				String path90 = DataFolders.getSamplePacksDir().getAbsolutePath() +
						"/" + act.contentDir;
				File file80 = new File(path90);
				if (file80.exists()) {
					AppState.sampleStore.deleteResource(file80.getAbsolutePath(), true);
				}
				String path9 = DataFolders.getSoundSetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				file80 = new File(path9);
				if (file80.exists()) {
					AppState.sampleStore.deleteResource(file80.getAbsolutePath(), true);
				}
				String path7 = DataFolders.getSynthPresetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				file80 = new File(path7);
				if (file80.exists()) {
					AppState.sampleStore.deleteResource(file80.getAbsolutePath(), true);
				}
				// Returns before the final 1000 message and dialog dismissal, so the result
				// runnable handles the outcome.
				act.messageHandler.post(new InstallResultRunnable(this, freeStorage, requiredStorage));
				return;
			} else {
				// Progress is reset only on a repeated attempt.
				if (attempt > 1) {
					act.messageHandler.post(new ProgressResetRunnable(this));
				}
				act.installFolder(5);
				String path6 = DataFolders.getSamplePacksDir().getAbsolutePath() +
						"/" + act.contentDir;
				File file80 = new File(path6);
				if (file80.exists()) {
					String[] list3 = file80.list();
					// A folder left empty after installing, or whose listing returns null, is
					// deleted so no empty pack folder remains.
					if (list3 == null || list3.length == 0
					) {
						AppState.sampleStore.deleteResource(file80.getAbsolutePath(), true);
					}
				}
				act.installFolder(3);
				String path3 = DataFolders.getSoundSetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				file80 = new File(path3);
				if (file80.exists()) {
					String[] list2 = file80.list();
					if (list2 == null || list2.length == 0) {
						AppState.sampleStore.deleteResource(file80.getAbsolutePath(), true);
					}
				}
				act.installFolder(0);
				act.installFolder(2);
				act.installFolder(7);
				act.installFolder(6);
				act.installFolder(4);
				String path = DataFolders.getSynthPresetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				file80 = new File(path);
				if (file80.exists()) {
					String[] list = file80.list();
					if (list == null || list.length == 0) {
						AppState.sampleStore.deleteResource(file80.getAbsolutePath(), true);
					}
				}
				act.postLine("Installation complete");
			}
		} else {
			// Uninstall removes each pack subfolder whether or not it still holds files.
			act.uninstallFolder(5);
			String path5 = DataFolders.getSamplePacksDir().getAbsolutePath() +
					"/" + act.contentDir;
			File file4 = new File(path5);
			if (file4.exists()) {
				AppState.sampleStore.deleteResource(file4.getAbsolutePath(), true);
			}
			act.uninstallFolder(3);
			String path4 = DataFolders.getSoundSetsDir().getAbsolutePath() +
					"/" + act.contentDir;
			File file3 = new File(path4);
			if (file3.exists()) {
				AppState.sampleStore.deleteResource(file3.getAbsolutePath(), true);
			}
			act.uninstallFolder(0);
			act.uninstallFolder(2);
			act.uninstallFolder(7);
			act.uninstallFolder(6);
			act.uninstallFolder(4);
			String path2 = DataFolders.getSynthPresetsDir().getAbsolutePath() +
					"/" + act.contentDir;
			File file2 = new File(path2);
			if (file2.exists()) {
				AppState.sampleStore.deleteResource(file2.getAbsolutePath(), true);
			}
			act.postLine("Un-Installation complete");
		}
		// Message 1000 makes the handler show the retry dialog.
		act.messageHandler.sendEmptyMessage(1000);
		act.progressHelper.dismissDialog();
	}
}
