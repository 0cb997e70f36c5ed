/*
 * Receives the local file once downloaded or found cached.
 */
package com.evmetec.tools.filehelper;

import java.io.File;

public interface FileDownloadedListener {
	public void onDownloaded(File file);
}
