/*
 * Callback that passes the selected ExamModel to whoever implements it.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.ExamModel;

public interface ExamClickListener {

    void onExamClick(ExamModel exam);

}
