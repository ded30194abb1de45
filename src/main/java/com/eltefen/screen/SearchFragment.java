package com.eltefen.screen;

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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.eltefen.adapter.SearchAdapter;
import com.eltefen.database.WordDatabase;
import com.eltefen.entry.Entry;
import com.eltefen.util.AppHelper;

import english.dot.portuguese.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dictionary search screen. It shows live suggestions under the search view, a meaning dialog with
 * favourite and speech controls, and voice input. It is also the text-to-speech init listener.
 */
public class SearchFragment extends Fragment implements TextToSpeech.OnInitListener {

    private List<Entry> matches;
    private SearchView searchView;
    private ListView wordList;
    private SearchAdapter wordAdapter;
    private TextToSpeech tts;
    private WordDatabase database;
    private ArrayList<Entry> searchResults;
    private ArrayList<Entry> relatedWords;
    /**
     * Favourite flag of the dialog currently open: 1 when the word is a favourite, 0 otherwise.
     * Every dialog this fragment opens shares it, and it is reset each time one is shown.
     */
    private int favouriteState;
    private InterstitialAd interstitialAd;

    public SearchFragment() {
    }

    /**
     * Creates the interstitial and requests its first ad. The listener's callback calls loadAd
     * again, so another request follows.
     */
    private void setupAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().addKeyword("text").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad is set up on every view creation, so a recreated view builds a fresh interstitial
        // that replaces the previous one.
        setupAd();
        return inflater.inflate(R.layout.engtoboro, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so the inflated layout must already be
        // attached, which holds by onActivityCreated.
        wordList = getActivity().findViewById(R.id.listView);
        // A recreated view replaces the engine and database of the previous one, so those are
        // released first.
        if (tts != null)
            tts.shutdown();
        tts = new TextToSpeech(getActivity(), this);
        searchResults = new ArrayList<>();
        matches = new ArrayList<>();
        if (database != null)
            database.close();
        database = new WordDatabase(getActivity());
        // Any exception in this block is only printed and skips the remaining listener setup. The
        // default suggestion list below still runs.
        try {

            // open database in writable mode
            database.openWritable();

            // list view click listener implementation
            wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {
                    // Position indexes searchResults, which is replaced together with the adapter
                    // in onQueryTextChange, so the two stay in step.
                    Entry clickedObj = searchResults.get(position);
                    int wordId = clickedObj.getId();
                    String word = clickedObj.getWord();
                    // loading related word meanings from database
                    relatedWords = database.loadMeanings(wordId);
                    // extracting meaning
                    Entry obj = relatedWords.get(0);
                    // loadMeanings must return at least one entry for this id, or get(0) throws.
                    int meanID = obj.getId();
                    String meaning = obj.getMeaning();
                    // inserting into history
                    database.insertHistory(meanID, word, 1);
                    // checking whether already added into favourites
                    int booleanCheck = 0;
                    if (database.isFavourite(meanID, word)) {
                        booleanCheck = 1;
                    }
                    // launching dialog box with proper values
                    showWordDialog(meanID, word, meaning, booleanCheck);
                }
            });
            searchView = getActivity().findViewById(R.id.searchView);
            // The SearchView's inner text field has no public accessor, so it is found by its
            // framework resource name in order to apply the font.
            int searchId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView wordBox = searchView.findViewById(searchId);
            Typeface customFont = AppHelper.loadRobotFont(getActivity());
            wordBox.setTypeface(customFont);
            // search view query text listener implementation
            SearchView.OnQueryTextListener searchViewQueryListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // extracting the words start with: query
                    if (query.length() > 0) {
                        // searching database for the word
                        matches = database.searchWords(query);
                        // Only the first match is shown. Further matches are ignored.
                        if (!matches.isEmpty()) {
                            // word found
                            // extracting first matching word ID and meaning
                            Entry obj = matches.get(0);
                            int wordID = obj.getId();
                            String word = obj.getWord();
                            // launching word dialog box
                            lookupWord(wordID, word);
                        } else {
                            // word not found
                            AppHelper.showToast(getActivity(), query + " Not Found in Database", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // hiding search result list
                        wordList.setVisibility(View.GONE);
                    }
                    // Returning true tells SearchView that the submit was handled here.
                    return true;

                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // searching for suggestions in database & displaying them below search view
                    if (query.length() > 0) {
                        // building new adapter by searching database
                        searchResults = database.suggestWords(query);
                        wordAdapter = new SearchAdapter(getActivity(), searchResults);
                        // setting adapter
                        wordList.setAdapter(wordAdapter);
                        // making visibility visible
                        wordList.setVisibility(View.VISIBLE);
                        if (wordAdapter.getCount() > 0) {
                            // Returning false leaves the default SearchView behaviour in place.
                            return false;
                        } else {
                            AppHelper.showToast(getActivity(), "No Suggestion for " + query, Toast.LENGTH_SHORT);
                            wordList.setVisibility(View.GONE);
                        }
                    } else {
                        // extracting suggestions with 'A' & displaying
                        // by default
                        // query box is empty
                        // suggesting words on suggestion list
                        searchResults = database.suggestWords("a");
                        wordAdapter = new SearchAdapter(getActivity(), searchResults);
                        // setting adapter
                        wordList.setAdapter(wordAdapter);
                        // making visibility visible
                        wordList.setVisibility(View.VISIBLE);
                        if (wordAdapter.getCount() > 0) {
                            return false;
                        } else {
                            // Here the query is empty, so the toast reads only "No Suggestion for
                            // ".
                            AppHelper.showToast(getActivity(), "No Suggestion for " + query, Toast.LENGTH_SHORT);
                            wordList.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            };
            // attaching search view query text listener
            searchView.setOnQueryTextListener(searchViewQueryListener);

            ImageButton micBtn = getActivity().findViewById(R.id.speak_btn);
            // mic button click listener implementation
            micBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // speech reg intent
                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    try {
                        // Request code 1. onActivityResult checks neither it nor the result code,
                        // only whether results came back.
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException ex) {
                        AppHelper.showToast(getActivity(), "Sorry! Your device doesn\"t support Speech to Text", Toast.LENGTH_SHORT);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }// /. try catch

        // by default
        // query box is empty
        // suggesting words on suggestion list
        searchResults = database.suggestWords("a");
        if (searchResults.size() > 0) {
            wordList.setVisibility(View.VISIBLE);
            wordAdapter = new SearchAdapter(getActivity(), searchResults);
            wordList.setAdapter(wordAdapter);
        } else {
            wordList.setVisibility(View.GONE);
        }

    }

    /**
     * Showing word dialog box
     *
     * @param code  : Id of the word
     * @param word  : The word
     * @param meaning   : The meanings
     * @param favourite : 1 if already in favourites, otherwise 0
     **/
    private void showWordDialog(int code, String word, String meaning, int favourite) {
        // dialog box
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must run before setContentView, because the framework rejects it once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.engtour_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Full width, with height following the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // word text view
        TextView wordView = dialog.findViewById(R.id.wordEnToUr);
        Typeface font = AppHelper.loadRobotFont(getActivity());
        wordView.setTypeface(font);
        wordView.setText(word);

        // meaning text view
        TextView means = dialog.findViewById(R.id.meansEnToUr);
        Typeface wordFont = AppHelper.loadDownloadedFont(getActivity());
        means.setTypeface(wordFont);
        // The flags overload of fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        means.setText(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Html.fromHtml(meaning) : Html.fromHtml(meaning, Html.FROM_HTML_MODE_COMPACT));

        // speaking the word—on click
        wordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(word);
            }
        });

