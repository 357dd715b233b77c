/*
 * Stand-in for the support library's Fragment, under the obfuscated member names the app calls:
 * a(LayoutInflater, ViewGroup) creates the view, b(Bundle) runs once the host is ready, t() runs
 * when the view is destroyed; d() is the host activity and e() its Resources.
 */
package android.support.v4.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    f host;
    View view;

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void b(Bundle savedInstanceState) {
    }

    public void t() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public final f d() {
        return host;
    }

    public final Resources e() {
        return host.getResources();
    }
}
