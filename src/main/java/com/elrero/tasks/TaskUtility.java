/*
 * Holds one public int constant, equal to 1, for shared use.
 */
package com.elrero.tasks;

public class TaskUtility {
    public static final int TASK_CONFIRMATION_DIALOG = 1;
}
