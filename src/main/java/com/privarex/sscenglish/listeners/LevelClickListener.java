/*
 * Callback that passes the clicked LevelHelper item to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.LevelHelper;

public interface LevelClickListener {
    void onLevelClick(LevelHelper item);
}
