package com.evmetec.tools.filehelper;

/**
 * Runs on the handler's thread; totallength is the response's content length in bytes.
 */
public interface FileDownloadStartedListener {
	public void onStarted(long totallength);
}
