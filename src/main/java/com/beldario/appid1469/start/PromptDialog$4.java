package com.beldario.appid1469.start;

import android.content.DialogInterface;

/**
 * Closes the dialog, then moves on without saving anything.
 */
class PromptDialog$4 implements DialogInterface.OnClickListener {

    final PromptDialog prompt;

    PromptDialog$4(PromptDialog prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prompt.dialog.dismiss();
        prompt.continueFlow();
    }
}
