package com.evmetec.tools.filehelper;

/**
 * Runs on the handler's thread; totalLength is the response's content length in bytes.
 */
public interface FileDownloadStartedListener {
	public void onStarted(long totalLength);
}
