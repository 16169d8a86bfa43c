/*
 * Callbacks for like, share and comment on a feed item. Like and comment also receive the item's
 * position.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.FeedsModel;

public interface SocialButtonClickListner {
    void onLikeClickListner(FeedsModel feed, int position);
    void onShareClickListner(FeedsModel feed);
    void onCommentClickListner(FeedsModel feed, int position);
}
