/*
 * Checks three poem lists: a single book's list, the all-poems list (opened with book number -1),
 * and the left list that large screens show on the poem screen. The helpers read the names a
 * ListView holds, and type text into a field and press its search button. openBook loads the books
 * through the main screen first, so the shared data exists before the book screen starts.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.Data;
import com.evmetec.safahat.helpers.Poem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A book's list, all poems and the left list, with their title filters. */
public class ListTest extends AppTestBase {

    /**
     * Reads the Poem items through the list's adapter, so it sees exactly what is shown after any
     * filter.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Poem) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /**
     * click idles the main looper after the press, so the list returned already holds the filtered
     * result.
     */
    static ListView filter(Activity screen, int field, int button, String text, int list) {
        ((EditText) screen.findViewById(field)).setText(text);
        click(screen, button);
        return screen.findViewById(list);
    }

    static actBook openBook(int number) throws Exception {
        loadBooks();
        // Starting the screen directly lets any book number be chosen, including -1; the context
        // comes from the loaded data.
        return start(new Intent(actMain._Data.Context, actBook.class).putExtra("bookNumber", number).putExtra("searchText", ""));
    }

    @Test
    public void bookListsItsPoemsInTurkishOrderAndOpensOne() throws Exception {
        actBook book = openBook(1);
        ListView list = book.findViewById(R.id.lvPoems);
        assertEquals(Arrays.asList("Çınar Altında", "Irmak Boyu", "Sabah Rüzgârı"), names(list));
        list.performItemClick(null, 1, 1);
        Intent poem = nextStarted();
        assertEquals("Irmak Boyu", ((Poem) poem.getSerializableExtra("poem")).getName());
    }

    @Test
    public void titleFilterNeedsThreeCharactersLowersInTurkishAndSaysWhenNothingMatches() throws Exception {
        actBook book = openBook(4);
        assertEquals(Arrays.asList("Ilgın"), names(filter(book, R.id.etSearch, R.id.ibSearch, "ILGIN", R.id.lvPoems)));
        // Four characters with the spaces, but it is still refused, so the text is trimmed to "ab"
        // before the length check.
        filter(book, R.id.etSearch, R.id.ibSearch, " ab ", R.id.lvPoems);
        assertEquals("Arama için en az 3 karakter giriniz.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, filter(book, R.id.etSearch, R.id.ibSearch, "liman", R.id.lvPoems).getCount());
        assertEquals("Şiir bulunamadı.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allPoemsListsEveryBookAndFiltersThroughTheSearchCopies() throws Exception {
        actBook all = openBook(-1);
        assertEquals(24, ((ListView) all.findViewById(R.id.lvPoems)).getCount());
        // "kağıt" is only in the search copy's name; the listed poem at the same index is shown.
        assertEquals(Arrays.asList("Kâğıt Gemiler"), names(filter(all, R.id.etSearch, R.id.ibSearch, "kağıt", R.id.lvPoems)));
    }

    @Test
    @Config(qualifiers = "large")
    public void leftListOnLargeScreensFiltersAndOpensPoems() throws Exception {
        actPoem poem = loadBooks();
        ListView left = poem.findViewById(R.id.lvAllPoems);
        assertEquals(24, left.getCount());
        assertEquals("Âşık", names(left).get(0));
        filter(poem, R.id.etLeftSearch, R.id.ibLeftSearch, "ab", R.id.lvAllPoems);
        assertEquals("Arama için en az 3 karakter giriniz.", ShadowToast.getTextOfLatestToast());
        // IRMAK lowered in Turkish is ırmak, which is why it matches Irmak Boyu.
        assertEquals(Arrays.asList("Irmak Boyu"), names(filter(poem, R.id.etLeftSearch, R.id.ibLeftSearch, "IRMAK", R.id.lvAllPoems)));
        left.performItemClick(null, 0, 0);
        assertEquals("Irmak Boyu", ((Poem) nextStarted().getSerializableExtra("poem")).getName());
        // Cleared text: the next screen lists every poem again.
        filter(poem, R.id.etLeftSearch, R.id.ibLeftSearch, "", R.id.lvAllPoems);
        // Starting a copy of the screen's own intent shows that the emptied filter carries over to
        // the next poem screen.
        assertEquals(24, ((ListView) start(new Intent(poem.getIntent())).findViewById(R.id.lvAllPoems)).getCount());
    }

    @Test
    @Config(qualifiers = "large")
    public void leftSearchWhileTheBooksLoadFindsNothingYet() throws Exception {
        // A fresh Data whose books have not been loaded models the moment before loading ends. The
        // left search must then report no match rather than fail.
        actMain._Data = new Data(RuntimeEnvironment.getApplication());
        Poem page = new Poem();
        page.setName("Dijital Safahat");
        actPoem poem = start(new Intent(actMain._Data.Context, actPoem.class).putExtra("poem", page));
        assertEquals(0, filter(poem, R.id.etLeftSearch, R.id.ibLeftSearch, "IRMAK", R.id.lvAllPoems).getCount());
        assertEquals("Şiir bulunamadı.", ShadowToast.getTextOfLatestToast());
    }
}
