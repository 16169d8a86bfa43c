/*
 * Pairs a file path with a level name; both fields are package-private, so code in this package
 * can change them directly.
 */
package com.privarex.sscenglish.models;

public class LevelHelper {
    String filePath, level;

    public LevelHelper(String filePath, String level) {
        this.filePath = filePath;
        this.level = level;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLevel() {
        return level;
    }
}
