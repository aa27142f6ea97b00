/*
 * Tracks open SDK dialogs in a list without duplicates. clear closes each one still attached and
 * then empties the list. BaseDialogFragment adds itself on first inflation and removes itself on
 * dismiss.
 */
package com.jaltano.sdk.utils;

import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK dialogs now showing, so logout and exit can close them.
 */
public class BnDialogFragmentManager {

    private static final BnDialogFragmentManager instance = new BnDialogFragmentManager();

    private final List<DialogFragment> dialogs = new ArrayList<>();

    public static BnDialogFragmentManager getInstance() {
        return instance;
    }

    public void add(DialogFragment dialog) {
        // contains keeps a dialog that registers again from appearing twice.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void remove(DialogFragment dialog) {
        dialogs.remove(dialog);
    }

    public void clear() {
        // Iterates over a copy, because dismissing can lead back to remove on this list through
        // onDismiss.
        for (DialogFragment dialog : new ArrayList<>(dialogs)) {
            // Dialogs no longer attached to an activity are skipped but still cleared with the
            // rest.
            if (dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
        dialogs.clear();
    }
}
