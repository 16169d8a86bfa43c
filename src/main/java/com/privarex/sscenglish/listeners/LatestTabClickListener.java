/*
 * Callback that hands the clicked LatestTabModel to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.LatestTabModel;

public interface LatestTabClickListener {

    void onTabClick(LatestTabModel tab);

}
