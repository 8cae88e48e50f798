/*
 * Callback contract with two no-argument hooks, onStart and onStop, for lifecycle notification.
 */
package app.account.callback;

public interface AccountLifecycleListener {

    void onStart();
    void onStop();
}
