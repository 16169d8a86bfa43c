/*
 * Holds one category string, set in the constructor and read through a getter. There is no setter.
 */
package com.privarex.sscenglish.models;

public class IdiomsCategoryHelper {
    String category;

    public IdiomsCategoryHelper(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
