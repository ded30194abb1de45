/*
 * Binds favourite word entries to list rows, filters them by substring, and lets each row remove
 * its entry from the favourite table. The shown list is the caller's own list: filter clears and
 * refills it from a snapshot taken at construction, and getCount and getView both read it, so they
 * reflect the latest filter. Tapping a row's button opens the adapter's WordDatabase for writing,
 * deletes the favourite by its _id and dictype, closes the database, and asks the
 * FavouriteFragment instance to refresh.
 */
package com.eltefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import english.dot.portuguese.R;

import com.eltefen.database.WordDatabase;
import com.eltefen.entry.Entry;
import com.eltefen.screen.FavouriteFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter that lists favourite words and lets the user remove them.
 */
public class FavouriteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in, so filter changes the caller's list too.
     */
    private ArrayList<Entry> filteredWords;
    /**
     * Snapshot of the entries at construction; filter always rebuilds from this, never from the
     * shown list.
     */
    private ArrayList<Entry> allWords;
    private WordDatabase database;

    /**
     * Keeps the shown list, a copy of all words for filtering and the database.
     */
    public FavouriteAdapter(Context context, ArrayList<Entry> arrayList){
        filteredWords = arrayList;
        allWords = new ArrayList<>();
        // The copy is needed because filter clears filteredWords; without it the full list would
        // be lost after the first search.
        allWords.addAll(filteredWords);
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        database = new WordDatabase(context);

    }

    /**
     * Shows only the words that contain the given text; an empty text shows all words.
     */
    public void filter(String searchWord) {
        searchWord = searchWord.toLowerCase(Locale.getDefault());
        // Clearing before refilling keeps no stale rows. A null searchWord would already have
        // thrown on toLowerCase.
        filteredWords.clear();

        if(searchWord.length() == 0){
            filteredWords.addAll(allWords);
        }else{
            for (Entry arrayIndex : allWords) {
                // Case-insensitive substring match. For example, with Apple, grape and Pear and
                // the search "AP", the search becomes "ap", and Apple and grape stay.
                if( arrayIndex.getWord().toLowerCase(Locale.getDefault()).contains(searchWord) )
                    filteredWords.add(arrayIndex);
            }
        }
        // Without this the ListView would keep drawing the old row count.
        notifyDataSetChanged();
    }
    /**
     * return the list size
     */
    @Override
    public int getCount(){
        return filteredWords.size();
    }


    /**
     * Returns the position itself.
     */
    @Override
    public Object getItem(int position){
        return position;
    }

    /**
     * Returns the position as the item id.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * Reuses a recycled row through the holder stored in its tag. It fills the word and star, then
     * binds a fresh click listener for this position's entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Entry entry = filteredWords.get(position);
        // Favourite rows keep the table _id and dictype, the keys removeFavourite needs.
        final int id = entry.getId();
        final String word = entry.getWord();
        final int dictionary = entry.getDictionaryCode();
        FavouriteViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_favlist, parent, false);
            holder = new FavouriteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FavouriteViewHolder) convertView.getTag();
        }
        holder.wordText.setText(filteredWords.get(position).getWord());
        holder.favButton.setBackgroundResource(R.drawable.ic_favourite_yellow);
        // The listener is set again on every bind, because a recycled row would otherwise still
        // delete the entry it showed before.
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening first ensures the handle is set; close releases it after the single
                // delete.
                database.openWritable();
                database.removeFavourite(id, word, dictionary);
                database.close();
                FavouriteFragment.getInstance().refreshList();
            }
        });
        return convertView;
    }

    private class FavouriteViewHolder{
        TextView wordText;
        Button favButton;

        FavouriteViewHolder(View convertView){
            wordText = convertView.findViewById(R.id.Wordsfv);
            favButton = convertView.findViewById(R.id.listFav);

        }

    }
}
