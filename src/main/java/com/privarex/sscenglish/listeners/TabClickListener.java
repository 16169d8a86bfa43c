/*
 * Callback that passes the clicked HomeHelper item to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.HomeHelper;

public interface TabClickListener  {
    void onTabClick(HomeHelper item);
}
