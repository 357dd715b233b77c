/*
 * Stand-in for the support library's fragment transaction, under its obfuscated name:
 * a(int, Fragment) replaces the fragment in a container, a() keeps the transaction off a back
 * stack (this stand-in has none), d() commits at once.
 */
package android.support.v4.app;

public final class m {
    private final FragmentManager manager;
    private int containerViewId;
    private Fragment fragment;

    m(FragmentManager manager) {
        this.manager = manager;
    }

    public void a(int containerViewId, Fragment fragment) {
        this.containerViewId = containerViewId;
        this.fragment = fragment;
    }

    public void a() {
    }

    public void d() {
        manager.replace(containerViewId, fragment);
    }
}
