/*
 * Holds one word with its hindimeaning, synonyms and antonyms, each a single string. The fields
 * are package-private and have no setters, so only code in this package can alter them.
 */
package com.privarex.sscenglish.models;

public class SynonymsHelper {
    String word, hindimeaning, synonyms, antonyms;

    public SynonymsHelper(String word, String hindimeaning, String synonyms, String antonyms) {
        this.word = word;
        this.hindimeaning = hindimeaning;
        this.synonyms = synonyms;
        this.antonyms = antonyms;
    }

    public String getWord() {
        return word;
    }

    public String getHindimeaning() {
        return hindimeaning;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public String getAntonyms() {
        return antonyms;
    }
}
