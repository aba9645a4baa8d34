/*
 * Installs the sample base, builds and sets up RegistrationActivity, then prints its title and the
 * text that AppTestSupport.screenText collects from its view tree, asserting nothing.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;

import com.evrivo.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the launcher activity with the sample base in place and
 * prints what its screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        System.out.println("== " + activity.getTitle());
        // screenText appends to the builder passed in and returns it, so its contents go to
        // standard output as they are.
        System.out.print(AppTestSupport.screenText(activity.getWindow().getDecorView(), new StringBuilder(), ""));
    }
}
