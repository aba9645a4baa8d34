/*
 * Drives a three-field serial-number entry form: it binds the fields of a view, keeps their text
 * in static slots so it survives the view being rebuilt, and joins the entered parts into a full
 * serial for checking. The fields and saved values are static, so every instance shares them, and
 * bindViews must run before clearInputs, restoreInputs or submitSerial touch the fields. A serial
 * that passes the native check is handed to SerialCheckActivity, whose result returns to the
 * calling activity.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrivo.guard.ui.SerialCheckActivity;
import com.evrivo.jni.engine.Native;
import com.evrivo.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowRegister {
    /**
     * Slots 0 to 2 hold the three serial parts in order and stay null until bindViews fills them.
     */
    static EditText[] inputFields = new EditText[3];
    private static String savedValue3;
    private static String savedValue2;

    private static String savedValue1;

    private Context context;

    public WindowRegister(Context aContext) {
        context = aContext;
    }

    public static void clearInputs() {
        for (EditText inputField : inputFields) {
            inputField.setText("");
        }
    }
    private static void hideKeyboard(Context c) {
        InputMethodManager m = (InputMethodManager) c.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        for (int i = 0; i < inputFields.length; i++) {
            m.hideSoftInputFromWindow(inputFields[i].getWindowToken(), 0);
        }
    }

    public static void restoreInputs() {
        if (savedValue1 != null) {
            inputFields[0].setText(savedValue1);
        }
        if (savedValue2 != null) {
            inputFields[1].setText(savedValue2);
        }
        if (savedValue3 != null)
            inputFields[2].setText(savedValue3);
    }

    /**
     * Works with unbound fields: a null field's NullPointerException is swallowed, keeping only
     * the values saved before it.
     */
    public static void saveInputs() {
        try {
            savedValue1 = inputFields[0].getText().toString();
            savedValue2 = inputFields[1].getText().toString();
            savedValue3 = inputFields[2].getText().toString();
        } catch (NullPointerException e) {
            //the views have not been bound yet
        }

    }

    public final void bindViews(View view) {
        inputFields[0] = ((EditText) view.findViewById(R.id.serialCheckInput1));
        inputFields[0].setNextFocusDownId(R.id.serialCheckInput2);
        inputFields[1] = ((EditText) view.findViewById(R.id.serialCheckInput2));
        inputFields[1].setNextFocusDownId(R.id.serialCheckInput3);
        inputFields[2] = ((EditText) view.findViewById(R.id.serialCheckInput3));
        //add text changed listeners
        inputFields[0].addTextChangedListener(new FirstFieldWatcher(this));
        inputFields[1].addTextChangedListener(new SecondFieldWatcher(this));
        new KeyboardManager(context);
        // Each field gets a numeric input type and the IME action NEXT, or DONE on the last field;
        // both are set by reflection, and any failure is ignored and leaves that field's defaults.
        for (int i = 0; i < inputFields.length; i++) {
            EditText inputField = inputFields[i];
            try {
                boolean isLastField = i == inputFields.length - 1;

                Class<?> editorInfoClass = Class
                        .forName("android.view.inputmethod.EditorInfo");
                Field fieldImeAction;
                if (!isLastField) {
                    fieldImeAction = editorInfoClass.getField("IME_ACTION_NEXT");
                }else {
                    fieldImeAction = editorInfoClass.getField("IME_ACTION_DONE");
                }
                Field fieldTypeClassNumber = editorInfoClass.getField("TYPE_CLASS_NUMBER");

                int optionInt = fieldImeAction.getInt(null);
                int typeInt = fieldTypeClassNumber.getInt(null);

                Method setImeOptions = inputField.getClass().getMethod("setImeOptions", int.class);
                Method setInputType = inputField.getClass().getMethod("setInputType", int.class);

                setImeOptions.invoke(inputField, optionInt);
                setInputType.invoke(inputField, typeInt);

            } catch (Exception e) {
                // nothing to do here

            }
        }
    }



    /**
     * Builds prefix-part1-part2-part3, so prefix P with parts 12, 34 and 56 gives "P-12-34-56",
     * and saves the parts for restoreInputs. utils.getContext() must be an Activity.
     */
    public final void submitSerial(DialogUtils utils) {
        Activity activity = (Activity)utils.getContext();
        Launcher launcher = ((LaunchApplication) context.getApplicationContext()).getLauncher();
        savedValue1 = inputFields[0].getText().toString();
        savedValue2 = inputFields[1].getText().toString();
        savedValue3 = inputFields[2].getText().toString();
        StringBuilder sb = new StringBuilder(Utils.getSerialPrefix(context));
        sb.append("-").append(savedValue1);
        sb.append("-").append(savedValue2);
        sb.append("-").append(savedValue3);
        String serialNumber = sb.toString();
        final Dictionary dictionary = launcher.getDictionary();
        // A serial that fails the native check shows an error and goes no further; one that passes
        // hides the keyboard and starts SerialCheckActivity with request code 100, whose result
        // returns to that activity.
        if(!Native.isSerialCorrect(serialNumber))
        {
            utils.showSerialError();
        }else
        {
            WindowRegister.hideKeyboard(context);
            Intent intent = new Intent(activity, SerialCheckActivity.class);
            intent.putExtra("sn", serialNumber);
            activity.startActivityForResult(intent, 100);
        }
    }
}
