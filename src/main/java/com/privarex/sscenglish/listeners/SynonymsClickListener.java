/*
 * Callback that passes the clicked SynonymsHelper item to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.SynonymsHelper;

public interface SynonymsClickListener  {
    void onSynonymsClick(SynonymsHelper item);
}
