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

/**
 * This adapter shows a list of words.
 */
public class WordListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Entry> words;

    /**
     * Keeps the context and the words to show.
     */
    public WordListAdapter(Context context, ArrayList<Entry> words){
        // Kept by reference, not copied; getCount and getView read the caller's list as it is at
        // that moment.
        this.words = words;
        this.context = context;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Method used to get the size of List
     */
    @Override
    public int getCount() {
        return words.size();
    }

    /**
     * Returns the position itself.
     */
    @Override
    public Object getItem(int i) {
        // Returns the boxed index, not the Entry.
        return i;
    }

    /**
     * Returns the position as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    /**
     * used to display list of words in the UI.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryWordViewHolder holder;
        if(convertView == null) {
            // Rows are inflated once and then reused through the holder tag; later binds only set
            // the text.
            convertView = inflater.inflate(R.layout.viewengtour, null);
            holder = new HistoryWordViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (HistoryWordViewHolder)convertView.getTag();
        }
        holder.wordText.setText(words.get(position).getWord());

        return convertView;

    }

    private class HistoryWordViewHolder {

        TextView wordText;

        private HistoryWordViewHolder(View convertView){
            wordText = convertView.findViewById(R.id.Words);
            // This list uses the downloaded font, unlike the search list.
            wordText.setTypeface(AppHelper.loadDownloadedFont(context));
        }

    }
}
