/*
 * Immutable snapshot of what the markers screen should show. Each of the three factories sets only
 * the field that belongs to its state and leaves the other null, so callers check getStateType
 * before using getMarkers or getError.
 */
package com.android.email.activity.security.classification;

import com.elrero.classification.model.ClassificationMarker;

import java.util.List;

public class MarkersViewState {
    private final StateType mStateType;
    private final List<ClassificationMarker> mMarkers;
    private final String mError;

    /**
     * Private, so states come only from the factories, which keep type and payload consistent.
     */
    private MarkersViewState(StateType stateType, List<ClassificationMarker> markers, String error) {
        mStateType = stateType;
        mMarkers = markers;
        mError = error;
    }

    StateType getStateType() {
        return mStateType;
    }

    public List<ClassificationMarker> getMarkers() {
        return mMarkers;
    }

    public String getError() {
        return mError;
    }

    public static MarkersViewState progress() {
        return new MarkersViewState(StateType.PROGRESS, null, null);
    }

    public static MarkersViewState error(String error) {
        return new MarkersViewState(StateType.ERROR, null, error);
    }

    public static MarkersViewState list(List<ClassificationMarker> markers) {
        return new MarkersViewState(StateType.MARKERS, markers, null);
    }

    public enum StateType {
        PROGRESS,
        MARKERS,
        ERROR
    }
}
