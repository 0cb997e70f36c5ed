/*
 * Searches every poem of every loaded book for the query in _SearchText, case-insensitively under
 * Turkish rules, and lists the hits alphabetically. Tapping a hit opens actPoem with the query and
 * a reset match index. On start the search runs in an AsyncTask behind a progress dialog, while
 * later searches from the button or the Enter key run on the calling thread. For text matches,
 * Search stores on each poem an anchored copy of its content and the number of anchors, which
 * actPoem uses to highlight and step through them. DataLoaded then binds AllPoems to the list.
 */
package com.evmetec.safahat.root;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class actSearch extends BaseActivity {
	/**
	 * Static, so it keeps its value across instances and a reopened screen starts with the last
	 * query. It is also copied into SliderActions and actPoem.
	 */
	public static String _SearchText = "";

	ListView lvPoems;
	EditText etSearch;
	ImageButton ibSearch;
	List<Poem> AllPoems;
	ProgressDialog DataLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (actMain._Data == null || actMain._Data.Books == null) {
			finish();
		}
		setContentView(R.layout.main);
		lvPoems = (ListView) findViewById(R.id.lvPoems);
		LinearLayout llInnerSearch = (LinearLayout) findViewById(R.id.llInnerSearch);
		if (llInnerSearch != null) {
			llInnerSearch.setVisibility(View.GONE);
		}

		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		ibSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StandartSearch();
			}
		});

		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setText(_SearchText);

		SliderActions._SearchText = _SearchText;
		etSearch.setImeActionLabel("Search", EditorInfo.IME_ACTION_UNSPECIFIED);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only IME_NULL, the id an Enter key event arrives with, starts a search. Any
				// other action returns false and keeps its default handling.
				if (actionId == EditorInfo.IME_NULL) {
					StandartSearch();
					handled = true;
				}
				return handled;
			}
		});
		Actions = new SliderActions(this);
		new PlayerActions(this);
		DataLoading = ProgressDialog.show(this,
				getString(R.string.lutfen_bekleyin),
				getString(R.string.siirler_araniyor));
		SearchAsync.execute();
	}

	private void StandartSearch() {
		_SearchText = etSearch.getText().toString().trim();
		// Queries of two characters or fewer, after trimming, are refused with a hint toast.
		if (_SearchText.length() > 2) {
			Search();
			DataLoaded();
		} else {
			Toast.makeText(getApplicationContext(), R.string.search_info,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void Search() {
		List<Poem> listPoems = new ArrayList<Poem>();
		if (AllPoems != null) {
			AllPoems.clear();
		} else {
			AllPoems = new ArrayList<Poem>();
		}
		// listSearch and listPoems are read with the same index. Each book's search list must
		// therefore line up, poem for poem and in the same order, with its poem list.
		List<Poem> listSearch = new ArrayList<Poem>();
		for (Book book : actMain._Data.Books) {
			listSearch.addAll(book.getSearchPoems());
			listPoems.addAll(book.getListPoems());
		}
		// The Turkish locale keeps dotted and dotless i apart when lowercasing, so the query and
		// the texts fold the same way.
		Locale locale = new Locale("tr", "TR");
		String searchText = _SearchText.toLowerCase(locale);

		for (int i = 0; i < listSearch.size(); i++) {
			Poem poem = listPoems.get(i);
			Poem searchPoem = listSearch.get(i);
			// A count left from an earlier search would show anchors for a title-only match.
			poem.setSearchCount(0);

			String poem_name = poem.getName().toLowerCase(locale);
			String poem_content = poem.getContent().toLowerCase(locale);
			String searchPoem_name = searchPoem.getName().toLowerCase(locale);
			String searchPoem_content = searchPoem.getContent().toLowerCase(locale);

			// The displayed poem is tried first. The search copy is consulted only when the
			// displayed name and text both miss.
			if (poem_name.contains(searchText)
					|| poem_content.contains(searchText)) {
				if (poem_content.contains(searchText)) {
					// Matches are found in the lowercased text, anchors go into the text as written
					String _contentText = poem.getContent();
					int count = 0;
					int startIndex = 0;
					int endIndex = 0;
					StringBuilder sbResult = new StringBuilder();

					// Wrap every match in a numbered anchor so actPoem can jump to it
					while ((startIndex = _contentText.toLowerCase(locale).indexOf(searchText)) >= 0) {
						count++;
						String anchorName = "<a name=\"search_" + count
								+ "\" class=\"search\">";
						// endIndex points just past the match once the anchor is in place. Take
						// text Ab ab with query ab: the first anchor is 34 characters, so endIndex
						// is 0+2+34=36 and </a> goes in at 36. The first 40 characters, 4 of them
						// for </a>, move to the result, and the loop repeats on the rest, ab, as
						// search_2.
						endIndex = startIndex + _SearchText.length()
								+ anchorName.length();
						StringBuffer sbContent = new StringBuffer(_contentText);

						sbContent.insert(startIndex, anchorName);
						sbContent.insert(endIndex, "</a>");

						sbResult.append(sbContent.toString().substring(0,
								endIndex + 4));
						_contentText = sbContent.toString().substring(
								endIndex + 4);
					}
					sbResult.append(_contentText);

					poem.setSearchContent(sbResult.toString());
					poem.setSearchCount(count);
				}
				AllPoems.add(poem);
			} else if (searchPoem_name.contains(searchText)
					|| searchPoem_content.contains(searchText)) {
				if (searchPoem_content.contains(searchText)) {
					// Matches are found in the search copy, anchors go into the listed text
					String _contentTextMain = poem.getContent();
					String _contentText = searchPoem_content;
					int count = 0;
					int startIndex = 0;
					int endIndex = 0;
					StringBuilder sbResult = new StringBuilder();

					// Positions found in the search copy are applied to the displayed text, which
					// assumes both have the same length up to each match. Both remainders are cut
					// just past the match each round so they stay aligned.
					while (_contentText.contains(searchText)) {
						count++;
						String anchorName = "<a name=\"search_" + count
								+ "\" class=\"search\">";
						startIndex = _contentText.indexOf(searchText);
						endIndex = startIndex + _SearchText.length()
								+ anchorName.length();
						StringBuffer sbContent = new StringBuffer(
								_contentTextMain);

						sbContent.insert(startIndex, anchorName);
						sbContent.insert(endIndex, "</a>");

						sbResult.append(sbContent.toString().substring(0,
								endIndex + 4));
						_contentTextMain = sbContent.toString().substring(
								endIndex + 4);
						_contentText = _contentText.substring(startIndex
								+ _SearchText.length());
					}
					sbResult.append(_contentTextMain);

					poem.setSearchContent(sbResult.toString());
					poem.setSearchCount(count);
				}
				AllPoems.add(poem);
			}
		}
	}

	AsyncTask<String, String, String> SearchAsync = new AsyncTask<String, String, String>() {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				Search();
				result = "OK";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			DataLoading.dismiss();
			// DataLoaded runs only when Search finished without throwing. Otherwise only the
			// dialog is dismissed.
			if (result == "OK") {
				DataLoaded();
			}
			super.onPostExecute(result);
		}
	};

	protected void DataLoaded() {
		// When Search has not run and AllPoems is null, the list falls back to every poem,
		// unfiltered.
		if (AllPoems == null) {
			AllPoems = new ArrayList<Poem>();
			for (Book book : actMain._Data.Books) {
				AllPoems.addAll(book.getListPoems());
			}
		}
		// An empty result shows a no-results toast naming the query and finishes the screen.
		if (AllPoems.size() == 0) {
			Toast.makeText(
					getApplicationContext(),
					String.format(
							getString(R.string.kelimesine_ait_sonuc_bulunamadi),
							_SearchText), Toast.LENGTH_SHORT).show();
			finish();
		}

		Collections.sort(AllPoems);
		AlphabeticalAdapter adap = new AlphabeticalAdapter(this, AllPoems);
		lvPoems.setAdapter(adap);
		adap.notifyDataSetChanged();

		lvPoems.setFastScrollEnabled(true);
		lvPoems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> data, View view, int pos,
					long id) {

				// Resetting the index makes the first next press in actPoem jump to match 1.
				actPoem.CurrentSearch = 0;
				actPoem._SearchText = _SearchText;
				Intent intent = new Intent(getApplicationContext(),
						actPoem.class);
				intent.putExtra("poem", (Poem) data.getItemAtPosition(pos));
				startActivity(intent);
			}
		});
	}
}
