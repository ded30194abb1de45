/*
 * Shows the user's lookup history from a WordDatabase in a filterable list and opens a detail
 * dialog for a tapped entry. onActivityCreated opens the database, binds the history to a
 * SearchAdapter, and wires the search box, a speech-recognition button and a clear-all control.
 * onActivityResult turns recognition results into a pick list that fills the search box. Tapping a
 * row loads that entry's first meaning from one of two tables, chosen by dictionary type, and
 * passes it to showWordDialog. The dialog speaks text through the shared TextToSpeech engine and
 * toggles the word's favourite flag, and onDestroy releases both the engine and the database.
 */
package com.eltefen.screen;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.eltefen.adapter.SearchAdapter;
import com.eltefen.database.WordDatabase;
import com.eltefen.entry.Entry;
import com.eltefen.util.AppHelper;

import english.dot.portuguese.R;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryFragment extends Fragment implements OnInitListener{
	/**
	 * Rows currently bound to the list; the row click handler reads the tapped entry from this
	 * list by position, so it must be replaced whenever the adapter is rebuilt.
	 */
	private ArrayList<Entry> historyItems;
	private SearchAdapter historyAdapter;
	/**
	 * Opened in onActivityCreated and closed in onDestroy; every click handler and the word dialog
	 * share this one instance.
	 */
	private WordDatabase historyDatabase;
	/**
	 * Hold the meanings last loaded for a type 1 or type 2 word; only their first element is used.
	 */
	private ArrayList<Entry> firstTypeItems;
	private ArrayList<Entry> secondTypeItems;
	private ListView listView;
	private SearchView searchView;
	private TextToSpeech textToSpeech;
	/**
	 * 1 while the word in the open dialog is a favourite, 0 otherwise; set by showWordDialog and
	 * flipped by its favourite button, so the most recently opened dialog owns it.
	 */
	private int favouriteState;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The engine starts asynchronously; onInit reports the result and sets the language later.
		// Each re-attach recreates the view, so the previous engine and database are released.
		if (textToSpeech != null)
			textToSpeech.shutdown();
		textToSpeech = new TextToSpeech(getActivity(),this);
		historyItems = new ArrayList<Entry>();
		if (historyDatabase != null)
			historyDatabase.close();
		historyDatabase = new WordDatabase(getActivity());
		try{
			// The database is opened before any query below runs against it.
			historyDatabase.openWritable();
			listView = getActivity().findViewById(R.id.listView1);
			historyItems = historyDatabase.getHistory();
			historyAdapter = new SearchAdapter(getActivity(), historyItems);
			listView.setAdapter(historyAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Entry historyEntry = historyItems.get(position);
					// History rows carry the lookup key, the word and the dictionary type (1 or 2).
					int wordId = historyEntry.getId();
					String word = historyEntry.getWord();
					int type = historyEntry.getDictionaryCode();
					// The favourite check comes first so the dialog can open with the right icon.
					boolean isFavourite = historyDatabase.isFavourite(wordId, word);
					Entry entry = null;
					if(type == 1){
						firstTypeItems = historyDatabase.loadMeanings(wordId);
						// Only the first meaning is shown; an empty result makes get(0) throw
						// inside the click handler.
						entry = firstTypeItems.get(0);
					}else if(type == 2){
						secondTypeItems = historyDatabase.loadBdoMeanings(wordId);
						entry = secondTypeItems.get(0);
					}else{
						return;
					}
					// The meaning row's own id, not the history id, is what the dialog later
					// passes to insertFavourite and removeFavourite.
					int code = entry.getId();
					String wordDefinition = entry.getMeaning();
					// The boolean becomes 1 or 0 to match the values favouriteState switches on.
					showWordDialog(code, word, wordDefinition, type , isFavourite? 1 : 0);
				}
			});
			searchView = getActivity().findViewById(R.id.searchView1);
			OnQueryTextListener queryListener = new OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Typing and submitting apply the same adapter filter, so the list narrows
					// live as text changes.
					historyAdapter.filter(newText);
					return true;
				}
				@Override
				public boolean onQueryTextSubmit(String query) {
					historyAdapter.filter(query);
					return true;
				}
			};
			searchView.setOnQueryTextListener(queryListener);
			
			ImageButton micButton = getActivity().findViewById(R.id.hisMic);
			micButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks a recognizer for free-form US English speech; the matches come back in
					// onActivityResult.
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
					try {
						// onActivityResult does not check this request code or the result code,
						// only whether results came back.
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException ex) {
						AppHelper.showToast(getActivity(), "Sorry! Your device doesn\"t support Speech to Text", Toast.LENGTH_SHORT);
					}
				}
			});
			
			TextView clearAll = getActivity().findViewById(R.id.toClear);
			clearAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View toClear) {						
					// After clearing, the list is reloaded from the database and a new adapter is
					// bound; historyItems is reassigned so row clicks index the fresh list, and
					// the query listener reads the historyAdapter field, so it filters the new
					// adapter.
					historyDatabase.clearHistory();
					historyItems = historyDatabase.getHistory();
					historyAdapter = new SearchAdapter(getActivity(), historyItems);
					listView.setAdapter(historyAdapter);
					AppHelper.showToast(getActivity(), "History Cleared", Toast.LENGTH_SHORT);
				}
			});			
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled or failed recognition returns no intent or no results, so no dialog is shown.
		if(intent != null && intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) != null){
			ArrayList<String> desiredList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Each recognition result becomes one row of a pick list in a dialog.
			final Dialog dialog = new Dialog(getActivity());
			dialog.setTitle("Speeched Suggestion");
			dialog.setContentView(R.layout.speak_dialog);
			final ListView speechList = dialog.findViewById(R.id.listViews);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1 ,desiredList);
			speechList.setAdapter(arrayAdapter);
			speechList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String value = speechList.getItemAtPosition(position).toString();
					// Setting the query fires onQueryTextChange, so the history is filtered to the
					// chosen phrase without a submit.
					searchView.setQuery(value, false);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	   // The layout is not attached here; the container attaches the returned view.
	   return inflater.inflate(R.layout.history, container, false);
	}
	
	@Override
	public void onDestroy() {
		if (textToSpeech != null) {
			// Stopping first cuts off any sentence still being spoken before the engine is
			// released.
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		super.onDestroy();
		historyDatabase.close();
	}
	
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = textToSpeech.setLanguage(Locale.UK);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				AppHelper.showToast(getActivity(), "Your Device Is Not Missing TTS", Toast.LENGTH_SHORT);
			}
		} else {
			AppHelper.showToast(getActivity(), "Your Device Is Missing TTS", Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard from whichever view has focus so it does not stay open once the
		// fragment pauses.
		View view = getActivity().getCurrentFocus();
		if (view != null) {  
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * isFavourite is 0 or 1 and seeds favouriteState; type decides which string is the title and
	 * which is spoken.
	 */
	private void showWordDialog(final int code, final String word,  final String meaning, final int type, int isFavourite) {
		final Dialog dialog = new Dialog(getActivity());
		if(dialog.getWindow() != null){
			// The title feature must be requested before setContentView or the request fails.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(R.layout.history_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.gravity = Gravity.CENTER;
		// Clears the blur flag so the screen behind the dialog is not blurred.
		windowParams.flags  &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
		window.setAttributes(windowParams);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView historyWord = dialog.findViewById(R.id.hisWord);
		TextView historyMeaning = dialog.findViewById(R.id.hisMean);
		Typeface typeface = AppHelper.loadRobotFont(getActivity());
		historyWord.setTypeface(typeface);
		Typeface meanType = AppHelper.loadDownloadedFont(getActivity());
		historyMeaning.setTypeface(meanType);
		
		// For type 1 the word is the title and the meaning is HTML; any other type swaps them,
		// showing meaning as the title and word as plain body text.
		if(type == 1){
			historyWord.setText(word);
			// The one-argument fromHtml is used only below Android N, where the mode-taking
			// overload does not exist.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N){
				historyMeaning.setText(Html.fromHtml(meaning));
			}else{
				historyMeaning.setText(Html.fromHtml(meaning, Html.FROM_HTML_MODE_COMPACT));
			}
		}else{
			historyWord.setText(meaning);
			historyMeaning.setText(word);
		}		
		dialog.findViewById(R.id.hisWord).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spoken text is always the string shown as the title, for example word for
				// type 1 and meaning for type 2.
				if(type == 1){
					speak(word);
				}else{
					speak(meaning);
				}
			}
		});
		
		View speakButton = dialog.findViewById(R.id.hisSpeak);
		speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == 1){
					speak(word);
				}else{
					speak(meaning);
				}
			}
		});
		
		Button cancelButton = dialog.findViewById(R.id.hisCancel);
		cancelButton.setTypeface(typeface);
		dialog.findViewById(R.id.hisCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		favouriteState = isFavourite;
		final ImageButton favouriteButton = dialog.findViewById(R.id.hisFavourite);
		// A state of 0 or less shows the white icon; 1 shows the yellow one.
		favouriteButton.setBackgroundDrawable(favouriteState <= 0 ? getResources().getDrawable(R.drawable.ic_favourite_white) : getResources().getDrawable(R.drawable.ic_favourite_yellow));
		favouriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database call runs first, then the icon, toast and state change; a state
				// other than 0 or 1 does nothing.
				switch (favouriteState) {
				case 0:
					historyDatabase.insertFavourite(code,word,type);
					favouriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_yellow));
					AppHelper.showToast(getActivity(), word + " is Added to favourite list", Toast.LENGTH_SHORT);
					favouriteState = 1;
					break;
				case 1:
					historyDatabase.removeFavourite(code,word,type );
					favouriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_white));
					AppHelper.showToast(getActivity(), word + " is Removed to favourite list", Toast.LENGTH_SHORT);
					favouriteState = 0;
					break;
				}	
			}
		});
		dialog.show();
	}
	
	private void speak(String word) {
		// QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the word instead
		// of queueing it.
		textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
