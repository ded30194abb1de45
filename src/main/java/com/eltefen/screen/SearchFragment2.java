/*
 * Shows a dictionary search screen driven by its own on-screen letter keys: each key appends text
 * to a SearchView, every query change re-runs a database suggestion lookup, and the matches fill a
 * list. onCreateView prepares the interstitial ad and inflates the layout, and onActivityCreated
 * then opens the database, starts text-to-speech, wires the keys, list and search listeners, and
 * fills the list with the suggestions for "a". Tapping a row loads that entry's meaning, records
 * it in history and opens a dialog with speech, a favourite toggle and a close button that may
 * show the interstitial. The tts engine and database are shared by all these paths and released in
 * onDestroy.
 */
package com.eltefen.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.eltefen.adapter.WordListAdapter;
import com.eltefen.database.WordDatabase;
import com.eltefen.entry.Entry;
import com.eltefen.util.AppHelper;

import english.dot.portuguese.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Both listener roles are served by this one object: onInit receives the speech engine's start-up
 * status, and onClick handles every keyboard key, telling them apart by reference comparison with
 * the stored shift and backspace buttons.
 */
public class SearchFragment2 extends Fragment implements OnInitListener,OnClickListener {
    /**
     * Only ever holds an empty buffer here; the close button uses it to clear the query, while
     * typed text goes straight into the SearchView.
     */
    private    StringBuffer queryBuffer=null;
    private   InterstitialAd interstitialAd;
    private TextToSpeech tts;
    private WordDatabase database;
    private SearchView searchView;
    private ListView resultList;
    /**
     * searchResults always backs the adapter currently in the list, so a tapped row position
     * indexes into it; wordList holds the entries loaded for the tapped word, of which only the
     * first is read.
     */
    private ArrayList<Entry>searchResults,wordList;
    private WordListAdapter adapter;
    /**
     * Filled from ids b1 to b41 in initLetterButtons; the set-up loop runs over the whole length,
     * so every slot must be found in the layout before it sets the typeface.
     */
    private Button []letterButtons = new Button[41];
   /**
    * Two alternative key rows; the shift key shows one and hides the other.
    */
   private  LinearLayout invisibleLayout,toggleLayout;
     private Button shiftButton,backspaceButton;
    /**
     * Favourite state of the dialog opened most recently, 0 or 1; it is a field rather than a
     * local because the button's listener must change it on every tap.
     */
    private int favourite;
    private Typeface typeface;

