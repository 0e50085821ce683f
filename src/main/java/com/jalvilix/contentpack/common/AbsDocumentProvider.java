package com.jalvilix.contentpack.common;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Path;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import app.resources.AbsResource;
import app.resources.AppState;
import app.resources.DataFolders;
import app.resources.FileUtils;
import app.resources.LocaleHolder;
import app.resources.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Document provider that exposes the content folders and assets. */
public abstract class AbsDocumentProvider extends DocumentsProvider {

    // Use these as the default columns to return information about a document if no specific
    // columns are requested in a query.
    private static final String[] rootProjection = {
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_ICON,
            Root.COLUMN_TITLE,
            Root.COLUMN_SUMMARY,
            Root.COLUMN_MIME_TYPES,
            Root.COLUMN_FLAGS,
            Root.COLUMN_DOCUMENT_ID};

    /**
     * This is the default projection when a query asks for no columns.
     */
    private static final String[] documentProjection = {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_ICON,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_SUMMARY,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE,
            Document.COLUMN_LAST_MODIFIED};

    /** If set, we scanned the root dir. */

    private boolean rootsScanned = false;

    /**
     * If set, at least one root folder lies in the file system.
     */
    private boolean hasFileRoots = false;

    /**
     * If set, at least one root folder lies in the assets.
     */
    private boolean hasAssetRoots = false;

    /** The folder types served by this provider. */
    private int[] rootTypes;

    /** The real document id of the roots. */
    private String rootDocumentId;

    /** The ID of the root. */
    private String rootId;

    /** The resource id of the icon to show. */
    private int rootIcon;

    /** The concated MIME-types of this DocumentsProvider. */
    private String mimeTypes;

    /** The title of the root. */
    private String rootTitle;

    /**
     * Document ids carry "/" encoded as "%XX%", and this reverses encodePath. A name that itself
     * contains "%XX%" decodes to an extra separator.
     */
    public static String decodeDocumentId(String documentId) {
        return documentId.replaceAll("%XX%", "/");
    }

    /**
     * Gets the path of the data directory. Waits until {@link AppState#dataDir}
     * and {@link AppState#sampleStore} have been initialized.
     */
    private static String getFilesRootPath() {
        File dataDir = AppState.dataDir;
        AbsResource sampleStore = AppState.sampleStore;
        // This polls every 200 ms with no timeout and blocks the caller until both app fields are
        // set.
        while(dataDir==null || sampleStore==null) {
            ThreadUtils.sleep(200);
            dataDir = AppState.dataDir;
            sampleStore = AppState.sampleStore;
        }
        File filesDir = DataFolders.getDataDir();
        return filesDir.getAbsolutePath();
    }

    /**
     * Gets the path to the roots location where files are stored. This function
     * will always wait until the {@link AppState#storageDir} and
     * {@link AppState#sampleStore} variables have been initialized.
     */
    private static String getBaseRootPath() {
        File storageDir = AppState.storageDir;
        AbsResource sampleStore = AppState.sampleStore;
        // This is the same blocking wait as getFilesRootPath, but on storageDir.
        while(storageDir==null || sampleStore==null) {
            ThreadUtils.sleep(200);
            storageDir = AppState.storageDir;
            sampleStore = AppState.sampleStore;
        }
        DataFolders.getDataDir();
        return storageDir.getAbsolutePath();
    }

    private static String resolveFilePath(String documentId) {
        String baseRootPath = getBaseRootPath();
        String path = decodeDocumentId(documentId);
        // Asset ids are returned as they are, without the containment check below.
        if(path.startsWith("assets:")) return path;
        String joined = FileUtils.joinPath(baseRootPath, path);
        // Canonical paths are compared, so ids that climb out of the base, such as "../x", are
        // rejected.
        if(!isInside(baseRootPath, joined))
            throw new IllegalArgumentException("Invalid document id: " + documentId);
        return joined;
    }

    private static boolean isInside(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A separator is appended so that "/data/ab" does not count as inside "/data/a".
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch(IOException e) {
            // An unresolvable path is treated as outside.
            return false;
        }
    }

