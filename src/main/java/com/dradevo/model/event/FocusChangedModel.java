/*
 * Immutable event that carries one activity's simple name, set in the constructor and read back
 * through getActivityName when focus returns.
 */
package com.dradevo.model.event;

/**
 * Posted when an activity takes the focus back; carries the activity's simple name.
 */
public class FocusChangedModel {
    private String activityName;

    public FocusChangedModel(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
