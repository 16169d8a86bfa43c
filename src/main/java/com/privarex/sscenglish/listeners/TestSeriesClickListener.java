/*
 * Callback that passes the clicked TestSeriesModel to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.TestSeriesModel;

public interface TestSeriesClickListener {

    void onTestClick(TestSeriesModel testSeries);

}
