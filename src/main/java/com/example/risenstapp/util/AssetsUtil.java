/*
 * Checks whether a file name exists in the app's assets, either in the "font" folder or at the
 * root. Each method lists the folder, logs every entry, and compares each entry with the trimmed
 * name. Either method returns false when the name is not listed or the listing throws an
 * IOException.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.example.basiclibery.util.LogUtil;

import java.io.IOException;

public class AssetsUtil {


	/* 	判断assets/font目录下文件是否存在 */
	public  static boolean isFontAssetExists(Context context , String fileName) {
		AssetManager assetManager = context.getAssets();
		try {
			// AssetManager.list returns bare entry names inside "font", not full paths.
			String[] fileNames = assetManager.list("font");
			for (int i = 0; i < fileNames.length; i++) {
				LogUtil.e(fileNames[i]);
				// Only the argument is trimmed; the match is exact and case-sensitive.
				if (fileNames[i].equals(fileName.trim())) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/* 	判断assets根目录下文件是否存在 */
	public  static boolean isRootAssetExists(Context context , String fileName) {
		AssetManager assetManager = context.getAssets();
		try {
			// An empty path lists the top level of the assets folder.
			String[] fileNames = assetManager.list("");
			for (int i = 0; i < fileNames.length; i++) {
				LogUtil.e(fileNames[i]);
				if (fileNames[i].equals(fileName.trim())) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}




}
