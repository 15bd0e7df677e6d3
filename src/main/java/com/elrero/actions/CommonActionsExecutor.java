package com.elrero.actions;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs actions that the app registers and the libraries trigger, so a library can open an app
 * screen it does not know.
 */
public final class CommonActionsExecutor {

    public enum ActionType {
        START_SETTINGS, START_SERVER_SETTINGS
    }

    /** What an action is run with. */
    public interface ActionParams {
    }

    public interface Action<T> {
        T execute(ActionParams actionParams);
    }

    private static final CommonActionsExecutor INSTANCE = new CommonActionsExecutor();

    private final Map<ActionType, Action<?>> mActions = new EnumMap<>(ActionType.class);

    private CommonActionsExecutor() {
    }

    public static CommonActionsExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ActionType type, Action<?> action) {
        mActions.put(type, action);
    }

    /** Runs the action registered for {@code type}; throws if there is none. */
    public synchronized Object execute(ActionType type, ActionParams params) {
        Action<?> action = mActions.get(type);
        if (action == null) {
            throw new IllegalStateException("No action registered for " + type);
        }
        return action.execute(params);
    }
}
