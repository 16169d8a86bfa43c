/*
 * Callback that hands a clicked AttemptedModel to its implementer.
 */
package com.privarex.sscenglish.listeners;

import com.privarex.sscenglish.models.AttemptedModel;

public interface AttemptClickListener {

    void onAttemptClick(AttemptedModel attempt);

}
