/*
 * Holds an idiom with its meaning and usage text. The values are set at construction and read
 * through getters, since there are no setters.
 */
package com.privarex.sscenglish.models;

public class IdiomsHelper {
    String idiom, meaning, usage;

    public IdiomsHelper(String idiom, String meaning, String usage) {
        this.idiom = idiom;
        this.meaning = meaning;
        this.usage = usage;
    }

    public String getIdiom() {
        return idiom;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getUsage() {
        return usage;
    }
}
