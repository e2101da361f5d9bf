package com.beldario.appid1469.start;

import android.app.AlertDialog;

import com.beldario.appid1469.R;

/**
 * Start-time prompt. Its button listeners are PromptDialog$1..$4: the plain form saves the text
 * or cancels; the skippable form closes the dialog first and its second button goes on without
 * saving.
 */
public class PromptDialog {

    final StartActivity host;
    AlertDialog dialog;

    public PromptDialog(StartActivity host) {
        this.host = host;
    }

    public void show(String text, boolean skippable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setMessage(text);
        if (skippable) {
            builder.setPositiveButton(R.string.default_ok, new PromptDialog$3(this, text));
            builder.setNegativeButton(R.string.default_cancel, new PromptDialog$4(this));
        } else {
            builder.setPositiveButton(R.string.default_ok, new PromptDialog$1(this, text));
            builder.setNegativeButton(R.string.default_cancel, new PromptDialog$2(this));
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Goes on with the start flow without saving anything.
     */
    void continueFlow() {
        host.loadConfig();
    }
}
