/*
 * Callback that passes the clicked PhrasesHelper item to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.PhrasesHelper;

public interface PhrasesClickListener  {
    void onPhrasesClick(PhrasesHelper item);
}
