/*
 * Shows the saved favourite entries from a WordDatabase in a filterable list, and opens a dialog
 * with an entry's meaning when one is tapped. onActivityCreated builds the screen: it replaces the
 * text-to-speech engine and the database, loads the favourites into a FavouriteAdapter, and wires
 * the list, the search box and the mic button. The mic starts a speech recognizer. Its results
 * come back through onActivityResult, where a picked suggestion is put into the search view, whose
 * listener filters the adapter. The static instance lets other code reach the fragment and call
 * refreshList, which relies on the database and list view that onActivityCreated sets.
 */
package com.eltefen.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltefen.adapter.FavouriteAdapter;
import com.eltefen.database.WordDatabase;
import com.eltefen.entry.Entry;
import com.eltefen.util.AppHelper;

import english.dot.portuguese.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavouriteFragment extends Fragment implements TextToSpeech.OnInitListener {

    /**
     * Set to the newest fragment in onActivityCreated and never cleared, so getInstance returns
     * null before the first attach and the most recently attached fragment after it.
     */
    @SuppressLint("StaticFieldLeak")
    private static FavouriteFragment instance;
    /**
     * Holds the last lookup for dictionary code 1; only its first entry is read.
     */
    private List<Entry> wordMatches;
    /**
     * Holds the last lookup for dictionary code 2; only its first entry is read.
     */
    private List<Entry> meaningMatches;
    private SearchView searchView;
    private ListView favouriteList;
    private FavouriteAdapter favouriteAdapter;
    private TextToSpeech tts;
    private WordDatabase database;
    /**
     * Backs the adapter, and list click positions index straight into it.
     */
    private ArrayList<Entry> favourites;

    public FavouriteFragment() {
    }

    /**
     * QUEUE_FLUSH drops any speech still queued, so the newest text plays at once instead of after
     * earlier requests.
     */
    private void speak(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_favourite, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each re-attach recreates the view, so the previous engine and database are released.
        if (tts != null)
            tts.shutdown();
        // Passing this as the listener makes onInit run once the engine is ready, and that is
        // where the speech language is set.
        tts = new TextToSpeech(getActivity(), this);
        instance = this;
        // Starts empty so that if the database load below throws, the field still holds a usable
        // list.
        favourites = new ArrayList<>();
        if (database != null)
            database.close();
        database = new WordDatabase(getActivity());
        try {
            // Every query below needs the open database. Any exception in this block is only
            // printed, and the listeners after the failing step stay unset.
            database.openWritable();
            // searching database for favourite words
            favouriteList = getActivity().findViewById(R.id.favListView);
            favourites = database.getFavourites();
            favouriteAdapter = new FavouriteAdapter(getActivity(), favourites);
            // attaching result list with adapter

            favouriteList.setAdapter(favouriteAdapter);
            // list view click listener implementation
            favouriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {
                    // The click position is used as an index into favourites as loaded, so
                    // favourites and the list rows share one order.
                    Entry obj = favourites.get(position);
                    int id = obj.getId();
                    String word = obj.getWord();
                    // The dictionary code 1 loads through loadMeanings and 2 through
                    // loadBdoMeanings. Any other value opens nothing. The id must yield at least
                    // one entry, or get(0) throws.
                    int type = obj.getDictionaryCode();

                    if (type == 1) {
                        wordMatches = database.loadMeanings(id);
                        obj = wordMatches.get(0);
                        String meaning = obj.getMeaning();
                        showFavouriteDialog(word, meaning, 1);
                    } else if (type == 2) {
                        meaningMatches = database.loadBdoMeanings(id);
                        obj = meaningMatches.get(0);
                        String meaning = obj.getMeaning();
                        showFavouriteDialog(word, meaning, 2);
                    }
                }
            });
            searchView = getActivity().findViewById(R.id.favSearchView);
            // search view query text listener implementation
            SearchView.OnQueryTextListener searchViewQueryListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting and each keystroke both filter the same adapter, so the list
                    // narrows while the user types. Returning true marks the event as handled.
                    favouriteAdapter.filter(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    favouriteAdapter.filter(query);
                    return true;
                }
            };
            // attaching search view query text listener
            searchView.setOnQueryTextListener(searchViewQueryListener);

            ImageButton micBtn = getActivity().findViewById(R.id.favMic);
            // mic button click listener implementation
            micBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // speech reg intent
                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // Recognition is requested in US English, while onInit sets spoken output to
                    // Locale.UK.
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    try {
                        // Request code 1. onActivityResult checks neither it nor the result code,
                        // only whether speech results came back.
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException ex) {
                        AppHelper.showToast(getActivity(), "Sorry! Your device doesn\"t support Speech to Text", Toast.LENGTH_SHORT);
                    }
                }/*
				 * ON CLICK METHOD (SPEECH TO TEXT)
				 */
            });
        } catch (Exception e) {
            // A failure only prints its stack trace, so the screen stays up with whatever was
            // wired before the failing step.
            e.printStackTrace();
        }

    }

    /**
     * Shows the dialog with a favourite word and its meanings
     */
    private void showFavouriteDialog(String word, String meaning, int type) {
        // launching dialog
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView. The null check guards only this step,
        // and later getWindow calls assume a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.fav_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag, so content behind the dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Sets the dialog to full screen width, with a height that follows its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // TEXT VIEW
        TextView wordView = dialog.findViewById(R.id.favDialogWord);
        TextView meansView = dialog.findViewById(R.id.favDialogMeans);
        Typeface font = AppHelper.loadRobotFont(getActivity());
        wordView.setTypeface(font);
        Typeface fontS = AppHelper.loadDownloadedFont(getActivity());
        meansView.setTypeface(fontS);
        // Type 1 puts the word in the title and renders the meaning from HTML, using the
        // one-argument fromHtml below API 24 and compact mode from then on. Any other type swaps
        // them: the meaning becomes the title and the word is plain body text. For example, a code
        // 2 entry shows its meaning in favDialogWord.
        if (type == 1) {
            // SETTING WORD
            wordView.setText(word);
            // SETTING MEANINGS
            meansView.setText(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Html.fromHtml(meaning) : Html.fromHtml(meaning, Html.FROM_HTML_MODE_COMPACT));
        } else {
            // SETTING WORD
            wordView.setText(meaning);
            // SETTING MEANINGS
            meansView.setText(word);
        }
        // SPEAK BUTTON
        dialog.findViewById(R.id.favSpeak).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks whichever string sits in the title view: the word for type 1, the meaning
                // otherwise. The title click below does the same.
                if (type == 1) {
                    speak(word);
                } else {
                    speak(meaning);
                }
            }
        });
		/* IF WORD IS CLICKED WORD WILL BE SPOKEN */
        dialog.findViewById(R.id.favDialogWord).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    speak(word);
                } else {
                    speak(meaning);
                }
            }
        });

        /* CANCEL BUTTON */
        Button favCanButn = dialog.findViewById(R.id.favCancel);
        favCanButn.setTypeface(font);
        dialog.findViewById(R.id.favCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        /* FAVOURITE BUTTON */
        ImageButton favBtn = dialog.findViewById(R.id.favDialogButton);
        // Hides the favourite button in fav_dialog, so this dialog offers no way to change an
        // entry's favourite status.
        favBtn.setVisibility(View.INVISIBLE);
        dialog.show();
    }

    /**
     * Returns null until some FavouriteFragment has run onActivityCreated.
     */
    public static FavouriteFragment getInstance() {
        return instance;
    }

    /**
     * Reloads the favourite words from the database into the list
     */
    public void refreshList() {
        // Builds a fresh adapter from the database instead of updating the old one. Calling this
        // before onActivityCreated throws, because database and favouriteList are still null. No
        // filter call has been made on the new adapter, so text left in the search view only
        // narrows the list again once it changes.
        favourites = database.getFavourites();
        favouriteAdapter = new FavouriteAdapter(getActivity(), favourites);
        favouriteList.setAdapter(favouriteAdapter);
    }

    @Override
    public void onDestroy() {
        /** SHOTDOWNG TEXT-TO-SPEECH */
        if (tts != null) {
            // stop halts any speech in progress before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        /* DATABASE CLOSED */
        database.close();
    }

    @Override
    public void onInit(int status) {
        // TTS Initialization
        if (status == TextToSpeech.SUCCESS) {
            // UK English is requested. A missing-data or not-supported reply only shows a toast,
            // and any status other than SUCCESS shows a different toast.
            int ret = tts.setLanguage(Locale.UK);
            if (ret == TextToSpeech.LANG_MISSING_DATA || ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                AppHelper.showToast(getActivity(), "Your Device Is Not Missing TTS", Toast.LENGTH_SHORT);
            }
        } else {
            AppHelper.showToast(getActivity(), "Your Device Is Missing TTS", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A null focus means no view holds the keyboard, so there is nothing to hide.
        View v = getActivity().getCurrentFocus();
        if (v == null)
            return;
        else
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries speech results opens the suggestion dialog. A cancelled
        // recognizer returns no results list, so nothing opens in that case.
        if (data != null && data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) != null) {
            // getting speech results
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            final ListView suggestionList;
            // launching speech suggestion dialog
            final Dialog speechDialog = new Dialog(getActivity());
            speechDialog.setTitle("Speeched Suggestion");
            speechDialog.setContentView(R.layout.speak_dialog);
            // result list
            suggestionList = speechDialog.findViewById(R.id.listViews);
            suggestionList.setAdapter(new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_list_item_1,
                    results));
            // click listener implementation
            suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {
                    // getting the word
                    String word = suggestionList.getItemAtPosition(position).toString();
                    // Passing false fills the search view without submitting. The text change
                    // still reaches onQueryTextChange, which filters the favourites by the spoken
                    // word.
                    searchView.setQuery(word, false);
                    // closing dialog
                    speechDialog.dismiss();
                }
            });
            // launching speech suggestion dialog
            speechDialog.show();
        }
    }/* ON ACTIVITY RESULT ENDS */

}
