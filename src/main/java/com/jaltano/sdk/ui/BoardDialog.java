/*
 * One shared instance shows the init notice. setBoardInfo and setDismissListener must be called
 * before it is shown, since onCreateDialog reads board when the dialog is built and onDismiss
 * hands control back through the listener.
 */
package com.jaltano.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jaltano.sdk.entity.InitEntity;

/**
 * The notice of init. Closing it tells the dismiss listener, which ends the game when board_type
 * is "1" or goes on with init.
 */
public class BoardDialog extends DialogFragment {

    /**
     * Being static, the board and listener stay set between shows until they are replaced.
     */
    private static final BoardDialog instance = new BoardDialog();

    private InitEntity.Board board;
    private InitDismissListener dismissListener;

    public static BoardDialog getInstance() {
        return instance;
    }

    public void setBoardInfo(InitEntity.Board board) {
        this.board = board;
    }

    public void setDismissListener(InitDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back cannot close it, so the user has to press the button, and that press dismisses the
        // dialog and reaches onDismiss.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("公告")
                .setMessage(board == null ? "" : board.msg)
                .setPositiveButton("我知道了", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
}
