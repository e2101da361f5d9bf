package com.beldario.appid1469.start;

import android.content.DialogInterface;

/**
 * Same save as PromptDialog$1, but it closes the dialog first. That order ensures the dialog is
 * gone before the host reacts to the save.
 */
class PromptDialog$3 implements DialogInterface.OnClickListener {

    final PromptDialog prompt;
    final String text;

    PromptDialog$3(PromptDialog prompt, String text) {
        this.prompt = prompt;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prompt.dialog.dismiss();
        prompt.host.saveString(prompt.host.key, text);
    }
}
