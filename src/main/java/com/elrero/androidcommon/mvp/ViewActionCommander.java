/*
 * Delivers view actions to the current view at once. While no view is set, it queues them in order
 * and replays them when a view is set.
 */
package com.elrero.androidcommon.mvp;

import java.util.LinkedList;
import java.util.Queue;

/**
 * View Action commander.
 *
 * @param <C> Type of a view.
 */
class ViewActionCommander<C extends BaseView> {

    private final Queue<ViewActionHolder<C>> mActionsQueue = new LinkedList<>();

    private C mSubject;

    public void setSubject(C subject) {
        this.mSubject = subject;
        // The loop rechecks the field on each pass, so an action that drops the subject stops the
        // replay and leaves the remaining actions queued.
        while (mSubject != null && !mActionsQueue.isEmpty()) {
            mActionsQueue.poll().doAction(subject);
        }
    }

    public void dropSubject() {
        this.mSubject = null;
    }

    void postViewAction(ViewActionHolder<C> action) {
        if (mSubject != null) {
            action.doAction(mSubject);
        } else {
            mActionsQueue.add(action);
        }
    }

    void destroy() {
        if (!mActionsQueue.isEmpty()) {
            mActionsQueue.clear();
        }
    }
}
