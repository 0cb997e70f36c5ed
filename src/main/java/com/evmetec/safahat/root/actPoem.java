/*
 * Shows one poem passed in the starting intent: a title, a WebView with the poem text, buttons for
 * sound, video and sharing, and, when a search led here, a search bar with previous and next
 * buttons. The static _SearchText and CurrentSearch are set by actSearch before it starts this
 * screen. For non-local poems onCreate wraps the text in a generated HTML page. Its base URL lets
 * Search scroll to the numbered anchors that actSearch inserted into the poem's search content.
 */
package com.evmetec.safahat.root;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.Helper;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.safahat.helpers.Poem;
import com.evmetec.safahat.helpers.SliderActions;

@SuppressLint("SetJavaScriptEnabled")
public class actPoem extends BaseActivity {

	private Poem poem;
	/**
	 * Set by actSearch before starting this screen. An empty string hides the search bar, and the
	 * query must be over two characters for the highlighted text to be shown.
	 */
	public static String _SearchText = "";
	/**
	 * Index of the match currently scrolled to, from 1 to the poem's search count. A value of 0
	 * means none yet, so the first next press lands on match 1.
	 */
	public static int CurrentSearch = 0;
	WebView wvDefault;

	PlayerActions mpActions;
	LinearLayout llSearchTitle, llSearchButtons;
	TextView tvSearchTitle;
	ImageButton ibShare, ibOnceki, ibSonraki;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			Bundle b = getIntent().getExtras();
			if (b != null) {
				// The poem arrives as an extra under the key poem, as put there by actSearch.
				poem = (Poem) b.get("poem");
			}

			if (poem == null) {
				finish();
			}

			setContentView(R.layout.poem);
			Actions = new SliderActions(this, false);
			mpActions = new PlayerActions(this);
			ImageButton ibPlaySound = (ImageButton) findViewById(R.id.ibPlaySound);
			ImageButton ibPlayVideo = (ImageButton) findViewById(R.id.ibPlayVideo);
			llSearchTitle = (LinearLayout) findViewById(R.id.llSearchTitle);
			tvSearchTitle = (TextView) findViewById(R.id.tvSearchTitle);
			ibShare = (ImageButton) findViewById(R.id.ibShare);
			llSearchButtons = (LinearLayout) findViewById(R.id.llSearchButtons);

			ibOnceki = (ImageButton) findViewById(R.id.ibOnceki);
			ibSonraki = (ImageButton) findViewById(R.id.ibSonraki);
			ibOnceki.setOnClickListener(NextBeforeClick);
			ibSonraki.setOnClickListener(NextBeforeClick);

