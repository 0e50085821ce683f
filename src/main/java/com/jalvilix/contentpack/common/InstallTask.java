/*
 * Installs or removes this pack's content folders, then signals completion through the activity's
 * messageHandler. Install first sums the pack sizes of folder types 5, 3, 0, 2, 7, 6 and 4. It
 * compares that total in megabytes, plus 10, with free external storage, and on a shortfall
 * deletes the pack's directories and hands both figures to InstallResultRunnable. Otherwise, and
 * for uninstall, each folder type is processed in that same order, and the pack's subdirectory
 * under sample packs, sound sets and synth presets is handled after types 5, 3 and 4.
 */
package com.jalvilix.contentpack.common;

import app.resources.AppState;
import app.resources.DataFolders;
import app.resources.ExternalStorage;

import java.io.File;

class InstallTask implements Runnable {
	final ContentPackActivity activity;
	final boolean install;
	final int totalSteps;
	final String message;

	InstallTask(ContentPackActivity activity, boolean install, int totalSteps, String message) {
		this.activity = activity;
		this.install = install;
		this.totalSteps = totalSteps;
		this.message = message;
	}

	@Override
	public void run() {
		final ContentPackActivity act = activity;
		// A set cancelled flag is consumed and reset here, and message 99 goes out only when the
		// flag was clear.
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
			// Integer division truncates to whole MiB before the 10 MB margin is added, so
			// 52,428,800 bytes gives 50 and 60 is required.
			int requiredStorage = (int) (size / 1048576);
			requiredStorage += 10;
			act.postLine("Required Storage: " + requiredStorage + "mb");
			// On a shortfall, any pack directories left in the three data folders are removed
			// recursively, and the return skips the closing message 1000 and the dismissDialog
			// call.
			if (requiredStorage > freeStorage) {
				String samplesPath = DataFolders.getSamplePacksDir().getAbsolutePath() +
						"/" + act.contentDir;
				File packDir = new File(samplesPath);
				if (packDir.exists()) {
					AppState.sampleStore.deleteResource(packDir.getAbsolutePath(), true);
				}
				String soundSetsPath = DataFolders.getSoundSetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				packDir = new File(soundSetsPath);
				if (packDir.exists()) {
					AppState.sampleStore.deleteResource(packDir.getAbsolutePath(), true);
				}
				String synthPresetsPath = DataFolders.getSynthPresetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				packDir = new File(synthPresetsPath);
				if (packDir.exists()) {
					AppState.sampleStore.deleteResource(packDir.getAbsolutePath(), true);
				}
				act.messageHandler.post(new InstallResultRunnable(this, freeStorage, requiredStorage));
				return;
			} else {
				// With more than one entry the storage check ran in a progress bar, which is reset
				// and retitled for copying.
				if (totalSteps > 1) {
					act.messageHandler.post(new ProgressResetRunnable(this));
				}
				act.installFolder(5);
				String samplesPath = DataFolders.getSamplePacksDir().getAbsolutePath() +
						"/" + act.contentDir;
				File packDir = new File(samplesPath);
				if (packDir.exists()) {
					// File.list returns null when the path is not a readable directory; null and
					// empty both count as empty, so the directory is removed.
					String[] entries = packDir.list();
					if (entries == null || entries.length == 0
					) {
						AppState.sampleStore.deleteResource(packDir.getAbsolutePath(), true);
					}
				}
				act.installFolder(3);
				String soundSetsPath = DataFolders.getSoundSetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				packDir = new File(soundSetsPath);
				if (packDir.exists()) {
					String[] entries = packDir.list();
					if (entries == null || entries.length == 0) {
						AppState.sampleStore.deleteResource(packDir.getAbsolutePath(), true);
					}
				}
				act.installFolder(0);
				act.installFolder(2);
				act.installFolder(7);
				act.installFolder(6);
				act.installFolder(4);
				String synthPresetsPath = DataFolders.getSynthPresetsDir().getAbsolutePath() +
						"/" + act.contentDir;
				packDir = new File(synthPresetsPath);
				if (packDir.exists()) {
					String[] entries = packDir.list();
					if (entries == null || entries.length == 0) {
						AppState.sampleStore.deleteResource(packDir.getAbsolutePath(), true);
					}
				}
				act.postLine("Installation complete");
			}
		} else {
			// Unlike install, each of the three pack subdirectories is deleted whether or not it
			// still has entries, each right after the folder type before it is uninstalled.
			act.uninstallFolder(5);
			String samplesPath = DataFolders.getSamplePacksDir().getAbsolutePath() +
					"/" + act.contentDir;
			File samplesDir = new File(samplesPath);
			if (samplesDir.exists()) {
				AppState.sampleStore.deleteResource(samplesDir.getAbsolutePath(), true);
			}
			act.uninstallFolder(3);
			String soundSetsPath = DataFolders.getSoundSetsDir().getAbsolutePath() +
					"/" + act.contentDir;
			File soundSetsDir = new File(soundSetsPath);
			if (soundSetsDir.exists()) {
				AppState.sampleStore.deleteResource(soundSetsDir.getAbsolutePath(), true);
			}
			act.uninstallFolder(0);
			act.uninstallFolder(2);
			act.uninstallFolder(7);
			act.uninstallFolder(6);
			act.uninstallFolder(4);
			String synthPresetsPath = DataFolders.getSynthPresetsDir().getAbsolutePath() +
					"/" + act.contentDir;
			File synthPresetsDir = new File(synthPresetsPath);
			if (synthPresetsDir.exists()) {
				AppState.sampleStore.deleteResource(synthPresetsDir.getAbsolutePath(), true);
			}
			act.postLine("Un-Installation complete");
		}
		// Reached only when the storage check passed or on uninstall; message 1000 is sent before
		// the progress dialog is dismissed.
		act.messageHandler.sendEmptyMessage(1000);
		act.progressHelper.dismissDialog();
	}
}
