/*
 * Wires the navigation views of whichever screen hosts it: a slide-out panel with eight book
 * buttons, info, history, gallery, about and search buttons, and an optional left panel that lists
 * poems and filters them by name. Each constructor stores the activity and calls Bind, which finds
 * the views and attaches listeners; the listeners start other activities, passing book numbers or
 * a Poem as extras. Filtering reads the books in actMain._Data and keeps the matches in the static
 * AllPoems. DataLoaded then sorts that list and hands it to an AlphabeticalAdapter on lvAllPoems.
 * AllPoems and _SearchText are static, so every instance on every screen shares them.
 */
package com.evmetec.safahat.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetec.safahat.R;
import com.evmetec.safahat.root.Adapters.AlphabeticalAdapter;
import com.evmetec.safahat.root.actAbout;
import com.evmetec.safahat.root.actBook;
import com.evmetec.safahat.root.actGallery;
import com.evmetec.safahat.root.actMain;
import com.evmetec.safahat.root.actPoem;
import com.evmetec.safahat.root.actSearch;
import com.evmetec.tools.panel.Panel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SliderActions {

    /**
     * Stays null when the layout has no slidePanel view; Bind then skips all slider wiring.
     */
    public Panel sliderPanel;

    Activity _activity;
    /**
     * Passed to sliderPanel.setOpen in Bind. Only the two-argument constructor sets it, so the
     * one-argument constructor leaves it false.
     */
    public boolean _openPanel = false;

    EditText etGeneralSearch;
    ListView lvAllPoems;
    /**
     * Shared by all instances and activities. It is created by DataLoaded when null, replaced by
     * each search, and sorted in place.
     */
    public static List<Poem> AllPoems;
    /**
     * Last left-panel keyword, shared by all instances. Each Bind writes it back into both search
     * boxes, and Bind's own call to Search filters by it.
     */
    public static String _SearchText = "";

    public SliderActions(Activity activity)
    {
        this._activity = activity;
        Bind();
    }
    public SliderActions(Activity activity,boolean openPanel)
    {
        this._activity = activity;
        this._openPanel = openPanel;
        Bind();
    }
    /**
     * Runs two independent blocks, one when slidePanel exists and one when leftPanel exists.
     * Inside each block, every looked-up view except ibTumSiirlerImage is used without a null
     * check. A layout that has the panel but lacks one of those views therefore throws a
     * NullPointerException.
     */
    public void Bind()
    {
        sliderPanel = (Panel) _activity.findViewById(R.id.slidePanel);

        if(sliderPanel != null)
        {
            sliderPanel.setOpen(_openPanel, false);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                _activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            ImageButton ibBook1 = (ImageButton) _activity.findViewById(R.id.ibBook1);
            ImageButton ibBook2 = (ImageButton) _activity.findViewById(R.id.ibBook2);
            ImageButton ibBook3 = (ImageButton) _activity.findViewById(R.id.ibBook3);
            ImageButton ibBook4 = (ImageButton) _activity.findViewById(R.id.ibBook4);
            ImageButton ibBook5 = (ImageButton) _activity.findViewById(R.id.ibBook5);
            ImageButton ibBook6 = (ImageButton) _activity.findViewById(R.id.ibBook6);
            ImageButton ibBook7 = (ImageButton) _activity.findViewById(R.id.ibBook7);
            ImageButton ibBook8 = (ImageButton) _activity.findViewById(R.id.ibBook8);
            ImageButton ibGeneralSearch = (ImageButton) _activity.findViewById(R.id.ibGeneralSearch);

            etGeneralSearch = (EditText) _activity.findViewById(R.id.etGeneralSearch);
            etGeneralSearch.setText(_SearchText);
            etGeneralSearch.clearFocus();
            etGeneralSearch.setImeActionLabel("Search", EditorInfo.IME_NULL);
            etGeneralSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            etGeneralSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean consumed = false;
                    // The custom "Search" label is registered under IME_NULL, and that is the only
                    // id handled here. Other action ids are not consumed.
                    if (actionId == EditorInfo.IME_NULL) {
                        GeneralSearch();
                        consumed = true;
                    }
                    return consumed;
                }
            });

            // One handler serves the search icon and the info, history, gallery, about and
            // all-poems buttons; it dispatches on the clicked view's id.
            ibGeneralSearch.setOnClickListener(OtherButtonsClickHandler);
            ImageButton ibTarihceiHayatImage = (ImageButton) _activity.findViewById(R.id.ibTarihceiHayatImage);
            ImageButton ibGaleriImage = (ImageButton) _activity.findViewById(R.id.ibGaleriImage);
            ImageButton ibTumSiirlerImage = (ImageButton) _activity.findViewById(R.id.ibTumSiirlerImage);
            ImageButton ibHakkindaImage = (ImageButton) _activity.findViewById(R.id.ibHakkindaImage);
            Button btnInfo = (Button) _activity.findViewById(R.id.btnInfo);
            btnInfo.setOnClickListener(OtherButtonsClickHandler);
            ibTarihceiHayatImage.setOnClickListener(OtherButtonsClickHandler);
            ibGaleriImage.setOnClickListener(OtherButtonsClickHandler);
            ibHakkindaImage.setOnClickListener(OtherButtonsClickHandler);
            // The only optional view, so layouts without the all-poems button still bind.
            if (ibTumSiirlerImage != null)
                ibTumSiirlerImage.setOnClickListener(OtherButtonsClickHandler);


            // All eight share BookClickHandler, which turns the clicked id into book number 1 to
            // 8.
            ibBook1.setOnClickListener(BookClickHandler);
            ibBook2.setOnClickListener(BookClickHandler);
            ibBook3.setOnClickListener(BookClickHandler);
            ibBook4.setOnClickListener(BookClickHandler);
            ibBook5.setOnClickListener(BookClickHandler);
            ibBook6.setOnClickListener(BookClickHandler);
            ibBook7.setOnClickListener(BookClickHandler);
            ibBook8.setOnClickListener(BookClickHandler);
        }


        if (_activity.findViewById(R.id.leftPanel) != null)
        {
            final EditText etLeftSearch = (EditText) _activity.findViewById(R.id.etLeftSearch);
            etLeftSearch.setText(_SearchText);
            etLeftSearch.clearFocus();
            etLeftSearch.setImeActionLabel("Search", EditorInfo.IME_NULL);
            etLeftSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            etLeftSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean consumed = false;
                    if (actionId == EditorInfo.IME_NULL) {
                        // Trimming happens before the length check in LeftSearch, so "  ab  "
                        // counts as two characters and is rejected.
                        LeftSearch(etLeftSearch.getText().toString().trim());
                        consumed = true;
                    }
                    return consumed;
                }
            });
            lvAllPoems = (ListView) _activity.findViewById(R.id.lvAllPoems);
            ImageButton ibLeftSearch = (ImageButton) _activity.findViewById(R.id.ibLeftSearch);
            ibLeftSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeftSearch(etLeftSearch.getText().toString().trim());
                }
            });

            // Lists poems at once only when the book data has loaded; otherwise the list view gets
            // no adapter here.
            if (actMain._Data != null && actMain._Data.IsDataLoaded)
                Search();
        }
    }
    /**
     * The keyword is stored in the shared _SearchText before the length check, so even a rejected
     * keyword is written back into the boxes by the next Bind. Only more than two characters run
     * Search: "gül" searches, while "gü" shows the search_info toast. An empty keyword is rejected
     * too, so this path never reaches Search's reset branch; only Bind's call can, when
     * _SearchText is empty.
     */
    private void LeftSearch(String keyword)
    {
        _SearchText = keyword;
        if (_SearchText.length() > 2)
        {
            Search();
        }
        else
            Toast.makeText(_activity.getApplicationContext(), R.string.search_info, Toast.LENGTH_SHORT).show();
    }
    public void Search() {
        // Empty text drops the last matches, so DataLoaded lists every poem again. Other text
        // fills a new list, which may be empty while the books are still loading.
        if (_SearchText.length() > 0 ) {
            List<Poem> allPoems = new ArrayList<Poem>();
            // AllPoems gets a fresh list rather than being cleared, so an adapter built from the
            // old list keeps its own items.
            AllPoems = new ArrayList<Poem>();
            List<Poem> searchPoems = new ArrayList<Poem>();
            // Requires actMain._Data to be non-null, which Bind checks before its own call.
            for (Book book : actMain._Data.Books) {
                searchPoems.addAll(book.getSearchPoems());
                allPoems.addAll(book.getListPoems());
            }
            Locale locale = new Locale("tr", "TR");
            // Both sides are lower-cased with Turkish rules, where "I" becomes dotless "ı" and "İ"
            // becomes "i". Typing "IŞIK" therefore matches a name containing "ışık".
            String lowerSearchText = _SearchText.toLowerCase(locale);
            String lowerPoemName;
            // The two lists are matched by position: the name of the i-th search poem is tested,
            // but the i-th list poem is added. This relies on each book's getSearchPoems and
            // getListPoems giving the same count in the same order.
            for(int i=0;i<searchPoems.size(); i++)
            {
                Poem poem = searchPoems.get(i);
                lowerPoemName = poem.getName().toLowerCase(locale);
                // A substring test anywhere in the name: "dua" matches both "Dua" and "Son Dua".
                if(lowerPoemName.contains(lowerSearchText))
                    AllPoems.add(allPoems.get(i));
            }
        }
        else
            AllPoems = null;
        DataLoaded();
    }
    /**
     * Does nothing on screens without a left panel. A null AllPoems is rebuilt from every book's
     * list poems, which is how an empty search shows all poems.
     */
    private void DataLoaded() {
        if (_activity.findViewById(R.id.leftPanel) != null)
        {
            if(AllPoems == null) {
                AllPoems = new ArrayList<>();
                for (Book book : actMain._Data.Books) {
                    AllPoems.addAll(book.getListPoems());
                }
            }
            // The not-found toast appears only for a non-empty search; an empty list with empty
            // search text is shown without it.
            if(AllPoems.size()==0 && _SearchText.length() > 0)
                Toast.makeText(_activity.getApplicationContext(),R.string.siir_bulunamadi,Toast.LENGTH_SHORT).show();

            // Sorts the shared list in place by Poem.compareTo's Turkish name order, so any other
            // holder of the same list sees the new order. A new adapter is built on every call.
            Collections.sort(AllPoems);
            AlphabeticalAdapter adap = new AlphabeticalAdapter(_activity, AllPoems);
            lvAllPoems.setAdapter(adap);
            lvAllPoems.setFastScrollEnabled(true);
            lvAllPoems.setOnItemClickListener(ListViewItemClick);
        }
    }
    /**
     * Opens actSearch only when the trimmed text has more than two characters. The text handed to
     * actSearch._SearchText is the field content as typed, and SliderActions._SearchText is left
     * unchanged.
     */
    public void GeneralSearch()
    {
        String generalText = etGeneralSearch.getText().toString().trim();
        if(generalText.length() > 2) {
            actSearch._SearchText =etGeneralSearch.getText().toString();
            _activity.startActivity(new Intent(_activity.getApplicationContext(), actSearch.class));
        }
        else
            Toast.makeText(_activity.getApplicationContext(), R.string.search_info, Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens the tapped poem, taken from the adapter by position, as a serialized "poem" extra,
     * after clearing actPoem's static search text.
     */
    AdapterView.OnItemClickListener ListViewItemClick =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> returnedList, View view, int position, long id)
        {
            actPoem._SearchText = "";
            Intent intentPoem = new Intent(_activity.getApplicationContext(), actPoem.class);
            intentPoem.putExtra("poem",(Poem)returnedList.getItemAtPosition(position));
            _activity.startActivity(intentPoem);
        }
    };
    View.OnClickListener BookClickHandler= new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Stays 0 if the clicked id matches none of the eight buttons, and 0 is then sent as
            // the book number.
            int bookNumber = 0;
            switch (view.getId()){
                case R.id.ibBook1:bookNumber=1;break;
                case R.id.ibBook2:bookNumber=2;break;
                case R.id.ibBook3:bookNumber=3;break;
                case R.id.ibBook4:bookNumber=4;break;
                case R.id.ibBook5:bookNumber=5;break;
                case R.id.ibBook6:bookNumber=6;break;
                case R.id.ibBook7:bookNumber=7;break;
                case R.id.ibBook8:bookNumber=8;break;
            }

            Intent intentBook = new Intent(_activity.getApplicationContext(),actBook.class);
            intentBook.putExtra("bookNumber",bookNumber);
            intentBook.putExtra("searchText","");
            _activity.startActivity(intentBook);
        }
    };
    View.OnClickListener OtherButtonsClickHandler= new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent;
            Poem poem;
            switch (view.getId()){
                case R.id.btnInfo:
                    intent = new Intent(_activity.getApplicationContext(), actAbout.class);
                    _activity.startActivity(intent);
                    break;
                case R.id.ibTumSiirlerImage:
                    intent = new Intent(_activity.getApplicationContext(), actBook.class);
                    // The all-poems button opens actBook with book number -1 instead of 1 to 8.
                    intent.putExtra("bookNumber",-1);
                    intent.putExtra("searchText","");
                    _activity.startActivity(intent);
                    break;
                case R.id.ibTarihceiHayatImage:

                    // The history and about pages are not poems from the loaded data. Each case
                    // builds a Poem pointing at a bundled asset page, with id "0" and type 0, and
                    // sends it with Navigated set to true. The history page also marks a video;
                    // the about page marks none.
                    poem = new Poem();
                    poem.setName(_activity.getString(R.string.tarihcei_hayat));
                    poem.setLocalFile(true);
                    poem.setLocalFileUrl("file:///android_asset/tarihce.htm");
                    poem.setHaveSound(false);
                    poem.setHaveVideo(true);
                    poem.setId("0");
                    poem.setType(0);
                    poem.setVideoUrl("http://resources.content.example/Documentary/Documentary_Low.mp4");

                    // actPoem's static search text and CurrentSearch index are reset before each
                    // launch from here, as in the about case below.
                    actPoem._SearchText = "";
                    actPoem.CurrentSearch = 0;
                    intent = new Intent(_activity.getApplicationContext(), actPoem.class);
                    intent.putExtra("poem",poem);
                    intent.putExtra("Navigated",true);
                    _activity.startActivity(intent);
                    break;
                case R.id.ibGaleriImage:
                    intent = new Intent(_activity.getApplicationContext(), actGallery.class);
                    _activity.startActivity(intent);
                    break;
                case R.id.ibHakkindaImage:
                    poem = new Poem();
                    poem.setName("Dijital Safahat");
                    poem.setLocalFile(true);
                    poem.setLocalFileUrl("file:///android_asset/hakkinda.htm");
                    poem.setHaveSound(false);
                    poem.setHaveVideo(false);
                    poem.setId("0");
                    poem.setType(0);

                    actPoem._SearchText = "";
                    actPoem.CurrentSearch = 0;
                    intent = new Intent(_activity.getApplicationContext(), actPoem.class);
                    intent.putExtra("poem",poem);
                    intent.putExtra("Navigated",true);
                    _activity.startActivity(intent);
                    break;
                case R.id.ibGeneralSearch:
                    // Same path as the keyboard search action on the general box.
                    GeneralSearch();
                    break;
            }
        }
    };
}
