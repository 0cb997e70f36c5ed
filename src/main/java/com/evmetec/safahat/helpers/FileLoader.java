package com.evmetec.safahat.helpers;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Gives the local file that a non-asset URL names: a file:// URL by its path, an absolute path as
 * it is, and a bare name in the app's files folder.
 */
public class FileLoader {
	private Context context;

	public FileLoader(Context context) {
		this.context = context;
	}
	public File GetFile(String url) {
		Uri uri = Uri.parse(url);
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		File file = new File(url);
		return file.isAbsolute() ? file : new File(context.getFilesDir(), url);
	}
}
