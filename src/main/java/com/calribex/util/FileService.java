/*
 * Saves and reads whole UTF-8 text files by name in the app's internal files directory.
 */
package com.calribex.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 账号文件的读写: 存在应用自己的目录, 别的应用读不到.
 */
public class FileService {
	private Context context;

	public FileService(Context context) {
		this.context = context;
	}

	private File file(String filename) {
		return new File(context.getFilesDir(), filename);
	}

	public void saveToFile(String filename, String content) {
		// Replaces any existing content. I/O errors are printed and swallowed, so callers cannot
		// tell that a save failed.
		try (FileOutputStream out = new FileOutputStream(file(filename))) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 文件内容, 没有文件时为 null */
	public String readFromFile(String filename) {
		File f = file(filename);
		if (!f.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(f)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A failed read also returns null, so callers cannot tell it apart from a missing
			// file.
			e.printStackTrace();
			return null;
		}
	}
}
