/*
 * Stand-in for appcompat-v7's android.support.v7.app.ActionBar (no registry serves appcompat-v7):
 * passes each call to the framework android.app.ActionBar it wraps.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {

    final android.app.ActionBar mFrameworkBar;

    ActionBar(android.app.ActionBar frameworkBar) {
        mFrameworkBar = frameworkBar;
    }

    public void setTitle(CharSequence title) {
        mFrameworkBar.setTitle(title);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mFrameworkBar.setBackgroundDrawable(drawable);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mFrameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
