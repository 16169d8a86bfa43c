/*
 * Callback that reports only the clicked option's index, with no model.
 */
package com.privarex.sscenglish.listeners;

public interface OptionClickListener {
    void onOptionClick(int position);
}
