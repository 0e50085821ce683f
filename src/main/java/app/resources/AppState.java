/*
 * Process-wide static state: a boolean flag, the data and storage folders, and the resource store
 * that FileUtils reads.
 */
package app.resources;

import java.io.File;

public final class AppState
{
    public static boolean   initialized;

    public static File dataDir;
    public static File storageDir;

    public static AbsResource sampleStore;

    public static void reset()
    {
        dataDir = null;
        storageDir = null;
        sampleStore = null;
    }
}
