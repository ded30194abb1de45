/*
 * Plain mutable holder with no checks: fields stay 0 or null until the reader sets them, and
 * Screens.saved joins word and dictionaryCode into "word/dictionary" strings.
 */
package com.eltefen.entry;

/**
 * One row read from WordDatabase: a word or a meaning with its _id; favourite and history rows
 * also keep the dictionary type.
 */
public class Entry {
    private int id;
    /**
     * In the tests, rows saved from the Portuguese screen carry 2.
     */
    private int dictionaryCode;
    private String word;
    private String meaning;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDictionaryCode() {
        return dictionaryCode;
    }

    public void setDictionaryCode(int dictionaryCode) {
        this.dictionaryCode = dictionaryCode;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
