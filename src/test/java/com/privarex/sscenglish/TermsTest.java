/*
 * Checks that tapping the terms text on the start screen starts an activity whose data is the
 * terms page URL.
 */
package com.privarex.sscenglish;

import com.privarex.sscenglish.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TermsTest extends AppTest {

    @Test
    public void termsTextOpensTermsPage() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.terms).performClick();
        assertEquals("https://www.example/terms.php",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
