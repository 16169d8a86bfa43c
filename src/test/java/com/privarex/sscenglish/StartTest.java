package com.privarex.sscenglish;

import android.widget.TextView;

import com.privarex.sscenglish.activity.StartActivity;
import com.privarex.sscenglish.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void noStoredTokenShowsLogin() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flsplash) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.googleSignInButton));
        assertNotNull(activity.findViewById(R.id.facebookSignInButton));
        assertTrue(((TextView) activity.findViewById(R.id.terms)).getText().toString().contains("Terms"));
    }
}
