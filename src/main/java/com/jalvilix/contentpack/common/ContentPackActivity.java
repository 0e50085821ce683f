/*
 * Shows what a content pack contains and installs or uninstalls its bundled assets into shared
 * data folders. onCreate waits for the process-wide AppState, builds the info text by counting
 * entries in seven numbered asset folder types, picks the destination subfolder name, wires the
 * buttons and checks storage permission. Once permission is granted, startInstallation opens a
 * progress dialog and runs InstallTask on a new thread. The per-folder methods walk the assets
 * through AppState.sampleStore, post text lines to messageHandler and advance the shared progress
 * field, which is scaled by stepCount. A real finish resets AppState and kills the process in
 * onDestroy.
 */
package com.jalvilix.contentpack.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import app.resources.AppState;
import app.resources.DataFolders;
import app.resources.ExternalStorage;
import app.resources.FileUtils;
import app.resources.ProgressHelper;
import app.resources.ThreadUtils;

import java.io.File;

public class ContentPackActivity extends Activity {

	//-----------------------------------------------------------------------------------------------------------------------
    // ---------------------          Constants - Required Versions ----------------------------
	//-----------------------------------------------------------------------------------------------------------------------

	// These Min-Versions will be visible to the enduser.

	private static String studioVersion = "5.7.7";
	/**
	 * Minimum Producer version, listed for every pack type.
	 */
	private static String producerVersion = "1.0";


	//-----------------------------------------------------------------------------------------------------------------------
    // ---------------------          Data Members ----------------------------
	//-----------------------------------------------------------------------------------------------------------------------

	protected ProgressHelper progressHelper;

	/**
	 * Request code that onRequestPermissionsResult matches for the storage permission request.
	 */
	private static final int FIRST_PERMISSION_REQUEST = 1;
	/**
	 * Request code that onActivityResult matches to forward the picked document to a viewer.
	 */
	private static final int DOCUMENT_PICKER_REQUEST = 201;

	// -----------------------------------------------------------------------------------------------------------------------

	private int packType = -1;

	/**
	 * Set by buildInfoText; it is read nowhere else in this class.
	 */
	private boolean hasSamples = false;

    // ---------------------------- Globals -------------------------------------

  	protected Handler messageHandler = new InstallMessageHandler(this);

  	/**
  	 * Running percentage from 0 to 100 for the current phase. Each folder with content adds up to
  	 * 100/stepCount, so a phase that walks every such folder ends near 100. It is reset by
  	 * startInstallation and by ProgressResetRunnable, and truncated to int for the dialog.
  	 */
  	float progress = 0;
    /**
     * The per-folder methods return early for empty folders, so when they divide by stepCount it
     * is at least 1.
     */
    int stepCount = 7;	// number of content types present in the pack, recomputed in buildInfoText()

    protected boolean cancelled = false;
    /**
     * Lets onDestroy tell an explicit finish() apart from other destroys, such as a configuration
     * change.
     */
    boolean finishing = false;

    /**
     * Subfolder name used by getFolderInfo for samples, sound sets and synth presets. It must be
     * set in onCreate before any install or uninstall runs.
     */
    String contentDir;

