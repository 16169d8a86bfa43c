/*
 * Callback that hands the clicked QuestionOptionModel to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.QuestionOptionModel;

public interface QuestionOptionClickListener {

    void onOptionClick(QuestionOptionModel optionModel);
}
