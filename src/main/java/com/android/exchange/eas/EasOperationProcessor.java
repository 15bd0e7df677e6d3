package com.android.exchange.eas;

/**
 * Interface for callbacks to process {@link EasOperation}s
 * when an {@link EasOperation} is finished executing, it will call
 * {@link EasOperationProcessor#onOperationComplete}. Some components may wish to process
 * every operation that has finished, so can use this class to receive updates when an
 * {@link EasOperation} has finished executing.
 */
public interface EasOperationProcessor {

    void onOperationComplete(EasOperation operation);

    /**
     * Ignores every finished operation; use it where a processor is required but no component
     * needs completion callbacks.
     */
    class NoOpEasOperationProcessor implements EasOperationProcessor {

        @Override
        public void onOperationComplete(EasOperation operation) {
        }
    }
}
