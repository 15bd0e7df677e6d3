/*
 * Builds the TasksComponent from a CommonComponent. Callers get a Builder from builder(), pass a
 * non-null CommonComponent, then call build(). The result answers preferences() by delegating each
 * call to that CommonComponent and keeps no Preferences of its own.
 */
package com.elrero.tasks.di.component;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.CommonComponent;

import dagger.internal.Preconditions;

public final class DaggerTasksComponent {
  private DaggerTasksComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CommonComponent commonComponent;

    private Builder() {
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      // A null argument fails here at once with an exception, not later when build() runs.
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public TasksComponent build() {
      // Throws if commonComponent() was never called, so that call must come before build().
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new TasksComponentImpl(commonComponent);
    }
  }

  private static final class TasksComponentImpl implements TasksComponent {
    private final CommonComponent commonComponent;

    private final TasksComponentImpl tasksComponentImpl = this;

    private TasksComponentImpl(CommonComponent commonComponent) {


      this.commonComponent = commonComponent;
    }

    @Override
    public Preferences preferences() {
      // Checks the delegated value, so a null Preferences from CommonComponent fails here rather
      // than where it is used.
      return Preconditions.checkNotNullFromComponent(commonComponent.preferences());
    }
  }
}
