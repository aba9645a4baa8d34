package com.evrivo.testing;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivo.core.StartThread;
import com.evrivo.oxford.base_5322.english_arabic.R;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Puts the sample base from stubs/ where the app looks for it, and reads what a screen shows. */
public final class AppTestSupport {

    public static final File SAMPLE_BASE = new File("stubs/base/en_ar_base.txt");

    /** The base's file in the default storage (external, mounted), as StartThread opens it. */
    public static File baseFile(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(StartThread.getStoragePath(context, 1), context.getString(R.string.SN_words1) + ".sdc");
    }

    public static File installBase(Context context) throws IOException {
        File target = baseFile(context);
        target.getParentFile().mkdirs();
        Files.copy(SAMPLE_BASE.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** The texts of the visible text views (edit fields and buttons included), depth first. */
    public static StringBuilder screenText(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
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
