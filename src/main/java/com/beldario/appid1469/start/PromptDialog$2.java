package com.beldario.appid1469.start;

import android.content.DialogInterface;

/**
 * Negative-button listener. It hands cancellation over to the host.
 */
class PromptDialog$2 implements DialogInterface.OnClickListener {

    final PromptDialog prompt;
    PromptDialog$2(PromptDialog prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prompt.host.onCancel();
    }
}
