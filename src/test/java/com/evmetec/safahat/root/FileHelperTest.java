/*
 * Exercises FileHelper against the served stub files. It checks the name of the cache file, an
 * immediate answer from a file already cached, a cancel followed by a retry, and the progress
 * reported during a download. Every helper is built on an about screen so that it has a live
 * activity as its context.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmetec.tools.filehelper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** FileHelper's rules: the cache file's name, a cached file, a cancel, and the progress. */
public class FileHelperTest extends ServedTestBase {

    static final String SOUND = "http://resources.content.example/Vocalization/b1p1.mp3";
    static final String VIDEO = "http://resources.content.example/Documentary/Documentary_Low.mp4";

    /**
     * The about screen serves only as an activity for FileHelper's context. A null url leaves the
     * url to be passed to Download instead.
     */
    static FileHelper helper(String url) {
        return new FileHelper(Robolectric.buildActivity(actAbout.class).setup().get(), url);
    }

    @Test
    public void cacheFileIsNamedByUnpaddedMd5HexAndTheUrlsExtension() throws Exception {
        FileHelper helper = helper(null);
        helper.Download(SOUND);
        waitFor(() -> helper.DownloadedFile != null);
        // The MD5 holds the bytes 0b and 03, written as "b" and "3".
        assertEquals("403fb6edff25e3497d231443589a73.mp3", helper.DownloadedFile.getName());
        // The cached copy must be exactly as long as the stub file it was served from.
        assertEquals(new File("stubs/files/Vocalization/b1p1.mp3").length(), helper.DownloadedFile.length());
    }

    @Test
    public void cachedFileAnswersAtOnceWithoutDownloading() throws Exception {
        // With the server stopped, Download can only be satisfied by the 300 bytes written below,
        // so the callback proves the cache was read.
        server.stop(0);
        FileHelper helper = helper(SOUND);
        File cached = new File(helper.CacheDirectory, "403fb6edff25e3497d231443589a73.mp3");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300]);
        }
        List<File> answered = new ArrayList<File>();
        helper.setOnFileDownloaded(answered::add);
        assertTrue(helper.IsFileExist());
        // This path answers before Download returns: the callback has already fired, progress
        // reads 100, the total is the 300 bytes written, and nothing is left downloading.
        helper.Download();
        assertEquals(cached, answered.get(0));
        assertEquals(100, helper.Progress);
        assertEquals(300, helper.TotalFileLength);
        assertFalse(helper.Downloading);
    }

    @Test
    public void cancelDeletesThePartialFileAndALaterDownloadStillWorks() throws Exception {
        // Holding the tasks lets the cancel flag be set before the download body runs;
        // tasks.get(0) is that first download.
        List<Runnable> tasks = holdTasks();
        FileHelper helper = helper(VIDEO);
        helper.Download();
        // As the picture screen's dialog does while the download runs.
        helper.Cancel = true;
        tasks.get(0).run();
        waitFor(() -> helper.Error != null);
        // A cancelled download ends with the error text ERROR, no downloaded file, and no cache
        // file left behind.
        assertEquals("ERROR", helper.Error);
        assertNull(helper.DownloadedFile);
        assertFalse(helper.IsFileExist());

        // The retry queues a second task at index 1, and it must succeed even though the earlier
        // one was cancelled.
        helper.Download();
        tasks.get(1).run();
        waitFor(() -> helper.DownloadedFile != null);
        assertTrue(helper.IsFileExist());
    }

    @Test
    public void progressIsThePercentOfTheContentLength() throws Exception {
        FileHelper helper = helper(VIDEO);
        List<Integer> progress = new ArrayList<Integer>();
        long[] total = new long[1];
        helper.setOnFileDownloadStarted(length -> total[0] = length);
        helper.setOnFileDownloading((downloaded, length, percent) -> progress.add(percent));
        helper.Download();
        waitFor(() -> helper.DownloadedFile != null);
        assertEquals(new File("stubs/files/Documentary/Documentary_Low.mp4").length(), total[0]);
        // The first report comes early, under ten percent, and the reports never fall before
        // ending at exactly 100.
        assertTrue(progress.get(0) < 10);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i - 1) <= progress.get(i));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(100, helper.Progress);
    }
}