    private int findRootType(String documentId) {
        getBaseRootPath();
        String path = decodeDocumentId(documentId);

        // The longest matching folder root wins. For example, with roots "a" and "a/b", the path
        // "a/b/c" maps to the type of "a/b". If nothing matches, the result is -999.
        int max = 0;
        int maxRootType = -999;
        for(int rootType : rootTypes) {
            String fileRoot = FileUtils.getFolderRoot(rootType);
            if(FileUtils.isFilePath(fileRoot)) {
                // A file-system folder root is not handled here, and this branch always ends in an
                // exception.
                FileUtils.throwUnsupportedFolder(rootType);
            }
            else {
                AppState.sampleStore.validatePath(fileRoot);
            }
            int len = fileRoot.length();
            if(len > max) {
                if(path.startsWith(fileRoot)) {
                    max = len;
                    maxRootType = rootType;
                }
            }
        }
        return maxRootType;
    }

    @Override
    public String copyDocument(String sourceDocumentId, String targetParentDocumentId)
            throws FileNotFoundException {
        return super.copyDocument(sourceDocumentId, targetParentDocumentId);
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        return super.createDocument(parentDocumentId, mimeType, displayName);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        super.deleteDocument(documentId);
    }

    @Override
    public Path findDocumentPath(String parentDocumentId, String childDocumentId) {

        String path;
        if(parentDocumentId != null && parentDocumentId.length() > 0) {
            path = parentDocumentId;
        } else path = rootDocumentId;
        // Child ids hold their full path, so each folder above the child is the id cut at an
        // encoded separator; the top folders are listed by the root document.
        List<String> ids = new ArrayList<String>();
        String id = childDocumentId;
        ids.add(id);
        while(!id.equals(path) && id.contains("%XX%")) {
            id = id.substring(0, id.lastIndexOf("%XX%"));
            ids.add(0, id);
        }
        if(!id.equals(path)) ids.add(0, path);
        return new Path(rootId, ids);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return super.isChildDocument(parentDocumentId, documentId);
    }

