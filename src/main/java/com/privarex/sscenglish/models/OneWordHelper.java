/*
 * Holds a word with a Hindi meaning and an English meaning, each with a getter and a setter.
 */
package com.privarex.sscenglish.models;

public class OneWordHelper {
    private String word;
    private String hindi_meaning;
    private String english_meaning;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getHindi_meaning() {
        return hindi_meaning;
    }

    public void setHindi_meaning(String hindi_meaning) {
        this.hindi_meaning = hindi_meaning;
    }

    public String getEnglish_meaning() {
        return english_meaning;
    }

    public void setEnglish_meaning(String english_meaning) {
        this.english_meaning = english_meaning;
    }

    /**
     * Stores all three arguments unchanged, with no checks. A null passed here is returned later
     * by the matching getter.
     */
    public OneWordHelper(String word, String hindi_meaning, String english_meaning) {
        this.word = word;
        this.hindi_meaning = hindi_meaning;
        this.english_meaning = english_meaning;
    }
}
