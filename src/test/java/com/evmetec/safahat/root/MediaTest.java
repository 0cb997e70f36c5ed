/*
 * Drives the poem sound player, the documentary screen and the picture screen end to end,
 * answering each question dialog and waiting on the main looper for downloads. Some tests turn
 * Wi-Fi off to bring up the app's extra warning about mobile data. Tests that must act between a
 * download's start and its end hold the AsyncTasks and run them one at a time.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.PlayerActions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Poem sound, the documentary and the pictures, from the content server. */
public class MediaTest extends ServedTestBase {

    /**
     * MediaInfo(5000, 0) means a 5000 ms duration with no preparation delay, which is why the
     * duration text later reads 00:00:05.
     */
    @Before
    public void mediaInfo() {
        // The host's part: every sound the player opens lasts five seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Switches Wi-Fi through the system service, whose state decides whether the app adds its
     * Wi-Fi question.
     */
    static void wifi(Context context, boolean on) {
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    @Test
    public void soundAsksDownloadsAndPlaysInThePlayerBar() throws Exception {
        actPoem poem = loadBooks();
        wifi(poem, false);
        poem.findViewById(R.id.ibPlaySound).performClick();
        assertEquals("Şiirin ses dosyası indirilmeye başlanacaktır. Devam edilsin mi?", question());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // With Wi-Fi off, this second question follows the download question and must also be
        // accepted before anything downloads.
        assertEquals("Şu anda Wi-Fi bağlantınız açık değil. Devam edilsin mi?", question());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> PlayerActions.mediaPlayer != null);
        assertTrue(PlayerActions.mediaPlayer.isPlaying());
        assertTrue(PlayerActions.fileHelper.DownloadedFile.getName().endsWith(".mp3"));
        assertEquals(View.VISIBLE, poem.findViewById(R.id.player).getVisibility());
        TextView duration = poem.findViewById(R.id.tvDuration);
        waitFor(() -> "00:00:05".equals(duration.getText().toString()));

        click(poem, R.id.ibPlayPause);
        assertFalse(PlayerActions.mediaPlayer.isPlaying());
        click(poem, R.id.ibPlayPause);
        assertTrue(PlayerActions.mediaPlayer.isPlaying());
        View seekBar = poem.findViewById(R.id.sbProgress);
        ((SeekBar) seekBar).setProgress(3000);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> PlayerActions.mediaPlayer.getCurrentPosition() >= 3000);
        click(poem, R.id.ibPlayerOpenClose);
        assertEquals(View.GONE, poem.findViewById(R.id.llPlayer).getVisibility());
        click(poem, R.id.ibPlayerOpenClose);
        assertEquals(View.VISIBLE, poem.findViewById(R.id.llPlayer).getVisibility());
        // Stop releases the player and leaves the static field null, while the bar stays visible
        // until its own close button hides it.
        click(poem, R.id.ibStop);
        assertNull(PlayerActions.mediaPlayer);
        click(poem, R.id.ibClosePlayer);
        assertEquals(View.GONE, poem.findViewById(R.id.player).getVisibility());
    }

    @Test
    public void cachedSoundPlaysWithoutAskingAndAnotherPoemAsksWhileOnePlays() throws Exception {
        actPoem poem = loadBooks();
        // With Wi-Fi on, only the download question is asked before the sound plays.
        wifi(poem, true);
        poem.findViewById(R.id.ibPlaySound).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> PlayerActions.mediaPlayer != null);
        click(poem, R.id.ibStop);

        // No question to answer: the cached file plays at once.
        click(poem, R.id.ibPlaySound);
        assertTrue(PlayerActions.mediaPlayer.isPlaying());

