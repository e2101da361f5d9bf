package com.beldario.appid1469.start;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.beldario.appid1469.R;

/**
 * Start-time prompt. Its button listeners are nested below: the plain form saves the text
 * or cancels; the skippable form closes the dialog first and its second button goes on without
 * saving.
 */
public class PromptDialog {

    final StartActivity host;
    /**
     * Set by show and replaced by each later call. The skippable listeners close whichever dialog
     * is stored here.
     */
    AlertDialog dialog;

    public PromptDialog(StartActivity host) {
        this.host = host;
    }

    public void show(String text, boolean skippable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setMessage(text);
        if (skippable) {
            // Skippable form: OK closes and saves. Cancel goes on with the start without saving or
            // calling onCancel.
            builder.setPositiveButton(R.string.default_ok, new DismissAndSaveListener(this, text));
            builder.setNegativeButton(R.string.default_cancel, new SkipListener(this));
        } else {
            // Plain form: AlertDialog closes itself after either button, so these listeners do not
            // dismiss it.
            builder.setPositiveButton(R.string.default_ok, new SaveListener(this, text));
            builder.setNegativeButton(R.string.default_cancel, new CancelListener(this));
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Goes on with the start flow without saving anything.
     */
    void continueFlow() {
        // Loading the config is the next start step, the same one skipping leads to.
        host.loadConfig();
    }

    /**
     * Positive-button listener. It stores the captured text under the host's key.
     */
    static class SaveListener implements DialogInterface.OnClickListener {

        final PromptDialog prompt;
        final String text;

        SaveListener(PromptDialog prompt, String text) {
            this.prompt = prompt;
            this.text = text;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Saves the text captured when the dialog was built, not any later input.
            prompt.host.saveString(prompt.host.key, text);
        }
    }

    /**
     * Negative-button listener. It hands cancellation over to the host.
     */
    static class CancelListener implements DialogInterface.OnClickListener {

        final PromptDialog prompt;
        CancelListener(PromptDialog prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // What cancelling means is left to the host.
            prompt.host.onCancel();
        }
    }

    /**
     * Same save as SaveListener, but it closes the dialog first. That order ensures the dialog is
     * gone before the host reacts to the save.
     */
    static class DismissAndSaveListener implements DialogInterface.OnClickListener {

        final PromptDialog prompt;
        final String text;

        DismissAndSaveListener(PromptDialog prompt, String text) {
            this.prompt = prompt;
            this.text = text;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed here and again by AlertDialog after the click. The second
            // dismiss has no effect.
            prompt.dialog.dismiss();
            prompt.host.saveString(prompt.host.key, text);
        }
    }

    /**
     * Closes the dialog, then moves on without saving anything.
     */
    static class SkipListener implements DialogInterface.OnClickListener {

        final PromptDialog prompt;

        SkipListener(PromptDialog prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closed before the config starts loading, so the prompt does not stay over what comes
            // next.
            prompt.dialog.dismiss();
            prompt.continueFlow();
        }
    }
}
