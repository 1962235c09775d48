/*
 * Deletes the "libs" directory under external storage, or under "/sdcard" when storage is not
 * mounted, then records the "deleted_libs" flag so later launches skip the deletion.
 */
package com.syrovan.app;

import android.os.Environment;

import com.syrovan.utility.FileUtils;
import com.syrovan.utility.PrefsHelper;

import java.io.File;

final class DeleteLibsTask implements Runnable{

    final YunApplication outerApplication;

    DeleteLibsTask(YunApplication application) {
        outerApplication = application;
    }

    @Override
    public final void run() {
        try {
			String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString() : "/sdcard";
			String fullPath = path + File.separator + "libs";
			FileUtils.delete(fullPath);
			// The flag is written only if delete returns without throwing, so a failed attempt is
			// retried on the next launch.
			PrefsHelper.putBoolean("deleted_libs",true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