    @Override
    public String moveDocument(String sourceDocumentId, String sourceParentDocumentId,
            String targetParentDocumentId) throws FileNotFoundException {
        return super.moveDocument(sourceDocumentId, sourceParentDocumentId, targetParentDocumentId);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Resources resources = context.getResources();
        final PackEntry rootConfig = getRootConfig();
        rootTypes = rootConfig.folderTypes;

        String[] tmp = FileUtils.getMimeTypesFor(rootTypes, false);
        StringBuffer buff = new StringBuffer();
        for(String s : tmp) {
            // MIME types are joined with newlines, as the roots MIME column expects.
            if(buff.length()>0) buff.append('\n');
            buff.append(s);
        }
        mimeTypes = buff.toString();
        rootDocumentId = resources.getString(StringRes.rootDocumentId);
        // The root id combines the config name with the document id from resources.
        rootId = rootConfig.name + "_" +rootDocumentId;
        rootIcon = rootConfig.icon;
        rootTitle = resources.getString(StringRes.rootTitle);
        return true;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        String path = resolveFilePath(documentId);
        // File-system paths open directly as files. Asset paths are copied once into
        // "fsassets" under the data dir and served from that copy.
        if(FileUtils.isFilePath(path)) {
            File file = new File(path);
            if(!file.exists())
                throw new FileNotFoundException("ERROR: File not found");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } else {
            try {
                String filePath = AppState.sampleStore.resolvePath(path);
                String dstFileBaseDir = FileUtils.joinPath(getFilesRootPath(), "fsassets");
                String dstFilePath = FileUtils.joinPath(dstFileBaseDir, filePath);
                // The copy target has to stay inside the "fsassets" folder.
                if(!isInside(dstFileBaseDir, dstFilePath))
                    throw new FileNotFoundException("ERROR: Asset not found");
                String dstFileDirPath = FileUtils.getParentPath(dstFilePath);
                File dstFileDir = new File(dstFileDirPath);
                if(!dstFileDir.exists()) dstFileDir.mkdirs();

                File dstFile = new File(dstFilePath);
                // An existing copy is reused as it is, so later changes to the source are not
                // picked up.
                if(!dstFile.exists()) AppState.sampleStore.copyFile(path, dstFilePath);
                return ParcelFileDescriptor.open(dstFile, ParcelFileDescriptor.parseMode(mode));
            } catch(Exception e) {
                throw new FileNotFoundException("ERROR: Asset not found");
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, CancellationSignal cancellationSignal) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder,
                cancellationSignal);
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection,
            String sortOrder) throws FileNotFoundException {

        // Create a cursor with either the requested fields, or the default projection
        // if "projection" is null.
        MatrixCursor result = new MatrixCursor(
                projection == null ? documentProjection : projection);

        String filePath = resolveFilePath(parentDocumentId);
        int folderType = findRootType(parentDocumentId);
        boolean exists, isDirectory;
        if(FileUtils.isFilePath(filePath)) {
            File file = new File(filePath);
            isDirectory = file.isDirectory();
            exists = file.exists();
        } else {
            // A resource that cannot be opened is taken as a directory. Existence itself is
            // assumed.
            isDirectory = AppState.sampleStore.isDirectory(filePath);
            exists = true;
        }

        if(!exists)
            throw new FileNotFoundException("ERROR: Directory not found");
        else if(!isDirectory)
            throw new FileNotFoundException("ERROR: Directory not found : " +
                    "File with the same name found instead");
        else {
            // Add every filename to the result.
            String[] childDirs, childFiles;
            // A parent outside every folder root is the top level, which lists the roots
            // themselves.
            if(folderType == -999) {
                if(!rootsScanned) {
                    boolean hasFileRoots = false;
                    boolean hasAssetRoots = false;
                    for(int rootType : rootTypes) {
                        String fileRoot = FileUtils.getFolderRoot(rootType);
                        if(FileUtils.isFilePath(fileRoot)) hasFileRoots = true;
                        else hasAssetRoots = true;
                    }
                    // The scan runs once per provider instance, and later calls reuse the stored
                    // flags.
                    rootsScanned = true;
                    this.hasFileRoots = hasFileRoots;
                    this.hasAssetRoots = hasAssetRoots;
                }
                List<String> roots = new ArrayList<String>();
                if(hasFileRoots) {
                    // Entry type 21 lists directories. Only those that fall under a configured
                    // root are kept.
                    String[] tmp = FileUtils.listEntries(filePath, 21);
                    String baseDocumentId = rootDocumentId +"/";
                    for(String t : tmp) {
                        String tmpId = encodePath(baseDocumentId + t);
                        int rootType = findRootType(tmpId);
                        if(rootType != -999) roots.add(t);
                    }
                }
                if(hasAssetRoots) {
                    String[] tmp = FileUtils.listEntries("assets:", 21);
                    for(String t : tmp) {
                        String tmp2 = FileUtils.joinPath("assets:", t);
                        String tmpId = encodePath(tmp2);
                        int rootType = findRootType(tmpId);
                        // Asset roots are added with their "assets:" prefix so that the loop below
                        // can recognize them.
                        if(rootType != -999) roots.add(tmp2);
                    }
                }
                childDirs = new String[roots.size()];
                roots.toArray(childDirs);
                // we already include the roots above as childs
                childFiles = new String[0];
            } else {
                // Subfolders come from type 21, and files only from the parent's own folder type.
                childDirs = FileUtils.listEntries(filePath, 21);
                childFiles = FileUtils.listEntries(filePath, folderType);
            }
            for(String child : childDirs) {
                if(folderType == -999 && child.startsWith("assets:")) {
                    // Asset roots keep their full path as the id source and show the name without
                    // the prefix.
                    addRow(result, child, child.substring("assets:".length()), folderType);
                } else addRow(result, FileUtils.joinPath(filePath, child), child, folderType);
            }
            for(String child : childFiles) {
                addRow(result, FileUtils.joinPath(filePath, child), child, folderType);
            }
        }

        return result;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection)
            throws FileNotFoundException {
        // Create a cursor with either the requested fields, or the default projection
        // if "projection" is null.
        MatrixCursor result = new MatrixCursor(
                projection == null ? documentProjection : projection);
        String filePath = resolveFilePath(documentId);
        addRow(result, filePath, null, findRootType(documentId));
        return result;
    }

