/*
 * Builds and shows the confirmation dialog for clearing history when its view is clicked, using a
 * custom title-and-text layout. One ClearHistoryConfirmListener serves both buttons, so what each
 * button does is decided in that listener rather than here.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Utils;

final class ClearHistoryListener implements View.OnClickListener {
    final HistoryActivity activity;

     ClearHistoryListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The builder takes its context from Utils.getRootActivity(activity) rather than from
        // activity, while the layout below is still inflated with activity's own inflater.
        Context context = Utils.getRootActivity(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_title_text, null);
        TextView titleView = (TextView)dialogView.findViewById(R.id.dialog_title);
        TextView messageView = (TextView)dialogView.findViewById(R.id.dialog_text);
        titleView.setText(R.string.history_clear_title);
        messageView.setText(R.string.history_clear_message);
        builder.setView(dialogView);
        ClearHistoryConfirmListener confirmListener = new ClearHistoryConfirmListener(activity);
        builder.setNegativeButton(R.string.history_clear_cancel, confirmListener);
        builder.setPositiveButton(R.string.history_clear_ok, confirmListener);
        Utils.showDialogWithFont(builder);
    }
}
