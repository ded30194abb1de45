package com.eltefen.entry;

/**
 * One row read from WordDatabase. Word lists keep the _id in End and the word in Meaning;
 * meaning rows keep the _id in End and the meaning in Word; favourite and history rows also keep
 * the dictionary type in Start.
 */
public class Entry {
    private int end;
    private int start;
    private String meaning;
    private String word;

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
