package com.evrivo.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Utils;

final class ClearHistoryListener implements View.OnClickListener {
    final HistoryActivity activity;

     ClearHistoryListener(HistoryActivity historyactivity) {
        activity = historyactivity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is built on the root activity's context, not on the history activity itself.
        Context context = Utils.getRootActivity(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = activity.getLayoutInflater().inflate(0x7f030003, null);
        TextView titleView = (TextView)dialogView.findViewById(0x7f0b0006);
        TextView messageView = (TextView)dialogView.findViewById(0x7f0b000c);
        titleView.setText(0x7f050041);
        messageView.setText(0x7f0500e8);
        builder.setView(dialogView);
        // One listener serves both buttons; it dismisses for either but clears history only for
        // the positive one.
        ClearHistoryConfirmListener clearhistoryconfirmlistener = new ClearHistoryConfirmListener(activity);
        builder.setNegativeButton(0x7f050038, clearhistoryconfirmlistener);
        builder.setPositiveButton(0x7f050037, clearhistoryconfirmlistener);
        Utils.showDialogWithFont(builder);
    }
}
