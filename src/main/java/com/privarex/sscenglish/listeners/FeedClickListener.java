/*
 * Callbacks for taps on a feed item. Each method receives the FeedsModel, and option taps also
 * carry the chosen index and a correctness flag.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.FeedsModel;

public interface FeedClickListener {
    void onFeedMenuClick(FeedsModel feed);
    void onFeedOptionClickListner(FeedsModel feed, int choice, int isCorrect);
    void onDownloadClick(FeedsModel feed);
    void onYoutubeClick(FeedsModel feed);
    void onFeedLinkClickListner(FeedsModel feed);
    void onFeedPostImageClick(FeedsModel feed);
}