			// The media buttons appear only when the poem reports a video or a sound.
			if (poem.isHaveVideo()) {
				ibPlayVideo.setVisibility(View.VISIBLE);
			} else {
				ibPlayVideo.setVisibility(View.GONE);
			}
			if (poem.isHaveSound()) {
				ibPlaySound.setVisibility(View.VISIBLE);
			} else {
				ibPlaySound.setVisibility(View.GONE);
			}
			ibPlayVideo.setOnClickListener(WatchTrailerClick);
			ibPlaySound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mpActions.PlaySound(poem.getSoundUrl());
				}
			});
			ibShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first listener shares the whole poem as plain text, with its HTML
					// stripped by Html.fromHtml. The second shares whatever text the clipboard
					// holds. Both use the poem name as the subject.
					Helper.CreateQuestionYesNo(
							actPoem.this,
							getString(R.string.siiri_paylas),
							getString(R.string.tamamini),
							getString(R.string.hafizadakini),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent sharingIntent = new Intent(
											Intent.ACTION_SEND);
									sharingIntent.setType("text/plain");
									sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
											poem.getName());
									sharingIntent
											.putExtra(
													Intent.EXTRA_TEXT,
													Html.fromHtml(
															poem.getContent())
															.toString());
									startActivity(Intent.createChooser(
											sharingIntent,
											getString(R.string.paylas)));
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// A null clipboard text, or any exception while reading it,
									// shows the same not-found toast instead of starting a share.
									ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									try {
										if (clipboard.getText() != null) {
											Intent sharingIntent = new Intent(
													Intent.ACTION_SEND);
											sharingIntent.setType("text/plain");
											sharingIntent.putExtra(
													Intent.EXTRA_SUBJECT,
													poem.getName());
											sharingIntent.putExtra(
													Intent.EXTRA_TEXT,
													clipboard.getText()
															.toString());
											startActivity(Intent.createChooser(
													sharingIntent,
													getString(R.string.paylas)));
										} else {
											Toast.makeText(
													actPoem.this,
													R.string.hafizada_kopyalanmis_veri_bulunamadi,
													Toast.LENGTH_LONG).show();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
										Toast.makeText(
												actPoem.this,
												R.string.hafizada_kopyalanmis_veri_bulunamadi,
												Toast.LENGTH_LONG).show();
									}
								}
							}, true);
				}
			});

			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			// With a book the title reads name / book, e.g. name X and book Y give X / Y.
			if (poem.getBook() != null) {
				tvTitle.setText(String.format("%s / %s", poem.getName(),
						poem.getBook()));
			} else {
				tvTitle.setText(poem.getName());
			}
			wvDefault = (WebView) findViewById(R.id.wvDefault);
			// Script is enabled so the page's SharePlease function can call the object registered
			// below under the name Android.
			wvDefault.getSettings().setJavaScriptEnabled(true);
			wvDefault.getSettings().setBuiltInZoomControls(false);
			wvDefault.getSettings().setSupportZoom(false);
			wvDefault.addJavascriptInterface(new SelectTextJSInterface(),
					"Android");
			// Non-local poems are wrapped in a generated page. Its .search style gives the anchors
			// inserted by actSearch a highlight background.
			if (!poem.isLocalFile()) {
				StringBuilder sbContent = new StringBuilder();

				sbContent.append("<html><head>");
				sbContent
						.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-16le\">");
				sbContent
						.append("<meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,width=device-width,user-scalable=no\" />");
				sbContent.append("<script language=\"javascript\">");
				sbContent.append("function SharePlease(){");
				sbContent
						.append("if (typeof(window.getSelection)!='undefined') window.Android.ShareSelected(window.getSelection());");
				sbContent
						.append("else if (typeof(document.getSelection)!='undefined') window.Android.ShareSelected(document.getSelection());");
				sbContent
						.append("else if (typeof(document.selection)!='undefined') window.Android.ShareSelected(document.selection.createRange().text);");
				sbContent.append("else window.Android.ShareSelected(\"\");");
				sbContent.append("}</script>");

				sbContent
						.append("<style type=\"text/css\">.search{background:#F8D880;}</style>");

				sbContent.append("</head><body>");
				// The anchored copy is used only when the poem has matches and the query is over
				// two characters, the same minimum actSearch enforces.
				if (poem.getSearchCount() > 0
						&& _SearchText.length() > 2) {
					sbContent.append(poem.getSearchContent());
				} else {
					sbContent.append(poem.getContent());
				}
				sbContent.append("</body></html>");
				// Search reuses the base URL app:myhtml with a #search_N fragment to scroll, so
				// the two must match.
				wvDefault.loadDataWithBaseURL("app:myhtml",
						sbContent.toString(), "text/html", "UTF-8", null);
			} else {
				// Local files are loaded straight from their URL, so their pages carry no search
				// anchors. The asset text is still read into the poem so that sharing has its
				// content.
				try {
					poem.setContent(Helper.GetStringFromAssets(
							getApplicationContext(), poem.getLocalFileUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				wvDefault.loadUrl(poem.getLocalFileUrl());
			}

			wvDefault.setBackgroundColor(Color.TRANSPARENT);

			// There are three states. No search hides the bar, matches in the text show the count,
			// and a title-only match hides the previous and next buttons, which would have no
			// anchors to reach.
			if ("".equals(_SearchText)) {
				llSearchTitle.setVisibility(View.GONE);
			} else {
				llSearchTitle.setVisibility(View.VISIBLE);
				if (poem.getSearchCount() > 0) {
					tvSearchTitle.setText(String.format(
							getString(R.string.icin_sonuc_bulundu),
							_SearchText, poem.getSearchCount()));
				} else {
					llSearchButtons.setVisibility(View.GONE);
					tvSearchTitle.setText(String.format(
							getString(R.string.icin_baslikta_sonuc_bulundu),
							_SearchText));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			finish();
		}
	}

	/**
	 * Steps through matches with wrap-around in the range 1 to the search count. With 3 matches,
	 * next from 3 gives 4 and wraps to 1, and previous from 1 gives 0 and wraps to 3.
	 */
	View.OnClickListener NextBeforeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibSonraki:
				CurrentSearch++;
				if (CurrentSearch > poem.getSearchCount()) {
					CurrentSearch = 1;
				}
				break;
			case R.id.ibOnceki:
				CurrentSearch--;
				if (CurrentSearch < 1) {
					CurrentSearch = poem.getSearchCount();
				}
				break;
			}
			Search();
		}
	};

	@Override
	public void onBackPressed() {
		try {
			// Navigated comes from BaseActivity. When it is false, back asks before exiting the
			// whole app, and the return skips the default back handling.
			if (!Navigated) {
				Helper.CreateQuestionOKCancel(this,
						getString(R.string.dijital_safahat_kapanacak_emin_misiniz),
						getString(R.string.cikis), getString(R.string.hayir),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExitApplication();
							}
						}, true);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached when Navigated is true or the dialog threw, so back then behaves normally.
		super.onBackPressed();
	}

	View.OnClickListener WatchTrailerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The video screen receives the poem's video URL under the key videoUrl.
			Intent intent = new Intent(getApplicationContext(), actVideo.class);
			intent.putExtra("videoUrl", poem.getVideoUrl());
			startActivity(intent);
		}
	};

	/**
	 * Exposed to page script as Android. SharePlease passes it the current selection, or an empty
	 * string when no selection API exists.
	 */
	public class SelectTextJSInterface {
		public void ShareSelected(String text) {
		}
	}

	// Jumps to the anchor of the current search match
	private void Search() {

		// Only reaches an anchor in pages built by the non-local branch of onCreate.
		wvDefault.loadUrl("app:myhtml#search_" + CurrentSearch);
	}
}
