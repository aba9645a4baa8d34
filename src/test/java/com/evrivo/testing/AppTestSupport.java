/*
 * Sets up a Robolectric run of the dictionary app and reads back what it shows. startTabs copies
 * the sample base to the path the app reads, optionally prepends records, writes the registration
 * values and only then builds the tab activity, so all of them are present when its lifecycle
 * runs. waitForTabs then drives the main looper until a tab host exists, and screenText dumps the
 * view tree as text.
 */
package com.evrivo.testing;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.guard.Helper;
import com.evrivo.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.oxford.base_5322.english_arabic.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/** Puts the sample base from stubs/ where the app looks for it, and reads what a screen shows. */
public final class AppTestSupport {

    /**
     * A relative path, so it resolves against the test JVM's working directory; tests must run
     * from the folder that holds stubs/.
     */
    public static final File SAMPLE_BASE = new File("stubs/base/oxford_en_ar_words.sdc");

    /** The base's file in the default storage (external, mounted), as StartThread opens it. */
    public static File baseFile(Context context) {
        // Set on every call, before the storage path is asked for, so the path is the one for
        // mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(StartThread.getStoragePath(context, 1), context.getString(R.string.SN_words1) + ".sdc");
    }

    public static File installBase(Context context) throws IOException {
        File target = baseFile(context);
        target.getParentFile().mkdirs();
        // REPLACE_EXISTING restores the untouched sample each time, even after an earlier test
        // prepended records to the same file.
        Files.copy(SAMPLE_BASE.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /**
     * Leaves what an accepted registration leaves (RegistrationActivity's result handler): a stored
     * serial and the registered flag "r". The full build opens its tabs only behind these.
     */
    public static void storeRegistration(Context context) {
        Helper.setSerial(context, "stored-by-test");
        Utils.getSettings(context).edit().putBoolean("r", true).commit();
    }

    /**
     * Starts the tab screen behind a stored registration, with the sample base in place, and runs
     * the main looper (its clock moving, for the loading screen's delay) until the tabs are built.
     */
    public static EvriVoTabActivity startTabs() throws Exception {
        return startTabs("");
    }

    /** As startTabs(), with the records (lines of the base format) added at the top of the sample base. */
    public static EvriVoTabActivity startTabs(String records) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File base = installBase(context);
        // Records are prepended verbatim, so they must end with a line break, or their last line
        // joins the sample's first line.
        if (!records.isEmpty()) {
            Files.write(base.toPath(), (records + new String(Files.readAllBytes(base.toPath()), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8));
        }
        storeRegistration(context);
        return waitForTabs(Robolectric.buildActivity(EvriVoTabActivity.class).setup().get());
    }

    /** Runs the main looper, its clock moving, until the tab screen has built its tabs. */
    public static EvriVoTabActivity waitForTabs(EvriVoTabActivity activity) throws InterruptedException {
        // At most 200 rounds, which is up to 20 s of looper time; if no tab host appears by then,
        // the activity is returned as it is.
        for (int i = 0; i < 200 && activity.findViewById(android.R.id.tabhost) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Runs what is already due once the tab host exists, without moving the clock further.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The texts of the visible text views (edit fields and buttons included), depth first. */
    public static StringBuilder screenText(View view, StringBuilder out, String indent) {
        // A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            // One line per text view, such as indent + "Button: OK"; each level of nesting adds
            // two spaces to the indent.
            out.append(indent).append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                screenText(group.getChildAt(i), out, indent + "  ");
            }
        }
        return out;
    }
}
