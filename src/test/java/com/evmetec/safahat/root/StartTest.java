/*
 * Covers start-up: the splash screen moving to the main screen on touch, and the main screen
 * loading every book behind a progress dialog and then opening the first poem. It also covers the
 * failure path when a book file cannot be read. Background work is awaited with waitFor. In the
 * failure test it is held with holdTasks and run by hand, so a book can be broken first.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.Book;
import com.evmetec.safahat.helpers.Poem;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainOnTouch() throws Exception {
        actSplash splash = Robolectric.buildActivity(actSplash.class).setup().get();
        assertTrue(splash.findViewById(R.id.RootView) != null);
        // A down touch at 0,0 starts the switch; the splash thread is joined for up to one second
        // before the started intent is read.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        splash.splash.join(1000);
        Intent intent = nextStarted();
        assertEquals(actMain.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainLoadsTheBooksAndOpensTheFirstPoem() throws Exception {
        Robolectric.buildActivity(actMain.class).setup();
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertEquals("Kitaplar yükleniyor…", shadowOf(dialog).getMessage().toString());
        Intent[] poem = new Intent[1];
        // Polls until some activity start shows up; a one-slot array lets the lambda keep the
        // intent it found.
        waitFor(() -> (poem[0] = nextStarted()) != null);

        assertTrue(actMain._Data.IsDataLoaded);
        assertFalse(dialog.isShowing());
        // All 8 books must hold 3 listed poems and 3 search poems, and the first search poem has
        // type 1.
        assertEquals(8, actMain._Data.Books.size());
        for (Book book : actMain._Data.Books) {
            assertEquals(3, book.getListPoems().size());
            assertEquals(3, book.getSearchPoems().size());
            assertEquals(1, book.getSearchPoems().get(0).getType());
        }
        // The default is true, so this passes only if Navigated is present and false.
        assertFalse(poem[0].getBooleanExtra("Navigated", true));

        assertEquals("Sabah Rüzgârı", ((Poem) poem[0].getSerializableExtra("poem")).getName());
        assertTrue(((actPoem) start(poem[0])).Actions.sliderPanel.isOpen());
    }

    @Test
    public void booksThatFailToLoadSaySo() throws Exception {
        // Holding the tasks keeps the load from running before the first book is replaced with one
        // whose file is missing.
        List<Runnable> tasks = holdTasks();
        Robolectric.buildActivity(actMain.class).setup();
        actMain._Data.Books.set(0, new Book("file://android_asset/missing.xml"));
        tasks.get(0).run();
        // Idling the main looper runs the results posted back from the task, so the toast and the
        // dialog dismissal happen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitaplar yüklenemedi.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        // After the failure, no poem screen is started.
        assertNull(nextStarted());
    }
}
