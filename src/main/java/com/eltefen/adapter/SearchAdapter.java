package com.eltefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import english.dot.portuguese.R;

import com.eltefen.entry.Entry;
import com.eltefen.util.AppHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter that shows a list of words and filters it by a search text.
 */
public class SearchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Entry> filteredWords;
    private ArrayList<Entry> allWords;

    /**
     * Keeps the shown list and a copy of all words for filtering.
     */
    public SearchAdapter(Context context, ArrayList<Entry> arrayList) {
        // The caller's list itself becomes the shown list, so filter() empties and refills that
        // same list object.
        filteredWords = arrayList;
        this.context = context;
        allWords = new ArrayList<Entry>();
        // Snapshot taken once here; words added to the caller's list later are dropped by the next
        // filter() call.
        allWords.addAll(filteredWords);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shows only the words that contain the given text; an empty text shows all words.
     */
    public void filter(String searchWord) {
        // Both sides are lowercased with the default locale, so matching ignores case; a null text
        // throws here.
        searchWord = searchWord.toLowerCase(Locale.getDefault());
        filteredWords.clear();

        if (searchWord.length() == 0) {
            filteredWords.addAll(allWords);
        } else {
            for (Entry arrayIndex : allWords) {
                if (arrayIndex.getWord().toLowerCase(Locale.getDefault())
                        .contains(searchWord))
                    filteredWords.add(arrayIndex);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Number of words shown.
     */
    @Override
    public int getCount() {
        return filteredWords.size();
    }

    /**
     * Returns the position itself.
     */
    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Entry; callers must read the word from their own
        // list.
        return position;
    }

    /**
     * Returns the position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    /**
     * display the words and list
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchWordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.viewengtour, parent, false);
            // The font is applied once per inflated row; recycled rows keep it through the holder
            // tag.
            holder = new SearchWordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchWordViewHolder) convertView.getTag();
        }
        holder.wordText.setText(filteredWords.get(position).getWord());

        return convertView;
    }

    private class SearchWordViewHolder {

        TextView wordText;

        SearchWordViewHolder(View convertView) {
            wordText = convertView.findViewById(R.id.Words);
            wordText.setTypeface(AppHelper.loadRobotFont(context));
        }

    }
}
