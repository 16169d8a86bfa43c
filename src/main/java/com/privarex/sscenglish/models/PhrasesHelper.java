/*
 * Wraps a single alphabet string, set in the constructor and read back unchanged.
 */
package com.privarex.sscenglish.models;

public class PhrasesHelper {
    String alphabet;

    public PhrasesHelper(String alphabet) {
        this.alphabet = alphabet;
    }

    public String getAlphabet() {
        return alphabet;
    }
}
