/*
 * Checks the slide menu on a poem screen and the buttons inside it. The first test toggles the
 * panel with the handle and the menu key, then recreates the activity to see that the closed state
 * is kept. The second taps each button and checks the intent it starts by target class and extras,
 * and opens two of the pages to check their title, loaded asset and video button. Both tests call
 * loadBooks first, because the intents read poems from the shared actMain._Data.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.Poem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The slide menu and each of its buttons. */
public class MenuTest extends AppTestBase {

    @Test
    public void handleAndMenuKeyToggleThePanelAndItsStateOutlivesRecreation() throws Exception {
        loadBooks();
        // Navigated false with the first poem of the first book is the launch StartTest expects
        // from the main screen, and the panel starts open on it.
        Intent intent = new Intent(actMain._Data.Context, actPoem.class).putExtra("Navigated", false)
                .putExtra("poem", actMain._Data.Books.get(0).getListPoems().get(0));
        // A controller is kept rather than a started activity alone, so that recreate can be
        // called on it later.
        ActivityController<actPoem> controller = Robolectric.buildActivity(actPoem.class, intent).setup();
        actPoem poem = controller.get();
        assertTrue(poem.Actions.sliderPanel.isOpen());
        // The handle tap and the menu key both flip the same panel: open to closed, then back to
        // open.
        poem.findViewById(R.id.panelHandle).performClick();
        assertFalse(poem.Actions.sliderPanel.isOpen());
        poem.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(poem.Actions.sliderPanel.isOpen());
        // Closing it again means the recreated screen must bring back the closed state, not the
        // open state a fresh launch shows.
        poem.findViewById(R.id.panelHandle).performClick();

        // recreate runs the save-and-restore cycle, and controller.get then returns the new
        // instance.
        controller.recreate();
        assertFalse(controller.get().Actions.sliderPanel.isOpen());
    }

    @Test
    public void buttonsOpenBooksPagesGalleryAndInfo() throws Exception {
        actPoem poem = loadBooks();
        // The order matters: the button at index i must start actBook with bookNumber i + 1, so
        // ibBook1 opens book 1 and ibBook8 opens book 8.
        int[] books = { R.id.ibBook1, R.id.ibBook2, R.id.ibBook3, R.id.ibBook4, R.id.ibBook5, R.id.ibBook6,
                R.id.ibBook7, R.id.ibBook8 };
        for (int i = 0; i < books.length; i++) {
            Intent book = click(poem, books[i]);
            assertEquals(actBook.class.getName(), book.getComponent().getClassName());
            assertEquals(i + 1, book.getIntExtra("bookNumber", 0));
        }
        // -1 differs from every book number and from the default 0 given to getIntExtra, so this
        // passes only if the extra is set to -1.
        assertEquals(-1, click(poem, R.id.ibTumSiirlerImage).getIntExtra("bookNumber", 0));
        assertEquals(actGallery.class.getName(), click(poem, R.id.ibGaleriImage).getComponent().getClassName());
        assertEquals(actAbout.class.getName(), click(poem, R.id.btnInfo).getComponent().getClassName());

        actPoem life = start(click(poem, R.id.ibTarihceiHayatImage));
        assertEquals("Tarihçe-i Hayat", ((TextView) life.findViewById(R.id.tvTitle)).getText().toString());
        // This page is loaded by URL from the app's assets, so the shadow's last loaded URL is
        // checked rather than inline data.
        assertEquals("file:///android_asset/tarihce.htm", shadowOf((WebView) life.findViewById(R.id.wvDefault)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, life.findViewById(R.id.ibPlayVideo).getVisibility());
        // This page shows the video button, and the panel is closed on it.
        assertFalse(life.Actions.sliderPanel.isOpen());
        Intent video = click(life, R.id.ibPlayVideo);
        assertEquals(actVideo.class.getName(), video.getComponent().getClassName());
        // Only the path end is checked, so the host part of the video URL does not matter here.
        assertTrue(video.getStringExtra("videoUrl").endsWith("/Documentary/Documentary_Low.mp4"));

        Intent about = click(poem, R.id.ibHakkindaImage);
        Poem page = (Poem) about.getSerializableExtra("poem");
        assertEquals("file:///android_asset/hakkinda.htm", page.getLocalFileUrl());
        actPoem aboutPage = start(about);
        // The about page uses the same actPoem layout but hides the video button.
        assertEquals(View.GONE, aboutPage.findViewById(R.id.ibPlayVideo).getVisibility());
        assertTrue(((Poem) aboutPage.getIntent().getSerializableExtra("poem")).getContent().contains("<h3>Dijital Safahat</h3>"));
    }
}