    /**
     * AppState.initialized is the install flag. CpkApplication sets it to true, so a fresh process
     * installs rather than uninstalls. A denied or pending request continues in
     * onRequestPermissionsResult.
     */
    final void checkStoragePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        	startInstallation(AppState.initialized);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            		FIRST_PERMISSION_REQUEST);
        }
    }

    /**
     * Looks the method up by reflection, so a runtime that lacks it throws into the ignored catch
     * instead of failing.
     */
    private void runFinalizers() {
    	try {
    		System.class.getMethod("runFinalizersOnExit", boolean.class).invoke(null, true);
    	} catch (Exception ignored) {
    	}
    }

    /**
     * Folder type codes follow getFolderInfo's cases: 5 samples, 3 sound sets, 0 patterns, 2
     * pattern sets, 4 VA presets, 6 VA patterns, 7 Rhythm patterns. Each type with at least one
     * entry adds one to stepCount. For example, samples plus VA presets gives stepCount 2.
     */
    private String buildInfoText() {

		hasSamples = hasFolderContent(5);
		boolean hasSoundSets = hasFolderContent(3);
		boolean hasPatterns = hasFolderContent(0);
		boolean hasPatternSets = hasFolderContent(2);
		boolean hasVAPresets = hasFolderContent(4);
		boolean hasVAPatterns = hasFolderContent(6);
		boolean hasRhythmPatterns = hasFolderContent(7);

    	stepCount = 0;

    	if (hasSamples) stepCount++;
    	if (hasSoundSets) stepCount++;
    	if (hasPatterns) stepCount++;
    	if (hasPatternSets) stepCount++;
    	if (hasVAPresets) stepCount++;
    	if (hasVAPatterns) stepCount++;
    	if (hasRhythmPatterns) stepCount++;

		// VA content chooses between types 1 and 2. Rhythm-usable content (Rhythm patterns,
		// samples or sound sets) chooses between 2 and 0. For example, only patterns and pattern
		// sets gives packType 3.
		if (hasVAPresets || hasVAPatterns) {
			if (hasRhythmPatterns || hasSamples || hasSoundSets)
				packType=2; 	// Pack includes Studio, Producer, Beast and Rhythm content
			else
				packType=1;		// Pack includes Studio, Producer and Beast content
		} else {
			if (hasRhythmPatterns || hasSamples || hasSoundSets)
				packType=0; 	// Pack includes Studio, Producer and Rhythm content
			else
				packType=3;		// Pack includes Studio and Producer content only
		}

		StringBuffer s = new StringBuffer();

		switch(packType) {
		case 0:
			s.append("This is a Content-Pack Add-On for G-Stomper Studio/Producer (full version) and G-Stomper Rhythm (free).");
			break;
		case 1:
			s.append("This is a Content-Pack Add-On for G-Stomper Studio/Producer (full version) and G-Stomper VA-Beast Synthesizer (full version).");
			break;
		case 2:
			s.append("This is a Content-Pack Add-On for G-Stomper Studio/Producer (full version), G-Stomper Rhythm (free) and G-Stomper VA-Beast Synthesizer (full version).");
			break;
		case 3:
			s.append("This is a Content-Pack Add-On for G-Stomper Studio/Producer (full version).");
			break;
		}

		s.append("\n\nCONTENTS OF THIS PACK:");

		if (hasSamples) 		s.append("\n\u2022 Audio Samples");
		if (hasSoundSets) 		s.append("\n\u2022 G-Stomper Sound Sets");
		if (hasPatterns) 		s.append("\n\u2022 G-Stomper Studio Patterns");
		if (hasPatternSets) 	s.append("\n\u2022 G-Stomper Studio Pattern Sets");
		if (hasRhythmPatterns) 	s.append("\n\u2022 G-Stomper Rhythm Patterns");
		if (hasVAPatterns) 		s.append("\n\u2022 G-Stomper VA-Beast Patterns");
		if (hasVAPresets) 		s.append("\n\u2022 VA-Beast Presets");

		// Only the packType 2 intro sentence contains a comma, so only that text is changed here;
		// for the other types lastIndexOf returns -1 and nothing is replaced.
		int i = s.lastIndexOf(",");
		if (i>0) s.replace(i, i+1, " and");

		s.append("\n\nMINIMUM REQUIRED APP VERSIONS:");

	  	switch(packType) {
		case 0:
			s.append("\n\u2022 G-Stomper Studio (full version) " + studioVersion);
			s.append("\n\u2022 G-Stomper Producer (full version) " + producerVersion);
			s.append("\n\u2022 G-Stomper Rhythm (free) " + studioVersion);
			break;
		case 1:
			s.append("\n\u2022 G-Stomper Studio (full version) " + studioVersion);
			s.append("\n\u2022 G-Stomper Producer (full version) " + producerVersion);
			s.append("\n\u2022 G-Stomper VA-Beast Synthesizer (full version) " + studioVersion);
			break;
		case 2:
			s.append("\n\u2022 G-Stomper Studio (full version) " + studioVersion);
			s.append("\n\u2022 G-Stomper Producer (full version) " + producerVersion);
			s.append("\n\u2022 G-Stomper VA-Beast Synthesizer (full version) " + studioVersion);
			s.append("\n\u2022 G-Stomper Rhythm (free) " + studioVersion + " or higher");
			break;
		case 3:
			s.append("\n\u2022 G-Stomper Studio (full version) " + studioVersion);
			s.append("\n\u2022 G-Stomper Producer (full version) " + producerVersion);
			break;
		}

		s.append("\n\nAny older versions of the apps "
			+ "will NOT see the contents of this pack!");

		// Load hints are added only for content types present in the pack. One pattern hint covers
		// Studio, VA-Beast and Rhythm patterns.
		if (hasSamples) {
			s.append("\n\nLOAD A SAMPLE:"
				+ "\nShow up the 'Track Menu', select the 'Load' tab "
				+ "and long press 'User Sample'.");
		}

		if (hasSoundSets) {
				s.append("\n\nLOAD A SOUND SET:"
						+ "\nShow up the 'Main Menu', select the 'Load' tab "
						+ "and long press 'User Sound Set' in G-Stomper Studio/Producer, "
						+ "and long press 'Factory Sound Set' in G-Stomper Rhythm.");
		}

		if (hasPatterns || hasVAPatterns || hasRhythmPatterns) {
			s.append("\n\nLOAD A PATTERN:"
					+ "\nShow up the 'Main Menu', select the 'Load' tab "
					+ "and long press 'Pattern'.");
		}

		if (hasPatternSets) {
			s.append("\n\nLOAD A PATTERN SET:"
					+ "\nShow up the 'Main Menu', select the 'Load' tab "
					+ "and long press "
					+ "/'Pattern Set'.");
		}

		if (hasVAPresets) {
			s.append("\n\nLOAD A VA-BEAST PRESET:"
				+ "\nShow up the 'Track Menu', select the 'Load' tab "
				+ "and long press 'VA User Preset'.");
		}

		s.append("\n\nPREVIEW FILES:"
			+ "\nPress the button above to browse the contents of the pack, "
			+ "and to preview samples.");

		s.append("\n\nFILEBROWSER NAVIGATION:"
			+ "\nDepending on your Android version and the location where you start the file browser, "
			+ "you might not be dropped at the pack location when the file browser shows up. "
			+ "In that case press the menu button in the upper left corner "
			+ "of the file browser (the 3 horizontal lines) to show up a list of all available packs. "
			+ "Then just select the desired pack from the list.");

		s.append("\n");

		return s.toString();
	}

    /**
     * Polls every 200 ms until CpkApplication has filled dataDir and sampleStore. It blocks the
     * calling thread, which is the UI thread when reached from openDocumentPicker or
     * openInFileBrowser, and it never returns if those fields stay null.
     */
    private static String getDataDirPath() {
    	while ((AppState.dataDir == null) || (AppState.sampleStore == null)) {
    		ThreadUtils.sleep(200);
        }

		return DataFolders.getDataDir().getAbsolutePath();
	}

    /**
     * Same 200 ms polling wait as getDataDirPath, but on storageDir, so onCreate stalls until
     * the application object has run.
     */
    private static String getAppFilesPath() {
    	while ((AppState.storageDir == null) || (AppState.sampleStore == null)) {
    		ThreadUtils.sleep(200);
        }

		return AppState.storageDir.getAbsolutePath();
    }


	private boolean shouldShowStorageRationale() {
		return shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Lists the type's root folder through sampleStore without recursing. It counts names that
	 * pass FileUtils.isAcceptedFile or that are directories, so other entries are skipped. For
	 * example, two accepted files plus one subfolder gives 3.
	 */
	final int countEntries(int folderType) {
  		String folderPath = FileUtils.getFolderRoot(folderType);
 		String[] files = AppState.sampleStore.listResources(folderPath);

        int result = 0;
    	for (String file : files) {
             if (
            		 FileUtils.isAcceptedFile(file, folderType) ||
            		 AppState.sampleStore.isDirectory(folderPath + "/" + file)) {
            	 result ++;
             }
        }

        return result;
    }
    
    /**
     * Maps a type code to the asset folder to read and to two destinations. storagePath receives
     * loose accepted files and targetPath receives subfolders. directFiles false makes loose files
     * at the asset root an error in the install, uninstall and size walks. Creating folders here
     * is a side effect of every call, so even uninstall and sizing create them.
     */
    FolderInfo getFolderInfo(int folderType)
    {
    	String displayName, storage, asset, targetPath;
    	boolean directFiles;
    	
    	switch (folderType) {
    	
    	case 5:	// samples
    		displayName = "Samples";
    		// Samples install into their own contentDir subfolder under the sample packs dir, and
    		// storage and target are the same folder.
    		storage = DataFolders.getSamplePacksDir().getAbsolutePath() + "/" + contentDir;
    		asset = "samples";
    		directFiles = false;

    		targetPath = storage;
    		
    		File sf = new File(targetPath);
    		sf.mkdirs();

    		targetPath = sf.getAbsolutePath();
    		storage = targetPath;
   		
    		break;
    		
    	case 3:	// sound sets
    		displayName = "G-Stomper SoundSets";
    		storage = DataFolders.getSoundSetsDir().getAbsolutePath();
    		asset = "soundsets";
    		directFiles = true;
    		targetPath = storage;

    		// Sound sets split: loose files go straight into the shared sound sets dir, while
    		// subfolders go under its contentDir subfolder.
    		File sf2 = new File(targetPath + "/" + contentDir);
    		sf2.mkdirs();
    		
    		targetPath = sf2.getAbsolutePath();
    		
    		break;
    		
    	case 2:	// pattern sets
    		displayName = "G-Stomper Studio Pattern Sets";
    		storage = DataFolders.getPatternSetsDir().getAbsolutePath();
    		asset = "patternsets";
    		directFiles = true;

    		targetPath = storage;
    		
    		break;
    		
    	case 0:	// patterns
    		displayName = "G-Stomper Studio Patterns";
    		storage = DataFolders.getPatternsDir().getAbsolutePath();
    		asset = "patterns";
    		directFiles = true;

    		targetPath = storage;
    		
    		break;

    	case 4:	// synth presets
    		displayName = "VA-Beast Presets";
    		storage = DataFolders.getSynthPresetsDir().getAbsolutePath();
    		asset = "synthpresets";
    		directFiles = false;

    		targetPath = storage;
    		
    		// Synth presets, like samples, use only the contentDir subfolder for both
    		// destinations.
    		File sf5 = new File(storage + "/" + contentDir);
    		sf5.mkdirs();
    		
    		storage = sf5.getAbsolutePath();
    		targetPath = storage;
    		
    		break;
    		
    	case 6:	// synth patterns
    		displayName = "G-Stomper VA-Beast Patterns";
    		storage = DataFolders.getSynthPatternsDir().getAbsolutePath();
    		asset = "synthpatterns";
    		directFiles = true;

    		targetPath = storage;
    		
    		break;

    	case 7:	// rhythm patterns
    		displayName = "G-Stomper Rhythm Patterns";
    		storage = DataFolders.getRhythmPatternsDir().getAbsolutePath();
    		asset = "rhythmpatterns";
    		directFiles = true;

    		targetPath = storage;
    		
    		break;
    		

    	// Any code other than 0, 2, 3, 4, 5, 6 or 7 throws, including from hasFolderContent
    	// callers once they reach here.
    	default:
    		throw new RuntimeException("ERROR: Unsupported folder type: " + folderType);
    	}
    	
    	FolderInfo fi = new FolderInfo();
    	fi.displayName = displayName;
    	fi.assetFolder = asset;
    	fi.storagePath = storage;
    	fi.targetPath = targetPath;
    	fi.directFiles = directFiles;

		return fi;
    }

    
    final boolean hasFolderContent(int folderType) {
    	return (countEntries(folderType) > 0);
    }
    
 	/**
 	 * Consumes the back key through onKeyDown; the outcome of each button rests with the two
 	 * listener classes.
 	 */
 	void showExitDialog() {
		Resources resources = getResources();
		new AlertDialog.Builder(this)
		.setTitle(resources.getString(StringRes.exitTitle))
		.setPositiveButton(resources.getString(StringRes.buttonOk),
				new FinishClickListener(this))
		.setNegativeButton(resources.getString(StringRes.buttonCancel),
				new NoOpClickListener(this))
		.show();
	}

	/**
	 * Mirrors installFolder in reverse. Each accepted loose file is removed from storagePath and
	 * each asset subfolder name is removed from targetPath, but only if the file or folder exists
	 * there. Progress is added for every listed entry, even one that is neither kind.
	 */
	final void uninstallFolder(int folderType) {
    	FolderInfo fi = getFolderInfo(folderType);
    	
		if (!hasFolderContent(folderType)) return;

		// ---------------- uninstall all files ----------------
    	
		postHeading("Un-Installing '"+ fi.displayName);

		// The source side is always addressed with the "assets:" prefix, while destinations are
		// plain file paths.
		String path = "assets:" + fi.assetFolder;
		String[] files = AppState.sampleStore.listResources(path);
		
		// For example, with stepCount 2 and 4 listed entries, each entry adds 100/2/4 = 12.5, so
		// this folder contributes 50 points.
		float incrementPerFile = 100.0f / stepCount / files.length;

		for (int i=0; i < files.length; i++) {
			String file = files[i];
					
			if (FileUtils.isAcceptedFile(file, folderType)) {
			
				if (fi.directFiles) {
					String filePath = fi.storagePath + "/" + file;
					postLine(file);

					File installedFile = new File(filePath);
					
					if (installedFile.exists()) {
						AppState.sampleStore.deleteResource(installedFile.getAbsolutePath(), true);
					}
					
				} else {
					throw new RuntimeException(
							"ERROR: In 'assets/" + fi.assetFolder +
							"' it's mandatory to place the files into sub-folders, rather than" +
							" placing the files directly into  'assets/"+ fi.assetFolder +"'.");					
				}
				
			} else if (AppState.sampleStore.isDirectory(path + "/" + file)) {
					String source = path + "/" + file;
					String dest = fi.targetPath + "/" + file;
					
					// Notes "(multiple files)" when the asset subfolder lists more than one entry.
					postLine(file + (AppState.sampleStore.listResources(source).length>1?" (multiple files)":""));

					File installedFile = new File(dest);
					
					if (installedFile.exists()) {
						AppState.sampleStore.deleteResource(installedFile.getAbsolutePath(), true);
					}
					
			}			

			progress += incrementPerFile;

			progressHelper.setProgress((int)progress);
		}
		
		postLine("");
	}

	@Override
	public void finish() {
		// The flag is set before super.finish() so it is already true when onDestroy runs.
		finishing = true;
		super.finish();
	}

	void showRetryDialog() {
		Resources resources = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(resources.getString(StringRes.retryTitle))
		.setPositiveButton(resources.getString(StringRes.buttonOk),
				new DialogCancelClickListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnCancelListener(new DialogCancelListener(this));
		alertDialog.show();
	}

    /**
     * Forwards only a successful pick from openDocumentPicker to an ACTION_VIEW chooser, with read
     * permission on the URI granted. Other request codes, cancellations and null data are ignored.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ((requestCode == DOCUMENT_PICKER_REQUEST) && (resultCode == RESULT_OK)) {
	        if (data != null) {
	            Uri uri = data.getData();
	            Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
	            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            viewIntent.setData(uri);
	            Intent chooserIntent = Intent.createChooser(viewIntent, getResources().getString(StringRes.chooserTitle));
	            startActivity(chooserIntent);
	        }
        }
    }

    /**
     * Does nothing in this class; it is protected so a subclass can override it.
     */
    protected void onCleanup() {
    }
    
    /**
     * The order matters. getAppFilesPath must finish before buildInfoText, because countEntries
     * uses AppState.sampleStore. contentDir must be set before checkStoragePermission, which can
     * start the install at once.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityMain);

		// Called only for its blocking wait; the returned path is unused.
		getAppFilesPath();

		Resources resources = getResources();

		progressHelper = new ProgressHelper(this);
    	
	    // ------------------------

		String packageName = this.getPackageName();
		
		String m = resources.getString(StringRes.packName);
		TextView packnameBox = findViewById(IdRes.packNameText);
		packnameBox.setText(m);

		m = buildInfoText();

		TextView contentBox = findViewById(IdRes.infoText);
		contentBox.setText(m);
	    // ------------------------

		String overridePackName=null;

		// A NullPointerException here means the manifest has no meta-data bundle. A missing, blank
		// or whitespace-only value falls back to the package name: a value of "MyPack" gives
		// contentDir "MyPack", while "  " gives the package name.
		try {
		
		    ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		    Bundle aiBundle = ai.metaData;
		    overridePackName = aiBundle.getString("com.jalvilix.contentpack.override_contentpack_dir");
		    
		    if (overridePackName != null)
		    {
		    	if (overridePackName.trim().length() <= 0)
		    		overridePackName = null;
		    }
		    
	    } catch (PackageManager.NameNotFoundException e) {
	    } catch (NullPointerException e) {
	    }

		contentDir = (overridePackName == null) ? packageName : overridePackName;

		Button myButton = findViewById(IdRes.actionButton);
        myButton.setOnClickListener(new ActionClickListener(this));

		// ----------------------------------------------
		
		myButton = findViewById(IdRes.secondActionButton);
        myButton.setOnClickListener(new SecondActionClickListener(this));

		checkStoragePermission();
	}

	@Override
	protected void onDestroy() {
		// AppState is reset only on a real finish, before the progress dialog is dismissed.
		if (finishing)
			AppState.reset();
		if (progressHelper != null)
			progressHelper.dismissDialog();

		super.onDestroy();

		// Killing the process means the next launch starts a new one, so CpkApplication.onCreate
		// rebuilds AppState from scratch.
		if (finishing) {
			runFinalizers();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and the exit dialog shown instead; every other key keeps its
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onRequestPermissionsResult(
    		final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
        case FIRST_PERMISSION_REQUEST:
        	// The single requested permission is at index 0; a denial, or a cancelled request with
        	// no results, shows the permission dialog, with a retry button when Android reports a
        	// rationale is due.
        	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		startInstallation(AppState.initialized);
        	} else {
        		showPermissionDialog();
        	}
            break;
            
        // Request codes other than FIRST_PERMISSION_REQUEST are ignored.
        default:
        	break;
        }
    }
	
   	/**
   	 * Sums the size deltas that sampleStore reports between each asset entry and its destination,
   	 * using the same destination rules as installFolder. It returns 0 for an empty type. It
   	 * advances the same progress field, so a sizing pass uses its own 0–100 run of the dialog.
   	 */
   	final long getPackSize(int folderType) {
    	FolderInfo fi = getFolderInfo(folderType);
    	
		if (!hasFolderContent(folderType)) return 0;

		long result = 0;

		String path = "assets:" + fi.assetFolder;
		String[] files = AppState.sampleStore.listResources(path);

		float incrementPerFile = 100.0f / stepCount / files.length;
		
		for (int i=0; i < files.length; i++) {
			String file = files[i];
					
			if (FileUtils.isAcceptedFile(file, folderType)) {
			
				if (fi.directFiles) {
					
					String sourcefile = path + "/" + file;
					String destfile = fi.storagePath + "/" + file;
					
					long r = AppState.sampleStore.getFileSizeDelta(sourcefile, destfile);
					result += r;
				} else {
					throw new RuntimeException(
							"ERROR: In 'assets/" + fi.assetFolder +
							"' it's mandatory to place the files into sub-folders, rather than" +
							" placing the files directly into  'assets/"+ fi.assetFolder +"'.");					
				}
			} else {
				if (AppState.sampleStore.isDirectory(path + "/" + file)) {
					String sourcefile = path + "/" + file;
					String destfile = fi.targetPath + "/" + file;					
					long r = AppState.sampleStore.getResourceSizeDelta(sourcefile, destfile);
					result += r;
				}
			}			

			progress += incrementPerFile;
			progressHelper.setProgress((int)progress);
		}
    	
       	return result;
    }

   	/**
   	 * Opens the system document picker for any openable file, narrowed to
   	 * FileUtils.getAllMimeTypes(). On API 26 and later it starts at the data dir exposed by this
   	 * package's ".docs" document provider, which may block in getDataDirPath.
   	 */
   	protected void openDocumentPicker() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("*/*");

	    intent.putExtra(Intent.EXTRA_MIME_TYPES, FileUtils.getAllMimeTypes());

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
		    		DocumentsContract.buildDocumentUri(getPackageName() + ".docs",
		    				AbsDocumentProvider.toDocumentId(getDataDirPath())));
	    }

	    startActivityForResult(intent, DOCUMENT_PICKER_REQUEST);
	}

	/**
	 * The Retry button is added only on API 23 and later, and only when Android says a rationale
	 * should be shown. After a permanent denial only Close remains.
	 */
	void showPermissionDialog() {
		Resources resources = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setIcon(IconRes.alertIcon)
		.setTitle(resources.getString(StringRes.permissionTitle))
		.setMessage(resources.getString(StringRes.permissionMessage))
		.setPositiveButton(resources.getString(StringRes.buttonClose),
				new EmptyClickListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				shouldShowStorageRationale()) {
			builder.setNeutralButton(resources.getString(StringRes.buttonRetry),
					new RetryClickListener(this));
		}
		Dialog d = builder.create();
		d.setOnCancelListener(new EmptyCancelListener(this));
		d.show();
	}

    /**
     * Accepted loose files are copied from the asset root into storagePath. Subfolders are copied
     * as a whole into targetPath. For example, with sound sets, a subfolder "soundsets/Kit" goes
     * to the sound sets dir under contentDir/Kit.
     */
    final void installFolder(int folderType) {
    	FolderInfo fi = getFolderInfo(folderType);
    	
		if (!hasFolderContent(folderType)) return;

		// ---------------- install all files ----------------

		postHeading("Installing '" + fi.displayName);
		
		String path = "assets:" + fi.assetFolder;
		String[] files = AppState.sampleStore.listResources(path);

		float incrementPerFile = 100.0f / stepCount / files.length;

		for (int i=0; i < files.length; i++)
		{
			String file = files[i];
			
			if (FileUtils.isAcceptedFile(file, folderType)) {

				if (fi.directFiles) {
					String sourcefile = path + "/" + file;
					String destfile = fi.storagePath + "/" + file;
					postLine(file);
					AppState.sampleStore.copyFile(sourcefile, destfile);
				} else {
					throw new RuntimeException(
							"ERROR: In 'assets/" + fi.assetFolder +
							"' it's mandatory to place the files into sub-folders, rather than" +
							" placing the files directly into  'assets/"+ fi.assetFolder +"'.");					
				}
			} else {
				if (AppState.sampleStore.isDirectory(path + "/" + file)) {
					String sourcefile = path + "/" + file;
					String destfile = fi.targetPath + "/" + file;
					postLine(file + (AppState.sampleStore.listResources(sourcefile).length>1?" (multiple files)":""));
					AppState.sampleStore.copyResource(sourcefile, destfile);
				}
			}			
			
			progress += incrementPerFile;

			progressHelper.setProgress((int)progress);
		}
		
		postLine("");
	}

    // ----------------------------------------------------------------------------

	protected void postLine(String s) {
		Message m = new Message();
		m.obj = s + "\n";
		m.what = 1;
		messageHandler.sendMessage(m);
	}

    /**
     * When storage is unavailable, only message 0 is posted and nothing starts.
     */
    void startInstallation(boolean install) {
    	if (! ExternalStorage.isStorageAvailable(this)) {
    		messageHandler.sendEmptyMessage(0);
    		return;
    	}

		progress = 0;
    	String p = "Installing Content ...";
    	
    	if (!install) {
    		p = "Un-" + p;
    	}
    	
    	// totalSteps counts entries rather than types. For example, 3 sample folders plus 1 sound
    	// set gives 4.
    	int totalSteps = 0 +
        		countEntries(5) +	// samples
        		countEntries(3) +	// sound sets
        		countEntries(0) +	// patterns
        		countEntries(2) +	// pattern sets
        		countEntries(7) +	// rhythm patterns
        		countEntries(6) +	// synth patterns
        		countEntries(4);	// synth presets

    	// More than one entry gets a determinate 0–100 dialog, titled for the storage check on
    	// install. A single entry or none gets a plain dialog with the install or "Un-Installing
    	// Content ..." text.
    	if (totalSteps > 1) {
	    	progressHelper.showProgressDialog(100, install?"Checking required Storage ...":p); 
    	} else {
     		progressHelper.showDialog(p);
    	}    	

    	// The install flag, the entry count and the phase title are handed to InstallTask on a new
    	// background thread.
    	new Thread(new InstallTask(this, install, totalSteps, p)).start();
    }

   	/**
   	 * Returns true only on API 26 and later, when a viewer resolves for the provider URI and the
   	 * chooser starts; any exception also returns false.
   	 */
   	protected boolean openInFileBrowser() {    	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
	        	Uri uri = DocumentsContract.buildDocumentUri(getPackageName() + ".docs",
	        			AbsDocumentProvider.toDocumentId(getDataDirPath()));

	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setData(uri);

	        	// The chooser itself always starts, so a missing viewer is found beforehand.
	        	if (intent.resolveActivity(getPackageManager()) == null) return false;

	        	Intent chooserIntent = Intent.createChooser(intent, null);

	        	startActivity(chooserIntent);

	   			return true;
			} catch (Exception ignored) {
			}

			return false;
	    }

		return false;
	}

	/**
	 * Uses the document picker when the direct view fails or the API level is below 26.
	 */
	protected void openFileBrowser() {
		if (!openInFileBrowser()) {
			// and last - open document picker
			openDocumentPicker();
		}
	}
	
    /**
     * Frames the text between dashed lines, adds "..." and sends it as a what = 1 message, like
     * postLine.
     */
    protected void postHeading(String ins) {
    	Message m = new Message();
    	String s = "------------------------------------\n" +
    				ins + "...\n";
    	m.obj = s + "------------------------------------\n";
    	m.what = 1;
    	messageHandler.sendMessage(m);
    }
}
