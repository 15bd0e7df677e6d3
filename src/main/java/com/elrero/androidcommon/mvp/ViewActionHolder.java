/*
 * One action to run against a view, either immediately or after being queued by
 * ViewActionCommander.
 */
package com.elrero.androidcommon.mvp;

public interface ViewActionHolder<T extends BaseView> {
    void doAction(T view);
}