        // cancel button
        Button cancel = dialog.findViewById(R.id.cancelEnToUr);
        cancel.setTypeface(font);
        dialog.findViewById(R.id.cancelEnToUr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int adValue = AppHelper.getAdCount(getActivity());
                // Counts 1 and 2 just increment. At 3, or any multiple of 3, show() runs and the
                // count resets to 1, but only when isLoaded() returns true. Otherwise the count stays and
                // the check repeats on the next cancel.
                if (adValue % 3 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        AppHelper.setAdCount(getActivity(), 1);
                    }
                } else {
                    AppHelper.setAdCount(getActivity(), (adValue + 1));
                }
            }
        });

        // favourite button
        final ImageButton fav = dialog.findViewById(R.id.favEnToUr);
        favouriteState = favourite;
        // Any value of 0 or below shows the white icon; 1 or above shows yellow.
        if (favouriteState <= 0) {
            fav.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_white));
        } else {
            fav.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_yellow));
        }
        fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // inserting or removing from favorites
                if (favouriteState == 0) {
                    database.insertFavourite(code, word, 1);
                    fav.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_yellow));
                    AppHelper.showToast(getActivity(), word + " is Added to favourite list", Toast.LENGTH_SHORT);
                    favouriteState = 1;
                } else if (favouriteState == 1) {
                    database.removeFavourite(code, word, 1);
                    fav.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_white));
                    AppHelper.showToast(getActivity(), word + " is Removed to favourite list", Toast.LENGTH_SHORT);
                    favouriteState = 0;
                }
            }
        });

        // speaking the word
        View speakBtn = dialog.findViewById(R.id.speakWordEnToUr);
        speakBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(word);
            }
        });

        dialog.show();
    }/*
     * // /. Dialog Box
     */

    /**
     * This method is looking up the word in the database Upon finding the word,
     * it pops-up showWordDialog method
     *
     * @param id   : wordID
     * @param word : the word from user
     **/
    private void lookupWord(int id, String word) {

        // searching database for corresponding meanings
        matches = database.loadMeanings(id);
        if (!matches.isEmpty()) {

            // word found, loading meaning
            Entry entry = matches.get(0);
            String meaning = entry.getMeaning();
            // launching showWordDialog dialog box, with the star as the favourite table has it
            showWordDialog(id, word, meaning, database.isFavourite(id, word) ? 1 : 0);

        } else {
            AppHelper.showToast(getActivity(), word + " Not Found in DataBase", Toast.LENGTH_SHORT);
        }
    }

    /**
     * FUNCTION FOR SPEECHING PARTICULAR TEXT (English)
     */
    private void speak(String text) {
        // QUEUE_FLUSH drops any speech still queued, so rapid taps speak only the latest word.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onDestroy() {

    /* SHOTDOWNG TEXT-TO-SPEECH */
        if (tts != null) {
            // stop then shutdown releases the engine; speak must not be called after this.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();

        /*
         * DATABASE CLOSED
         */
        database.close();
    }

    @Override
    public void onInit(int status) {
        // TTS Initialization
        if (status == TextToSpeech.SUCCESS) {
            // A missing or unsupported UK voice only shows a toast. Later speak calls still go to
            // the engine.
            int ret = tts.setLanguage(Locale.UK);
            if (ret == TextToSpeech.LANG_MISSING_DATA
                    || ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                AppHelper.showToast(getActivity(), "Your Device Is Not Missing TTS", Toast.LENGTH_SHORT);
            }
        } else {
            AppHelper.showToast(getActivity(), "Your Device Is Missing TTS", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard using the focused view's window token. With no focused view
        // there is nothing to hide.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying speech results opens the suggestion dialog, whatever the request or
        // result code.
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

            // attaching result list with adapter
            suggestionList.setAdapter(new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.simple_list_item_1,
                    results));

            // click listener implementation
            suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long rowId) {

                    // getting the word
                    String word = suggestionList
                            .getItemAtPosition(position).toString();

                    // Passing false fills the query without submitting. onQueryTextChange still
                    // fires and refreshes the suggestion list.
                    searchView.setQuery(word, false);
                    // closing dialog
                    speechDialog.dismiss();

                }
            });

            // launching speech suggestion dialog
            speechDialog.show();
        }

    }/*
     * ON ACTIVITY RESULT ENDS
     */

}
