/*
 * Lists the poems of a single book, or of all books when bookNumber is -1, and filters them by
 * title through a search box. It reads the shared book data in actMain._Data, which must already
 * be loaded before this screen is opened. DataLoaded builds AllPoems once from each book's list
 * poems, and Search refills that same list with the poems whose search entry contains the query.
 * Each time, DataLoaded sorts AllPoems, rebinds the list, and a tap on a row opens that poem in
 * actPoem.
 */
package com.evmetec.safahat.root;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.Book;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.safahat.helpers.Poem;
import com.evmetec.safahat.helpers.SliderActions;
import com.evmetec.safahat.root.Adapters.AlphabeticalAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class actBook extends BaseActivity {

    /**
     * -1 stands for all books; any other value is a 1-based book index, so 1 selects Books.get(0).
     */
    int BookNumber = 0;
    EditText etSearch;
    ImageButton ibSearch;
    ListView lvPoems;
    List<Poem> AllPoems;
    String _SearchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (actMain._Data == null) {
            finish();
            ExitApplication();
        }

        Bundle b = getIntent().getExtras();
        if (b != null) {
            BookNumber = b.getInt("bookNumber");
            // A search text can arrive with the Intent; it is shown in the box but only applied
            // after a search is run.
            _SearchText = b.getString("searchText");
        }

        setContentView(R.layout.main);

        lvPoems = (ListView) findViewById(R.id.lvPoems);

        ibSearch = (ImageButton) findViewById(R.id.ibSearch);
        ibSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StandartSearch();
            }
        });

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setText(_SearchText);
        // The custom action key is given the IME_NULL id, which is the id the editor listener
        // below checks for.
        etSearch.setImeActionLabel("Search", EditorInfo.IME_NULL);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_NULL) {
                    StandartSearch();
                    handled = true;
                }
                return handled;
            }
        });

        Actions = new SliderActions(actBook.this);
        // Only constructed here; the instance is not kept by this activity.
        new PlayerActions(actBook.this);
        DataLoaded();
    }

    private void StandartSearch() {
        _SearchText = etSearch.getText().toString().trim();
        // At least three characters are needed after trimming; "ab" only shows the hint toast,
        // while "abc" runs the search.
        if (_SearchText.length() > 2) {
            Search();
        } else {
            Toast.makeText(getApplicationContext(), R.string.search_info, Toast.LENGTH_SHORT).show();
        }
    }

    private void Search() {

        List<Poem> allPoems = new ArrayList<Poem>();
        // Clearing in place keeps AllPoems non-null, so DataLoaded below skips rebuilding it and
        // shows only the matches.
        AllPoems.clear();

        List<Poem> searchPoems = new ArrayList<Poem>();

        if (BookNumber == -1) {
            for (Book book : actMain._Data.Books) {
                searchPoems.addAll(book.getSearchPoems());
                allPoems.addAll(book.getListPoems());
            }
        }
        else
        {
            // The same 1-based mapping as in DataLoaded: book 3 reads Books.get(2).
            searchPoems.addAll(actMain._Data.Books.get(BookNumber-1).getSearchPoems());
            allPoems.addAll(actMain._Data.Books.get(BookNumber-1).getListPoems());
        }

        Locale locale = new Locale("tr","TR");
        String lowerSearchText = _SearchText.toLowerCase(locale);

        // Each search entry is paired with the list entry at the same index across the
        // concatenated lists; a match at i adds allPoems.get(i), not the search entry itself.
        for (int i = 0; i < searchPoems.size(); i++) {
            Poem poem = searchPoems.get(i);
            String lowerPoemName = poem.getName().toLowerCase(locale);

            if (lowerPoemName.contains(lowerSearchText)) {
                AllPoems.add(allPoems.get(i));
            }
        }

        DataLoaded();
    }

    protected void DataLoaded() {

        // The full list is built only once; after that, calls reuse whatever Search left in
        // AllPoems.
        if (AllPoems == null) {
            AllPoems = new ArrayList<Poem>();

            if (BookNumber == -1) {
                for (Book book : actMain._Data.Books) {
                    AllPoems.addAll(book.getListPoems());
                }
            } else {

                AllPoems.addAll(actMain._Data.Books.get(BookNumber - 1).getListPoems());
            }
        }

        if (AllPoems.size() == 0)
        {
            // The "not found" toast appears only when a search text exists, so an empty book shows
            // no message on first load.
            if (_SearchText.length() > 0) {
                Toast.makeText(getApplicationContext(), R.string.siir_bulunamadi, Toast.LENGTH_SHORT).show();
            }
        }

        // Sorting uses Poem's natural ordering, and AlphabeticalAdapter receives the sorted list.
        Collections.sort(AllPoems);
        AlphabeticalAdapter adap = new AlphabeticalAdapter(this, AllPoems);
        lvPoems.setAdapter(adap);
        adap.notifyDataSetChanged();
        lvPoems.setFastScrollEnabled(true);
        lvPoems.setOnItemClickListener(ListViewItemClick);
    }

    private AdapterView.OnItemClickListener ListViewItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> data, View view, int pos, long id) {
            // Clears the static search text on actPoem before opening it, so the poem screen does
            // not reuse an earlier search.
            actPoem._SearchText = "";
            Intent intent = new Intent(getApplicationContext(), actPoem.class);

            intent.putExtra("poem", (Poem) data.getItemAtPosition(pos));
            startActivity(intent);
        }
    };
}
