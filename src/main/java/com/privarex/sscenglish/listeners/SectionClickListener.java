/*
 * Callback that passes the clicked TestSectionModel to its implementer through onTestClick.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.TestSectionModel;

public interface SectionClickListener {

    void onTestClick(TestSectionModel testSeries);

}
