/*
 * Deletes a file, or a directory with everything under it, depth first.
 */
package com.syrovan.utility;

import java.io.File;

/**
 * 文件操作帮助类
 */
public final class FileUtils {
	/**
	 * 删除文件，或目录及其中的全部内容
	 */
	public static void delete(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, so recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Runs after the children are gone, since a non-empty directory cannot be deleted; a
		// failed delete is ignored.
		file.delete();
	}
}