    /**
     * Builds and shows the word dialog: the heading shows the meaning in the font from
     * loadRobotFont, and the second line shows the word in the downloaded font. favValue above 0
     * starts the star as filled.
     */
    private void showWordDialog(final int id,final String word,final String meaning,int  favValue)
    {
          final 	Dialog dialog = new Dialog(getActivity());
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.urtoeng_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Clears the blur flag so the screen behind the dialog is not blurred.
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(params);
        // Applied after setContentView so the dialog spans the full width while its height follows
        // its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView wordTextView=dialog.findViewById(R.id.wordUrToEn);
        Typeface typeface= AppHelper.loadRobotFont(getActivity());
        wordTextView.setTypeface(typeface);
        wordTextView.setText(meaning);
        TextView meansTextView=dialog.findViewById(R.id.meansUrToEn);
        Typeface meaningTypeface=AppHelper.loadDownloadedFont(getActivity());
        meansTextView.setTypeface(meaningTypeface);
        meansTextView.setText(word);
        // Tapping the heading and the speak button both read the meaning shown there, not the word.
        wordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(meaning);
            }
        });
        final ImageButton favButton=dialog.findViewById(R.id.favUrToEn);
        favourite=favValue;

        // Yellow marks a favourite and white a non-favourite; the listener below keeps this icon
        // and the favourite field in step.
        favButton.setBackgroundDrawable(favourite > 0?getResources().getDrawable(R.drawable.ic_favourite_yellow):getResources().getDrawable(R.drawable.ic_favourite_white));
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 1 are handled, and each tap flips between them, so the first tap on a
                // white star adds the favourite and the next tap removes it again.
                switch (favourite)
                {
                    case 0:
                        // add To favourite

                        database.insertFavourite(id,word,2);
                        favButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_yellow));
                        AppHelper.showToast(getActivity(), word + " Are Added to favourite list",
                                Toast.LENGTH_SHORT);
                        favourite=1;
                        break;
                    case 1:
                        //remove from favourite
                        database.removeFavourite(id, word,2);
                        favButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favourite_white));
                        AppHelper.showToast(getActivity(),word+" Are Removed from favourite list",Toast.LENGTH_SHORT);
                        favourite=0;
                        break;

                }
            }
        });
        View speakButton=dialog.findViewById(R.id.speakMeaningsUrToEn);
        speakButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(meaning);
            }
        });
        Button cancelButton=dialog.findViewById(R.id.cancelUrToEn);
        cancelButton.setTypeface(typeface);
        dialog.findViewById(R.id.cancelUrToEn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideKeyboard();
                // show the interstitial on every fourth close
                int count= AppHelper.getAdCount(getActivity());
                if(count%4==0)
                {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        AppHelper.setAdCount(getActivity(),1);
                    }
                }
                else
                {
                    AppHelper.setAdCount(getActivity(),(count+1));
                }


            }
        });
        dialog.show();
        // Called after show so the system keyboard stays down while the dialog is up.
        hideKeyboard();
    }

    /**
     * QUEUE_FLUSH drops whatever is still being spoken, so a second tap restarts the text instead
     * of queuing it.
     */
    private void speak(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Creates the interstitial once per view; the close listener loads a fresh ad each time one is
     * dismissed, so one can be ready for the next fourth dialog close.
     */
    private void loadAds()
    {
        interstitialAd=new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                requestAd();
            }
        });
        requestAd();
    }


    /**
     * Does nothing unless a view holds focus; on Android P and later it hides the keyboard through
     * the content root's window token, on older versions through the focused view's token, and
     * both paths then clear focus.
     */
    private void hideKeyboard()
    {
        View view=getActivity().getCurrentFocus();
        if(view!=null)
        {
            InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if(imm!=null)
            {
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.P)
                {
                    imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(),0);
                }
                else
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
            view.clearFocus();
        }
    }
    private void requestAd()
    {
        // Every ad request carries the same single keyword.
        AdRequest adReq=new AdRequest.Builder().addKeyword("text").build();
        interstitialAd.loadAd(adReq);
    }
    /**
     * Looks the keys up through the activity, so it must run after the fragment's layout is
     * attached; onActivityCreated calls it after onCreateView has inflated it.
     */
    private void initLetterButtons()
    {
        typeface = AppHelper.loadDownloadedFont(getActivity());

        letterButtons[0]=getActivity().findViewById(R.id.b1);
        letterButtons[1]=getActivity().findViewById(R.id.b2);
        letterButtons[2]=getActivity().findViewById(R.id.b3);
        letterButtons[3]=getActivity().findViewById(R.id.b4);
        letterButtons[4]=getActivity().findViewById(R.id.b5);
        letterButtons[5]=getActivity().findViewById(R.id.b6);
        letterButtons[6]=getActivity().findViewById(R.id.b7);
        letterButtons[7]=getActivity().findViewById(R.id.b8);
        letterButtons[8]=getActivity().findViewById(R.id.b9);
        letterButtons[9]=getActivity().findViewById(R.id.b10);
        letterButtons[10]=getActivity().findViewById(R.id.b11);
        letterButtons[11]=getActivity().findViewById(R.id.b12);
        letterButtons[12]=getActivity().findViewById(R.id.b13);
        letterButtons[13]=getActivity().findViewById(R.id.b14);
        letterButtons[14]=getActivity().findViewById(R.id.b15);
        letterButtons[15]=getActivity().findViewById(R.id.b16);
        letterButtons[16]=getActivity().findViewById(R.id.b17);
        letterButtons[17]=getActivity().findViewById(R.id.b18);
        letterButtons[18]=getActivity().findViewById(R.id.b19);
        letterButtons[19]=getActivity().findViewById(R.id.b20);
        letterButtons[20]=getActivity().findViewById(R.id.b21);
        letterButtons[21]=getActivity().findViewById(R.id.b22);
        letterButtons[22]=getActivity().findViewById(R.id.b23);
        letterButtons[23]=getActivity().findViewById(R.id.b24);
        letterButtons[24]=getActivity().findViewById(R.id.b25);
        letterButtons[25]=getActivity().findViewById(R.id.b26);
        letterButtons[26]=getActivity().findViewById(R.id.b27);
        letterButtons[27]=getActivity().findViewById(R.id.b28);
        letterButtons[28]=getActivity().findViewById(R.id.b29);
        letterButtons[29]=getActivity().findViewById(R.id.b30);
        letterButtons[30]=getActivity().findViewById(R.id.b31);
        letterButtons[31]=getActivity().findViewById(R.id.b32);
        letterButtons[32]=getActivity().findViewById(R.id.b33);
        letterButtons[33]=getActivity().findViewById(R.id.b34);
        letterButtons[34]=getActivity().findViewById(R.id.b35);
        letterButtons[35]=getActivity().findViewById(R.id.b36);
        letterButtons[36]=getActivity().findViewById(R.id.b37);
        letterButtons[37]=getActivity().findViewById(R.id.b38);
        letterButtons[38]=getActivity().findViewById(R.id.b39);
        letterButtons[39]=getActivity().findViewById(R.id.b40);
        letterButtons[40]=getActivity().findViewById(R.id.b41);

        Button spaceButton=getActivity().findViewById(R.id.space);
        backspaceButton=getActivity().findViewById(R.id.backspace);
        shiftButton=getActivity().findViewById(R.id.shift);

        invisibleLayout=getActivity().findViewById(R.id.isInvisible);
        toggleLayout=getActivity().findViewById(R.id.toInvisible);
        // Gives each letter key the downloaded font in bold and routes its clicks to this
        // fragment's onClick.
        for(int i=0;i<letterButtons.length;i++)
        {
            letterButtons[i].setTypeface(typeface,Typeface.BOLD);
            letterButtons[i].setOnClickListener(this);
        }

        // Space has no branch of its own in onClick, so it appends its tag like a letter key.
        spaceButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        shiftButton.setOnClickListener(this);
    }


    @Override
    @TargetApi(14)
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the view exists, so every findViewById below can reach this fragment's
        // layout.
        super.onActivityCreated(savedInstanceState);
        typeface = AppHelper.loadDownloadedFont(getActivity());
        hideKeyboard();
        // A recreated view replaces the engine and database of the previous one, so those are
        // released first.
        if (tts != null)
            tts.shutdown();
        // Start-up is asynchronous; the result arrives later in onInit.
        tts = new TextToSpeech(getActivity(), this);

        searchResults=new ArrayList<Entry>();
        if (database != null)
            database.close();
        database=new WordDatabase(getActivity());
        // Any exception in this setup is printed, and execution continues with the initial list
        // fill below.
        try
        {
            database.openWritable();
            initLetterButtons();
            queryBuffer=new StringBuffer();
            resultList=getActivity().findViewById(R.id.listView2);
            resultList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position indexes searchResults, which is replaced together with the adapter
                    // on every query, so the row and the entry match.
                    Entry temp = searchResults.get(position);
                    int wordId = temp.getId();
                    String word = temp.getWord();


                    // Only the first loaded entry is used; its id, not the tapped row's id, is
                    // passed to history, the favourite check and the dialog.
                    wordList= database.loadBdoMeanings(wordId);
                    Entry entry=wordList.get(0);
                    int newWordId=entry.getId();
                    String meaning=entry.getMeaning();
                    // History stores the id from the loaded entry but the word from the tapped
                    // search row.
                    database.insertHistory(newWordId,word,2);
                    boolean isFavourite=database.isFavourite(newWordId,word);

                    // The boolean becomes the 1 or 0 flag that sets the dialog's starting star.
                    if(isFavourite)
                        showWordDialog(newWordId,word,meaning,1);
                    else
                        showWordDialog(newWordId,word,meaning,0);
                }
            });
            searchView=getActivity().findViewById(R.id.searchView2);
            // Resolves SearchView's inner text field by its framework resource name so the
            // downloaded font can be applied to the typed query.
            int  searchEditTextId=searchView.getContext().getResources().getIdentifier("android:id/search_src_text",null,null);
            TextView searchPlate=searchView.findViewById(searchEditTextId);
            searchPlate.setTypeface(typeface);
            // TYPE_NULL keeps the system keyboard from supplying input; the on-screen letter keys
            // supply the text instead.
            searchView.setInputType(InputType.TYPE_NULL);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });

            // Sets its own listener on SearchView's close button; setting an empty query without
            // submitting fires onQueryTextChange with empty text, which refills the list with the
            // suggestions for "a".
            int searchCloseId=searchView.getContext().getResources().getIdentifier("android:id/search_close_btn",null,null);
            View imageView=searchView.findViewById(searchCloseId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryBuffer=new StringBuffer();
                    searchView.setQuery(queryBuffer,false);

                }
            });

            SearchView.OnQueryTextListener listener =new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // An empty submit skips the lookup and hides the list.
                    if(query.length()>0)
                    {
                        searchResults = database.suggestBdoWords(query);
                        adapter=new WordListAdapter(getActivity(), searchResults);
                        resultList.setAdapter(adapter);
                        resultList.setVisibility(View.VISIBLE);
                        // A non-empty result returns with the list visible; otherwise a toast
                        // names the query and execution falls through to hide the list.
                        if(adapter.getCount()>0)
                            return true;
                        else
                            AppHelper.showToast(getActivity(),query+" "+getResources().getString(R.string.notext)+" ", Toast.LENGTH_SHORT);

                    }
                    resultList.setVisibility(View.GONE);
                    return true;

                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // The length check is on the whole text; any non-empty text is passed as is to
                    // suggestBdoWords.
                    if(newText.length()>0)
                    {
                        // For example, a query of "ca" runs suggestBdoWords("ca") and shows a new
                        // adapter built on those entries.
                        searchResults = database.suggestBdoWords(newText);
                        adapter=new WordListAdapter(getActivity(), searchResults);
                        resultList.setAdapter(adapter);
                        resultList.setVisibility(View.VISIBLE);
                        if(adapter.getCount()>0)
                            return true;
                        else
                            AppHelper.showToast(getActivity(),newText+" "+getResources().getString(R.string.notext)+" ", Toast.LENGTH_SHORT);
                        // Reached only when nothing matched, after the toast has been shown.
                        resultList.setVisibility(View.GONE);

                    }
                    else
                    {
                        // empty query: list words starting with the first letter
                        searchResults = database.suggestBdoWords("a");
                        // Same steps as the non-empty branch, with the fixed prefix "a" used as
                        // the lookup text.
                        adapter=new WordListAdapter(getActivity(), searchResults);
                        resultList.setAdapter(adapter);
                        resultList.setVisibility(View.VISIBLE);
                        if(adapter.getCount()>0)
                            return true;
                        else
                            AppHelper.showToast(getActivity(),newText+" "+getResources().getString(R.string.notext)+" ", Toast.LENGTH_SHORT);
                        resultList.setVisibility(View.GONE);
                    }

                    return true;
                }
            };
            searchView.setOnQueryTextListener(listener);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }


        // Runs whether or not the try block completed, giving the list its starting content of the
        // words for "a", or hiding it when there are none.
        searchResults = database.suggestBdoWords("a");
        if(searchResults.size()>0)
        {resultList.setVisibility(View.VISIBLE);
            adapter=new WordListAdapter(getActivity(), searchResults);
            resultList.setAdapter(adapter);
        }
        else
            resultList.setVisibility(View.GONE);
    }

    /**
     * Keys are told apart by reference: shift swaps which key row is visible, backspace drops the
     * last character, and any other registered view appends its tag.
     */
    @Override
    public void onClick(View view) {
        if(view==shiftButton)
        {
            if(toggleLayout.getVisibility()==View.VISIBLE)
            {
                toggleLayout.setVisibility(View.GONE);
                invisibleLayout.setVisibility(View.VISIBLE);

            }
            else {

                invisibleLayout.setVisibility(View.GONE);
                toggleLayout.setVisibility(View.VISIBLE);
            }
        }
        else if(view==backspaceButton)
        {
            // For example, "cat" is first set to "" and then to "ca"; each setQuery fires
            // onQueryTextChange, so the "a" lookup runs briefly before the "ca" lookup.
            CharSequence query=searchView.getQuery().toString();
            if(query.length()>0)
            {
                searchView.setQuery("",false);
                searchView.setQuery(query.subSequence(0,query.length()-1),false);
            }

        }
        else
        {
            // Each key must carry its text as a String tag; for example, a query of "ca" plus tag
            // "t" becomes "cat", which triggers a fresh lookup through the change listener.
            String str=(String)view.getTag();
            searchView.setQuery((searchView.getQuery().toString()+str),false);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Run before inflating, so interstitialAd exists before any dialog's close button can use
        // it.
        loadAds();
        return inflater.inflate(R.layout.borotoeng, container,false);
    }

    @Override
    public void onDestroy() {
        // Speech is stopped before the engine is shut down; the database is closed after the
        // superclass call.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        database.close();
    }

    @Override
    public void onInit(int status) {

        // Only on a successful start is the language set to UK English; a missing or unsupported
        // language, or a failed start, each shows a toast.
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.UK);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                AppHelper.showToast(getActivity(), "Your Device Is Not Missing TTS", Toast.LENGTH_SHORT);
            }

        } else {
            AppHelper.showToast(getActivity(), "Your Device Is Missing TTS", Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle step from onStart to onPause keeps the SearchView unfocusable and hides
        // any keyboard raised by the focused view, so input comes only from the on-screen keys.
        searchView.setFocusable(false);
        View view=getActivity().getCurrentFocus();
        if(view!=null)
            ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchView.setFocusable(false);
        View v=getActivity().getCurrentFocus();
        if(v!=null)
            ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Here the keyboard is forced open for the focused view and then hidden straight away with
        // that view's window token.
        searchView.setFocusable(false);
        View v=getActivity().getCurrentFocus();
        if(v!=null) {
            ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v,InputMethodManager.SHOW_FORCED);
            ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }
}
