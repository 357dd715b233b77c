/*
 * Stand-in for the support library's fragment manager: one fragment per container, replaced at
 * once when a transaction is committed. There is no back stack.
 */
package android.support.v4.app;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentManager {
    private final f host;
    private final Map<Integer, Fragment> fragments = new LinkedHashMap<>();

    FragmentManager(f host) {
        this.host = host;
    }

    /** Begins a transaction. */
    public m a() {
        return new m(this);
    }

    void replace(int containerViewId, Fragment fragment) {
        Fragment old = fragments.put(containerViewId, fragment);
        if (old != null) {
            destroyView(old);
        }
        ViewGroup container = host.findViewById(containerViewId);
        fragment.host = host;
        fragment.view = fragment.a(LayoutInflater.from(host), container);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        fragment.b(null);
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment fragment : new ArrayList<>(fragments.values())) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    void destroyViews() {
        for (Fragment fragment : fragments.values()) {
            destroyView(fragment);
        }
        fragments.clear();
    }

    private static void destroyView(Fragment fragment) {
        fragment.t();
        View view = fragment.view;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fragment.view = null;
    }
}
