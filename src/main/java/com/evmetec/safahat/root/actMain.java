/*
 * Serves as the entry screen: on the first start it builds the shared Data and loads every book's
 * poem XML on a background AsyncTask while a non-cancelable dialog is shown. _Data, AllPoems, the
 * dialog and the loader are static, so they outlive this activity instance and are read by the
 * other screens. When loading finishes, DataLoaded fills AllPoems from the books and opens the
 * first poem in actPoem. Back moves the task to the background instead of finishing this activity.
 */
package com.evmetec.safahat.root;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.Book;
import com.evmetec.safahat.helpers.BookHandler;
import com.evmetec.safahat.helpers.Data;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.safahat.helpers.Poem;
import com.evmetec.safahat.helpers.XmlParserHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class actMain extends BaseActivity {

	/**
	 * Shared with the other screens, which read the books from here; it is null until the first
	 * onCreate runs.
	 */
	public static Data _Data;
	public static String _SearchText = "";

	public static List<Poem> AllPoems;
	EditText etSearch;
	ImageButton ibSearch;
	ListView lvPoems;
	private static ProgressDialog DataLoading;
	ListView lvAllPoems;
	private static BookLoader bookLoader;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If _Data exists but is still loading, only the dialog is shown again and no second
		// loader starts; the running loader's onPostExecute dismisses the static dialog.
		if (_Data == null || _Data.IsDataLoaded == false) {
			DataLoading = ProgressDialog.show(actMain.this,
					getString(R.string.lutfen_bekleyin),
					getString(R.string.kitaplar_yukleniyor));
			DataLoading.setCancelable(false);

			if (_Data == null) {
				_Data = new Data(this);
				bookLoader = new BookLoader();
				bookLoader.execute();
			}
		} else
			DataLoaded();
	}	

	private void StandartSearch() {
		_SearchText = etSearch.getText().toString().trim();
		if (_SearchText.length() > 2) {
			Search();
		} else {
			Toast.makeText(getApplicationContext(), R.string.search_info,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Keeps the task and its static data alive instead of destroying this screen.
		moveTaskToBack(true);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Attaches the player controls again on every start.
		new PlayerActions(actMain.this);
	}	

	private void Search() {

		List<Poem> allPoems = new ArrayList<Poem>();
		AllPoems.clear();

		List<Poem> searchPoems = new ArrayList<Poem>();

		for (Book book : _Data.Books) {
			searchPoems.addAll(book.getSearchPoems());
			allPoems.addAll(book.getListPoems());
		}

		Locale locale = new Locale("tr", "TR");
		String lowerSearchText = _SearchText.toLowerCase(locale);

		// Pairs each search entry with the list entry at the same index, the same scheme
		// actBook.Search uses.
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
		if (AllPoems == null) {
			AllPoems = new ArrayList<Poem>();

			for (Book book : _Data.Books) {
				AllPoems.addAll(book.getListPoems());
			}
		}

		if (AllPoems.size() == 0) {
			// Unlike actBook, the toast here needs more than two characters of search text.
			if (_SearchText.length() > 2) {
				Toast.makeText(getApplicationContext(),
						R.string.siir_bulunamadi, Toast.LENGTH_SHORT).show();
			}
		}

		if (AllPoems.size() > 0) {
			actPoem._SearchText = "";
			Intent intent = new Intent(this, actPoem.class);
			intent.putExtra("Navigated", false);
			// The poem opened is always the first list poem of the first book, whatever AllPoems
			// holds.
			intent.putExtra("poem", _Data.Books.get(0).getListPoems().get(0));
			startActivity(intent);
		}
	}

	AdapterView.OnItemClickListener ListViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> data, View view, int pos, long id) {
			actPoem._SearchText = "";
			Intent intent = new Intent(actMain.this, actPoem.class);
			intent.putExtra("poem", (Poem) data.getItemAtPosition(pos));
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApplication();
	}

	private class BookLoader extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// Books are parsed one by one; an exception in any book stops the loop, leaves the
				// later books unloaded and gives the result "error".
				for (Book book : _Data.Books) {
					BookHandler bh = new BookHandler();
					bh = (BookHandler) XmlParserHelper.ParseXml(_Data.Context,
							bh, book.getBookUrl());

					List<Poem> listPoems = new ArrayList<Poem>();
					List<Poem> searchPoems = new ArrayList<Poem>();

					List<Poem> allPoems = bh.getData();
					for (Poem poem : allPoems) {
						// Type 0 poems make up the list shown to the user; every other type goes
						// to the search list, and the full parsed list is kept as well.
						if (poem.getType() == 0)
							listPoems.add(poem);
						else
							searchPoems.add(poem);
					}

					book.setListPoems(listPoems);
					book.setSearchPoems(searchPoems);
					book.setPoems(allPoems);
					book.setIsloaded(true);
					// Reported after each book, once its lists are set and it is flagged as
					// loaded.
					_Data.BookLoaded();
				}

				result = "ok";
			} catch (Exception ex) {
				ex.printStackTrace();
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// The loading dialog is dismissed whatever the result, and a failure is told.
			DataLoading.dismiss();
			if (result == "ok") {
				DataLoaded();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.kitaplar_yuklenemedi, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
