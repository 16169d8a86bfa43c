/*
 * Holds one phrase with its meaning and a usage string; the fields are package-private, so other
 * classes in this package can reassign them.
 */
package com.privarex.sscenglish.models;

public class PhrasesDataHelper {
    String phrase, meaning, usage;

    public PhrasesDataHelper(String phrase, String meaning, String usage) {
        this.phrase = phrase;
        this.meaning = meaning;
        this.usage = usage;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getUsage() {
        return usage;
    }
}
