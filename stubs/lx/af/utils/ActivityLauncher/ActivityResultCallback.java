/*
 * Stand-in for the lx.af app framework (not served): receives the result of an activity started by
 * a launcher. It is called only when the launcher could read a result.
 */
package lx.af.utils.ActivityLauncher;

public interface ActivityResultCallback<T> {
    void onActivityResult(int resultCode, T result);
}