        // A poem from the second book, whose sound is not yet cached, is opened while the first
        // poem still plays.
        actPoem other = start(new Intent(poem, actPoem.class).putExtra("poem", actMain._Data.Books.get(1).getListPoems().get(0)));
        other.findViewById(R.id.ibPlaySound).performClick();
        assertEquals("Şu anda oynayan bir şiir var. İptal etmek istediğinizden emin misiniz?", question());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming stops and clears the playing sound first; only then does the new poem's
        // download question appear.
        assertNull(PlayerActions.mediaPlayer);
        assertEquals("Şiirin ses dosyası indirilmeye başlanacaktır. Devam edilsin mi?", question());
    }

    /**
     * Counts live threads that are missing from the given snapshot and have a stack frame in
     * PlayerActions or any of its nested classes.
     */
    static long ticking(Set<Thread> others) {
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> !others.contains(t.getKey()) && Arrays.stream(t.getValue())
                .anyMatch(frame -> frame.getClassName().startsWith(PlayerActions.class.getName()))).count();
    }

    @Test
    public void playerBarStopsTickingWhenItsScreenIsDestroyed() throws Exception {
        actPoem first = loadBooks();
        // The snapshot is taken after the first screen is up, so only threads started by the
        // second screen's player bar are counted.
        Set<Thread> others = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        ActivityController<actPoem> poem = Robolectric.buildActivity(actPoem.class, first.getIntent()).setup();
        waitFor(() -> ticking(others) == 1);
        poem.pause().stop().destroy();
        waitFor(() -> ticking(others) == 0);
    }

    /**
     * Shared path to the documentary: through the life-story screen with Wi-Fi off, past the size
     * warning, stopping at the download-or-stream question.
     */
    static actVideo documentary() throws Exception {
        actPoem poem = loadBooks();
        actPoem life = start(click(poem, R.id.ibTarihceiHayatImage));
        wifi(life, false);
        actVideo video = start(click(life, R.id.ibPlayVideo));
        assertEquals("Şu anda Wi-Fi bağlantınız açık değil, video dosyasının boyutu büyük olabilir. Devam edilsin mi?", question());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Videoyu indirerek izlemek ister misiniz?", question());
        return video;
    }

    @Test
    public void documentaryDownloadsWithItsSizeThenPlays() throws Exception {
        actVideo screen = documentary();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        VideoView video = screen.findViewById(R.id.video);
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Max and progress are equal at 52, so the dialog reached its end before it closed.
        assertEquals(52, progress.getMax());
        assertEquals(52, progress.getProgress());
        assertFalse(progress.isShowing());
        // A file: URI shows the downloaded copy is playing rather than the stream.
        assertTrue(shadowOf(video).getVideoURIString().startsWith("file:"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Back, then the video button again: the downloaded file plays with no question.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        screen.onBackPressed();
        VideoView again = start(new Intent(screen.getIntent())).findViewById(R.id.video);
        // The same dialog object is still the latest one, so the second screen asked no question.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(shadowOf(video).getVideoURIString(), shadowOf(again).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(again).getCurrentVideoState());
    }

    @Test
    public void documentaryOpenedAgainMidDownloadPlaysThere() throws Exception {
        actPoem life = start(click(loadBooks(), R.id.ibTarihceiHayatImage));
        wifi(life, true);
        ActivityController<actVideo> first = Robolectric.buildActivity(actVideo.class, click(life, R.id.ibPlayVideo)).setup();
        // The first screen is built before the tasks are held, so only its download is held. That
        // screen is destroyed and a new one opened before the task runs, and the finished file
        // must reach the new screen.
        List<Runnable> tasks = holdTasks();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        first.pause().stop().destroy();
        VideoView video = start(new Intent(first.get().getIntent())).findViewById(R.id.video);
        tasks.get(0).run();
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().startsWith("file:"));
    }

    @Test
    public void documentaryStreamsWithoutDownloadingOrClosesOnCancel() throws Exception {
        actVideo screen = documentary();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        VideoView video = screen.findViewById(R.id.video);
        // Declining the download plays straight from the server URL.
        assertEquals("http://resources.content.example/Documentary/Documentary_Low.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        actVideo cancelled = documentary();
        // Cancelling the question dialog without pressing a button finishes the video screen.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitFor(cancelled::isFinishing);
    }

    /**
     * Sends two events at height 100: a down at fromX and, 100 ms later, an up at toX, with no
     * moves between. GestureImageView compares only the down and up points.
     */
    static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void pictureDownloadsAndSwipesWrapAround() throws Exception {
        actImage image = start(new Intent(RuntimeEnvironment.getApplication(), actImage.class)
                .putExtra("imagenumber", 4).putExtra("maxnumber", 4));
        waitFor(() -> image.gimDefault.getBitmap() != null);
        assertTrue(image.fileHelper.FileUrl.endsWith("/Images/Small/04.jpg"));
        // 250 to 20 is a leftward move of 230 pixels, which counts as a swipe while the view is
        // under 2300 pixels wide. From picture 4 of 4 it wraps forward to 01, and the rightward
        // swipe back wraps to 04.
        swipe(image.gimDefault, 250, 20);
        // The wait is on DownloadedFile rather than the bitmap, because the previous picture's
        // bitmap is already non-null.
        waitFor(() -> image.fileHelper.DownloadedFile != null);
        assertTrue(image.fileHelper.FileUrl.endsWith("/Images/Small/01.jpg"));
        swipe(image.gimDefault, 20, 250);
        waitFor(() -> image.fileHelper.DownloadedFile != null);
        assertTrue(image.fileHelper.FileUrl.endsWith("/Images/Small/04.jpg"));
        assertNotNull(image.gimDefault.getBitmap());
    }

    @Test
    public void swipeDuringADownloadLeavesTheNextPictureLoading() throws Exception {
        // With the tasks held, the first picture's download lands at index 0 and the download
        // started by the swipe at index 1.
        List<Runnable> tasks = holdTasks();
        actImage image = start(new Intent(RuntimeEnvironment.getApplication(), actImage.class)
                .putExtra("imagenumber", 1).putExtra("maxnumber", 4));
        swipe(image.gimDefault, 250, 20);
        tasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Running only the first download must leave the loading dialog up with no toast, since
        // the picture now wanted is the one in task 1.
        assertTrue(image.DataLoading.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        tasks.get(1).run();
        waitFor(() -> image.gimDefault.getBitmap() != null);
        assertTrue(image.fileHelper.DownloadedFile.getName().endsWith(".jpg"));
        assertFalse(image.DataLoading.isShowing());
    }
}
