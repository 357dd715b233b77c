/*
 * Stand-in for the support library's fragment-hosting activity, under its obfuscated name. d()
 * returns its fragment manager; configuration changes are passed on to the fragments, and their
 * views are ended when the activity is destroyed.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;

public class f extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager d() {
        return fragmentManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragmentManager.dispatchConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        fragmentManager.destroyViews();
        super.onDestroy();
    }
}
