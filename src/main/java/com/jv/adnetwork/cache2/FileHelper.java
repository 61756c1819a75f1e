/*
 * Resolves and remembers an app storage directory, and creates an images subfolder under it when
 * the class loads. getStorageDir prefers the external files directory of the context held by
 * ContextHolder. If that method is missing at runtime, it builds the same path from the external
 * storage root; otherwise it uses internal files. The static block calls getStorageDir, so
 * ContextHolder must hold a context before FileHelper is first used.
 */
package com.jv.adnetwork.cache2;

import android.os.Build;
import android.os.Environment;

import com.jv.adnetwork.data.ContextHolder;

import java.io.File;

public class FileHelper {

    private static File storageDir;
    private static File imageDir;

    static {
        imageDir = getStorageDir();
        imageDir = new File(imageDir.getAbsolutePath() + "/cached/jvadnetwork/images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }

    public static String getImageDir() {
        // The trailing slash lets callers append a file name directly.
        return imageDir.getAbsolutePath() + '/';
    }

    /**
     * Returns the external files directory if available, otherwise the internal one.
     * 
     * @return the <code>java.io.File</code> to use for the storage directory.
     */
    public synchronized static File getStorageDir() {
        // Once resolved, the directory is reused for the life of the process, even if external
        // storage later changes state.
        if (storageDir != null) {
            return storageDir;
        }

        File result = null;
        // Releases below FROYO skip both external options and use the internal files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                result = ContextHolder.getInstance().getContext()
                        .getExternalFilesDir(null);
                // A null result means external storage is not available, so control falls through
                // to the internal directory.
                if (result != null) {
                    storageDir = result;
                    return storageDir;
                }
            } catch (NoSuchMethodError e) {
                File externalRoot = Environment.getExternalStorageDirectory();
                if (externalRoot != null) {
                    result = new File(externalRoot, String.format(
                            "/Android/data/%s/files/",
                            ContextHolder.getInstance().getContext()
                                    .getPackageName()));
                    result.mkdirs();
                    storageDir = result;
                    return storageDir;
                }
            }
        }

        result = ContextHolder.getInstance().getContext().getFilesDir();
        storageDir = result;
        return storageDir;
    }

}
