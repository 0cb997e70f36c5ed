/*
 * Exercises actPoem on the first poem that loadBooks returns. It checks the title and the HTML put
 * into the WebView, and the two choices of the share dialog: the whole poem, or the clipboard. It
 * also checks back on the first poem, on another poem and on the main screen. Dialogs are answered
 * with clickDialog, and started activities are read back with nextStarted.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reading, sharing and leaving a poem, and stepping through a search hit. */
public class PoemTest extends AppTestBase {

    @Test
    public void poemShowsTitleTextAndButtonsByItsFlags() throws Exception {
        actPoem poem = loadBooks();
        // The title joins the poem name and its book label with a slash.
        assertEquals("Sabah Rüzgârı / 1. Kitap", ((TextView) poem.findViewById(R.id.tvTitle)).getText().toString());
        // The poem is loaded as data with a base URL, not as a URL, so the page is read from the
        // shadow's last loadDataWithBaseURL call; line breaks appear as br tags.
        String page = shadowOf((WebView) poem.findViewById(R.id.wvDefault)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<body><p>Rüzgâr eser sabahın ilk ışığında,<br/>Hâlâ uyur şehir"));
        // The buttons follow the poem's flags: this poem has sound and no video, and no search
        // title shows because it was not opened from a search hit.
        assertEquals(View.VISIBLE, poem.findViewById(R.id.ibPlaySound).getVisibility());
        assertEquals(View.GONE, poem.findViewById(R.id.ibPlayVideo).getVisibility());
        assertEquals(View.GONE, poem.findViewById(R.id.llSearchTitle).getVisibility());
    }

    @Test
    public void shareSendsTheWholePoemOrTheClipboard() throws Exception {
        actPoem poem = loadBooks();
        poem.findViewById(R.id.ibShare).performClick();
        // The positive button shares the whole poem through a chooser that wraps an ACTION_SEND
        // intent.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the plain poem, with the br breaks turned into newlines; trim drops
        // whitespace at either end.
        assertEquals("Rüzgâr eser sabahın ilk ışığında,\nHâlâ uyur şehir, rüzgâr bilir yolunu.",
                send.getStringExtra(Intent.EXTRA_TEXT).trim());

        poem.findViewById(R.id.ibShare).performClick();
        // The negative button shares the clipboard instead; while the clipboard is empty nothing
        // starts and a toast explains why.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted());
        assertEquals("Hafızada kopyalanmış veri bulunamadı.", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) poem.getSystemService(Context.CLIPBOARD_SERVICE);
        // With a clip set, the negative button shares exactly the clip text.
        clipboard.setPrimaryClip(ClipData.newPlainText("poem", "Hâlâ uyur şehir"));
        poem.findViewById(R.id.ibShare).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hâlâ uyur şehir", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksOnTheFirstPoemAndGoesBackElsewhere() throws Exception {
        actPoem first = loadBooks();
        // On the first poem, back asks a question instead of finishing.
        first.onBackPressed();
        assertEquals(false, first.isFinishing());
        assertEquals("Dijital Safahat kapanacak. Emin misiniz?", question());
        // The first poem of the third book is not the first poem, so back on it finishes at once.
        Intent intent = new Intent(first, actPoem.class).putExtra("poem", actMain._Data.Books.get(2).getListPoems().get(0));
        actPoem other = start(intent);
        other.onBackPressed();
        assertTrue(other.isFinishing());

        first.onBackPressed();
        // Confirming on the first poem finishes it and every activity held in
        // BaseActivity.Activities.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());
        for (Activity activity : BaseActivity.Activities) {
            assertTrue(activity.isFinishing());
        }

        // On the main screen, back moves the task to the background instead of finishing.
        ActivityController<actMain> main = Robolectric.buildActivity(actMain.class).setup();
        main.get().onBackPressed();
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
    }
}
