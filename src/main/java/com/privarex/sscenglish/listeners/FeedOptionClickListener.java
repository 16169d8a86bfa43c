package com.privarex.sscenglish.listeners;

public interface FeedOptionClickListener {

    /**
     * Receives only positions and a correctness flag, not a model, so the implementer resolves
     * them itself.
     */
    void onFeedOptionClick(int answer, int postPosition, int isCorrect);
}
