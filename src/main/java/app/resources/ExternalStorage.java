package app.resources;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class ExternalStorage
{
    /**
     * Selects the app-specific external folder, which needs no storage permission, over the shared
     * public storage root.
     */
    public static boolean useAppStorage = true;

    public static String ringtonesDirName = Environment.DIRECTORY_RINGTONES;
    public static String alarmsDirName = Environment.DIRECTORY_ALARMS;
    public static String notificationsDirName = Environment.DIRECTORY_NOTIFICATIONS;


    /**
     * Only the fully mounted state counts, because the read-only branch sets just one of the two
     * flags.
     */
    private static boolean isMounted(File file)
    {
        String state = Environment.getExternalStorageState(file);
        boolean writeable = false;
        boolean readable = false;
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            writeable = readable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            readable = true;
        }
        return writeable && readable;
    }


    public static File getStorageDir(Context context)
    {
        return useAppStorage ? getAppExternalDir(context) : getPublicStorageDir();
    }


    public static boolean isStorageAvailable(Context context)
    {
        // The public storage root needs a runtime grant from Android M on; the app folder is
        // checked only for its mount state, and counts as unavailable while Android has none.
        if (!useAppStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int perm = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (perm != PackageManager.PERMISSION_GRANTED) return false;
        }
        File storageDir = getStorageDir(context);
        return storageDir != null && isMounted(storageDir);
    }


    private static StatFs createStatFs(Context context)
    {
        File storageDir = getStorageDir(context);
        return new StatFs(storageDir.getAbsolutePath());
    }


    private static File getAppExternalDir(Context context)
    {
        // Can return null when the storage is not ready; StatFs would then fail on a null file.
        return context.getExternalFilesDir(null);
    }


    private static final File getPublicStorageDir()
    {
        return Environment.getExternalStorageDirectory();
    }


    public static int getFreeMegabytes(Context context)
    {
        return freeMegabytes(createStatFs(context));
    }


    @SuppressWarnings("deprecation")
    private static int freeMegabytes(StatFs stats)
    {
        /* uses deprecated API for (SDK_INT < 18) */
        long free = (Build.VERSION.SDK_INT >= 18) ? stats.getAvailableBlocksLong() * stats.getBlockSizeLong()
                                                  : stats.getAvailableBlocks() * (long) stats.getBlockSize();
        // Rounds down to whole megabytes and narrows to int.
        return (int) (free / (1024 * 1024));
    }

}
