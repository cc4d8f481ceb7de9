/*
 * Stores strings as UTF-8 files in an ACache folder under the app's cache directory, one file per
 * key. Write failures are printed and ignored, and a missing file or a read error gives null.
 */
package com.evterel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 字符串磁盘缓存, 存放在应用的缓存目录中
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		// The file name is the key's hashCode: the key "a" has hashCode 97, so its value is stored
		// in the file "97".
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		// Returns false when there was no file to delete.
		return file(key).delete();
	}
}
