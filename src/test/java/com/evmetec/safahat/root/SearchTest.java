/*
 * Drives a search from the poem menu's search box into actSearch. It then opens hits and checks
 * the poem's search copy: the anchors around each match, the match count, and the step buttons
 * that jump between anchors. search starts the screen, hit opens a listed poem and returns the
 * Poem from the intent the click started, and anchor builds the expected markup. The static
 * actPoem._SearchText and actPoem.CurrentSearch carry the last search across screens, so the tests
 * read them right after a hit.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.Poem;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search from the menu or the search screen, and stepping through a hit. */
public class SearchTest extends AppTestBase {

    /**
     * Types the words into the poem menu's box, taps search and starts the resulting actSearch.
     * The list is read only after the loading dialog has closed.
     */
    static actSearch search(String words) throws Exception {
        actPoem poem = loadBooks();
        ((EditText) poem.findViewById(R.id.etGeneralSearch)).setText(words);
        actSearch search = start(click(poem, R.id.ibGeneralSearch));
        waitFor(() -> !search.DataLoading.isShowing());
        return search;
    }

    /**
     * Finds the row whose poem name equals name exactly, clicks it and returns the Poem carried by
     * the started intent. An unlisted name throws AssertionError naming it.
     */
    static Poem hit(actSearch search, String name) {
        ListView list = search.findViewById(R.id.lvPoems);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Poem) list.getItemAtPosition(i)).getName().equals(name)) {
                // No row view is passed; position and id are both i.
                list.performItemClick(null, i, i);
                return (Poem) nextStarted().getSerializableExtra("poem");
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Builds the markup expected around the nth match, numbered from 1: anchor(2, "rüzgâr") gives
     * <a name="search_2" class="search">rüzgâr</a>.
     */
    static String anchor(int n, String word) {
        return "<a name=\"search_" + n + "\" class=\"search\">" + word + "</a>";
    }

    @Test
    public void menuSearchListsPoemsWhoseNameOrTextHoldsTheWords() throws Exception {
        // "rüzgar" without the circumflex matches both "Rüzgâr" and "rüzgâr", and both poems are
        // listed in this order.
        actSearch search = search("rüzgar");
        assertEquals(Arrays.asList("Kâğıt Gemiler", "Sabah Rüzgârı"), ListTest.names(search.findViewById(R.id.lvPoems)));
        Poem poem = hit(search, "Sabah Rüzgârı");
        assertEquals("rüzgar", actPoem._SearchText);
        // Opening a hit stores the typed text and resets the step index to 0.
        assertEquals(0, actPoem.CurrentSearch);
        // Found only in the search copy: the anchors stand around the listed text's words.
        assertEquals("<p>" + anchor(1, "Rüzgâr") + " eser sabahın ilk ışığında,<br/>Hâlâ uyur şehir, "
                + anchor(2, "rüzgâr") + " bilir yolunu.</p>", poem.getSearchContent());
        // The count equals the number of anchors placed in the search copy.
        assertEquals(2, poem.getSearchCount());
    }

    @Test
    public void searchLowersInTurkishAndAnchorsEachMatchInTheListedText() throws Exception {
        actSearch search = search("ILIK");
        Poem poem = hit(search, "Irmak Boyu");
        assertTrue(poem.getSearchContent().startsWith("<p>Irmak akar " + anchor(1, "ılık") + " " + anchor(2, "ılık") + " ovaya,<br/>İnci gibi"));
        ((EditText) search.findViewById(R.id.etSearch)).setText("İNCİ");
        click(search, R.id.ibSearch);
        assertEquals(1, hit(search, "Irmak Boyu").getSearchCount());
    }

    @Test
    public void tooShortOrNotFoundSearchesSayWhy() throws Exception {
        actPoem poem = loadBooks();
        ((EditText) poem.findViewById(R.id.etGeneralSearch)).setText("ab");
        // Two characters are fewer than the minimum of 3, so nothing starts and a toast explains
        // why.
        assertNull(click(poem, R.id.ibGeneralSearch));
        assertEquals("Arama için en az 3 karakter giriniz.", ShadowToast.getTextOfLatestToast());

        // With no hit, a toast names the word and the search screen finishes itself.
        actSearch search = search("xyzq");
        assertEquals("xyzq kelimesine ait sonuç bulunamadı.", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void hitShowsItsCountAndStepsThroughTheAnchorsWithWrapAround() throws Exception {
        actSearch search = search("rüzgar");
        actPoem poem = start(new Intent(search, actPoem.class).putExtra("poem", hit(search, "Sabah Rüzgârı")));
        assertEquals("rüzgar için 2 sonuç bulundu", ((TextView) poem.findViewById(R.id.tvSearchTitle)).getText().toString());
        // The page holds the last anchor, so both matches are in the loaded copy.
        assertTrue(shadowOf((WebView) poem.findViewById(R.id.wvDefault)).getLastLoadDataWithBaseURL().data.contains(anchor(2, "rüzgâr")));
        WebView web = poem.findViewById(R.id.wvDefault);
        String[] steps = new String[4];
        // Trace with two anchors, starting at index 0: previous wraps to search_2, next gives
        // search_1, next search_2, next wraps back to search_1. Each step loads the page's base
        // URL app:myhtml with the anchor as fragment.
        int[] buttons = { R.id.ibOnceki, R.id.ibSonraki, R.id.ibSonraki, R.id.ibSonraki };
        for (int i = 0; i < buttons.length; i++) {
            click(poem, buttons[i]);
            steps[i] = shadowOf(web).getLastLoadedUrl();
        }
        assertEquals(Arrays.asList("app:myhtml#search_2", "app:myhtml#search_1", "app:myhtml#search_2", "app:myhtml#search_1"),
                Arrays.asList(steps));
    }

    @Test
    public void titleOnlyHitHasNoStepButtonsEvenAfterAnEarlierTextHit() throws Exception {
        actSearch search = search("ırmak");
        // "ırmak" is found once in the text, which sets a count before the title-only search.
        assertEquals(1, hit(search, "Irmak Boyu").getSearchCount());
        ((EditText) search.findViewById(R.id.etSearch)).setText("boyu");
        click(search, R.id.ibSearch);
        actPoem poem = start(new Intent(search, actPoem.class).putExtra("poem", hit(search, "Irmak Boyu")));
        // "boyu" is only in the title, so the heading shows the title-only message and the step
        // buttons stay hidden; the earlier text hit must not carry over.
        assertEquals("boyu için başlıkta sonuç bulundu", ((TextView) poem.findViewById(R.id.tvSearchTitle)).getText().toString());
        assertEquals(View.GONE, poem.findViewById(R.id.llSearchButtons).getVisibility());
    }
}