    @Override
    public Cursor queryRecentDocuments(String rootId, String[] projection)
            throws FileNotFoundException {
        return super.queryRecentDocuments(rootId, projection);
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // Create a cursor with either the requested fields, or the default projection
        // if "projection" is null.
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : rootProjection);

        // Add the root
        MatrixCursor.RowBuilder row = result.newRow();

        // These columns are required
        row.add(Root.COLUMN_ROOT_ID, rootId);
        row.add(Root.COLUMN_ICON, rootIcon);
        row.add(Root.COLUMN_TITLE, rootTitle);
        // See Root for documentation on the various flags offered here.
        row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_SEARCH);
        row.add(Root.COLUMN_DOCUMENT_ID, rootDocumentId);

        // These columns are optional
        row.add(Root.COLUMN_SUMMARY, null);
        row.add(Root.COLUMN_MIME_TYPES, mimeTypes);

        return result;
    }

    @Override
    public Cursor querySearchDocuments(String documentId, String query, String[] projection)
            throws FileNotFoundException {
        // Create a cursor with either the requested fields, or the default projection
        // if "projection" is null.
        MatrixCursor result = new MatrixCursor(
                projection == null ? documentProjection : projection);
        // The search is a case-insensitive substring match using the app locale.
        query = query.toLowerCase(LocaleHolder.locale);

        for(int rootType : rootTypes) {
            String fileRoot = FileUtils.getFolderRoot(rootType);
            if(!FileUtils.isFilePath(fileRoot)) {
                AppState.sampleStore.validatePath(fileRoot);
            }
            searchDirectory(fileRoot, query, rootType, result);
        }
        return result;
    }

    @Override
    public void removeDocument(String documentId, String parentDocumentId)
            throws FileNotFoundException {
        super.removeDocument(documentId, parentDocumentId);
    }

    @Override
    public String renameDocument(String documentId, String displayName)
            throws FileNotFoundException {
        return super.renameDocument(documentId, displayName);
    }

    /**
     * Adds a row entry to the MatrixCursor that represents an entry in this DocumentsProvider.
     *
     * @param result      A MatrixCursor to which the row should be added.
     * @param filePath    The path of the file being added.
     * @param displayName The name to show, or null to derive it from the path.
     * @param folderType  The folder type of the entry, or -999 if none.
     */
    private void    addRow(MatrixCursor result, String filePath, String displayName, int folderType)
            throws FileNotFoundException {

        // this should exist but to be sure let's check
        boolean exists, isDirectory;
        long length, modificationTime;
        if(FileUtils.isFilePath(filePath)) {
            File file = new File(filePath);
            isDirectory = file.isDirectory();
            exists = file.exists();
            length = file.length();
            modificationTime = file.lastModified();
        } else {
            isDirectory = AppState.sampleStore.isDirectory(filePath);
            exists = true;
            length = AppState.sampleStore.getResourceSize(filePath);
            // Non-asset entries report no modification time, and 0 becomes null below.
            modificationTime = 0;
        }

        if(!exists)
            throw new FileNotFoundException("ERROR: File or Directory not found");

        String summary, categorySummary;
        // Entries outside any root get no summary.
        if(folderType == -999) summary = categorySummary = null;
        else {
            // Build summary for media files
            switch(folderType) {
                case 0 :
                case 2 :
                    summary = "G-Stomper Studio " + FileUtils.getFolderTypeLabel(folderType, false);
                    // The category summary is the plural of the type summary and is used for
                    // directories.
                    categorySummary = summary + "s";
                    break;

                case 3 :
                case 4 :
                    summary = "G-Stomper " + FileUtils.getFolderTypeLabel(folderType, false);
                    categorySummary = summary + "s";
                    break;

                case 6 :
                    summary = "G-Stomper VA-Beast " + FileUtils.getFolderTypeLabel(folderType, false);
                    categorySummary = summary + "s";
                    break;

                case 7 :
                    summary = "G-Stomper Rhythm " + FileUtils.getFolderTypeLabel(folderType, false);
                    categorySummary = summary + "s";
                    break;

                case 8 :
                case 9 :
                    summary = "G-Stomper Producer " + FileUtils.getFolderTypeLabel(folderType, false);
                    categorySummary = summary + "s";
                    break;

                default:
                    summary = categorySummary = null;
            }
        }

        // Directories show the category summary, plain audio files show none
        String mimeType;
        if(isDirectory) {
            String name = (displayName == null) ? FileUtils.getFileName(filePath) : displayName;
            mimeType = Document.MIME_TYPE_DIR;
            displayName = name;
            summary = categorySummary;

        } else {
            // Without a display name, the name is rebuilt from its base and extension.
            String name = (displayName == null) ?	FileUtils.getNameWithoutExtension(filePath) +
                    FileUtils.getExtension(filePath) : displayName;
            mimeType = FileUtils.getMimeType(filePath);
            // WAV and AIFF files, and files of unknown type, show no summary.
            if(mimeType == null ||
                    mimeType.equals("audio/x-wav") ||
                    mimeType.equals("audio/x-aiff")) summary = null;
            displayName = name;
        }
        String documentId = toDocumentId(filePath);
        final MatrixCursor.RowBuilder row = result.newRow();

        // These columns are required
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, displayName);
        row.add(Document.COLUMN_MIME_TYPE, mimeType);
        row.add(Document.COLUMN_SUMMARY, summary);
        row.add(Document.COLUMN_FLAGS, 0);
        // Zero sizes and times are reported as null, meaning unknown.
        row.add(Document.COLUMN_SIZE, length != 0 ? length: null);
        row.add(Document.COLUMN_LAST_MODIFIED, modificationTime != 0 ? modificationTime: null);
        // COLUMN_ICON is optional -- not including it will cause Android
        // to use the default document icon
        row.add(Document.COLUMN_ICON, null);
    }

    /** Returns a document id based on the given path. */
    public static String toDocumentId(String path) {
        // if this is not an asset path, make it relative to the base root path
        if(!path.startsWith("assets:")) {
            String baseRootPath = getBaseRootPath()+'/';
            // Backslashes are normalized on both sides so the base prefix matches on either
            // separator style.
            baseRootPath = baseRootPath.replaceAll("\\\\", "/");
            path = path.replaceAll("\\\\", "/");
            // The base is stripped only when it is a true prefix. Other paths are encoded
            // unchanged.
            if(path.indexOf(baseRootPath) == 0) path = path.substring(baseRootPath.length());
        }
        return encodePath(path);
    }

    public static String encodePath(String path) {
        return path.replaceAll("/", "%XX%");
    }

    void searchDirectory(String dirPath, String pattern, int folderType, MatrixCursor result)
            throws FileNotFoundException {
        // This recurses through every subdirectory (type 21) with no depth limit and matches files
        // of type 23 by name.
        String[] childDirs = FileUtils.listEntries(dirPath, 21);
        String[] childFiles = FileUtils.listEntries(dirPath, 23);

        for(String child : childDirs) {
            String filePath = FileUtils.joinPath(dirPath, child);
            searchDirectory(filePath, pattern, folderType, result);
        }

        for(String child : childFiles) {
            String lc = child.toLowerCase(LocaleHolder.locale);
            int idx = lc.indexOf(pattern);
            if(idx >= 0) {
                String filePath = FileUtils.joinPath(dirPath, child);
                addRow(result, filePath, child, folderType);
            }
        }
    }

    /**
     * The root config supplies the folder types, the root name and the icon.
     */
    protected abstract PackEntry getRootConfig();
}
