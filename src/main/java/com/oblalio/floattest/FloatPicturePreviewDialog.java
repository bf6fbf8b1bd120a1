/*
 * Dialog that reuses float_progress_view as its layout and adds no behaviour of its own beyond the
 * base dialog.
 */
package com.oblalio.floattest;

import android.content.Context;

import com.oblalio.group.R;

public class FloatPicturePreviewDialog extends FloatDialogView {

    public FloatPicturePreviewDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateView() {
        return R.layout.float_progress_view;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
    }
}
