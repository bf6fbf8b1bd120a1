package com.oblalio.view;

import android.app.Dialog;
import android.content.Context;

public class RewardDialog extends Dialog {
    /**
     * The constructor is protected, so only subclasses or same-package code can create this
     * dialog, with the context it is shown in.
     */
    protected RewardDialog(Context context) {
        super(context);
    }
}
