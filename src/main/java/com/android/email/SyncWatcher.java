/*
 * Declares a start/stop pair, and NoOpSyncWatcher implements both as empty methods.
 */
package com.android.email;

public interface SyncWatcher {

    public static class NoOpSyncWatcher implements SyncWatcher {
        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    void start();

    void stop();
}
