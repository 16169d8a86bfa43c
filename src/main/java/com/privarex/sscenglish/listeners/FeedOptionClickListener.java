package com.privarex.sscenglish.listeners;

public interface FeedOptionClickListener {

    /**
     * Receives only positions and an id, not a model, so the implementer resolves them itself.
     */
    void onFeedOptionClick(int feedPosition, int optionPosition, int optionId);
}
