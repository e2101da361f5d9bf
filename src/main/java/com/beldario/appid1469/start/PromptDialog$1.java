package com.beldario.appid1469.start;

import android.content.DialogInterface;

/**
 * Positive-button listener. It stores the captured text under the host's key.
 */
class PromptDialog$1 implements DialogInterface.OnClickListener {

    final PromptDialog prompt;
    final String text;

    PromptDialog$1(PromptDialog prompt, String text) {
        this.prompt = prompt;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the text captured when the dialog was built, not any later input.
        prompt.host.saveString(prompt.host.key, text);
    }
}
