/*
 * Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity (no registry serves appcompat-v7):
 * a support-v4 r7 FragmentActivity whose support action bar wraps the framework action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class AppCompatActivity extends FragmentActivity {

    private boolean mNoTitle;
    private ActionBar mSupportActionBar;

    /** Requests a window feature; after FEATURE_NO_TITLE the activity has no support action bar. */
    public boolean supportRequestWindowFeature(int featureId) {
        if (featureId == Window.FEATURE_NO_TITLE) {
            mNoTitle = true;
        }
        return requestWindowFeature(featureId);
    }

    /** The action bar of this activity, or null when it has none. */
    public ActionBar getSupportActionBar() {
        if (mNoTitle) {
            return null;
        }
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) {
            return null;
        }
        if (mSupportActionBar == null || mSupportActionBar.mFrameworkBar != frameworkBar) {
            mSupportActionBar = new ActionBar(frameworkBar);
        }
        return mSupportActionBar;
    }
}
