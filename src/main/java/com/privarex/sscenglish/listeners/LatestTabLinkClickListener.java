/*
 * Callback that hands a clicked LatestTabLinkModel to its implementer through onTabClick.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.LatestTabLinkModel;

public interface LatestTabLinkClickListener {

    void onTabClick(LatestTabLinkModel tabLink);

}
