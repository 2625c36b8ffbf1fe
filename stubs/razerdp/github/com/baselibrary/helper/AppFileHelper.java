// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: creates the app's storage folders.
package razerdp.github.com.baselibrary.helper;

import android.content.Context;

import java.io.File;

import razerdp.github.com.baselibrary.base.AppContext;

public class AppFileHelper {

    /**
     * Creates the image and cache folders under the app's external files folder (the internal
     * files folder when no external storage is mounted).
     */
    public static void initStoryPath() {
        Context context = AppContext.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        new File(root, "image").mkdirs();
        new File(root, "cache").mkdirs();
    }
}
