package com.oblalio.view;

import android.app.Dialog;

public class RewardDialog extends Dialog {
    /**
     * The constructor is protected, so only subclasses or same-package code can create this
     * dialog.
     */
    protected RewardDialog() {
        super(null);
    }
}
