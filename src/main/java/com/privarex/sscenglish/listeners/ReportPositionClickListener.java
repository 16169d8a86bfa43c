/*
 * Callback that passes a QuestionModel together with an int position.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.QuestionModel;

public interface ReportPositionClickListener {

    void onPositionClick(QuestionModel model, int position);
}
