/*
 * One shared instance shows the update notice. Call setUpdateInfo and setDismissListener before
 * showing it, because onCreateDialog reads the link once. Either button closes the dialog, and
 * every close reaches the listener.
 */
package com.jaltano.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;

/**
 * The update notice of init: the new version's link, which "前往更新" opens. Closing it tells the
 * dismiss listener, which ends the game for a forced update (update_type "1") or goes on.
 */
public class UpdateDialog extends DialogFragment {

    private static final UpdateDialog instance = new UpdateDialog();

    private InitEntity.Update update;
    private InitDismissListener dismissListener;

    public static UpdateDialog getInstance() {
        return instance;
    }

    public void setUpdateInfo(InitEntity.Update update) {
        this.update = update;
    }

    public void setDismissListener(InitDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as a final local, so the click handler opens the link read when the dialog was
        // built, even if setUpdateInfo is called again later. A missing update gives an empty
        // link.
        final String link = update == null ? "" : update.link;
        // Back cannot close it, so the user has to choose one of the two buttons.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本")
                .setMessage("游戏有新版本，请前往更新：\n" + link)
                .setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // startActivity throws when no app can open the link. The catch only
                            // logs, and the button still closes the dialog.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Runs after either button, including after "前往更新" has opened the link, so the
            // listener decides what happens next in both cases.
            dismissListener.dismiss();
        }
    }
}
