/*
 * Receives byte counts and percent as each chunk arrives.
 */
package com.evmetec.tools.filehelper;

public interface FileDownloadingListener {
	public void onDownloading(long downloadedLength,long totalFileLength,int progress);
}
