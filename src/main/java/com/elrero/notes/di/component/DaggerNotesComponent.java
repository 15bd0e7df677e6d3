/*
 * Builds a NotesComponent on top of a CommonComponent that the Builder must receive before build.
 * The implementation passes notesRepo and the application Context through to CommonComponent.
 * Through DoubleCheck it creates a NotesDatabaseHelper at most once per component instance, so
 * repeated helper() calls on one component return the same object.
 */
package com.elrero.notes.di.component;

import android.content.Context;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.notes.provider.NotesDatabaseHelper;
import com.elrero.notes.provider.NotesDatabaseHelper_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNotesComponent {
    private DaggerNotesComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private CommonComponent commonComponent;

        private Builder() {
        }

        public Builder commonComponent(CommonComponent commonComponent) {
            // A null argument fails here at once, not later at build.
            this.commonComponent = Preconditions.checkNotNull(commonComponent);
            return this;
        }

        public NotesComponent build() {
            // Throws if commonComponent was never set on this Builder.
            Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
            return new NotesComponentImpl(commonComponent);
        }
    }

    private static final class NotesComponentImpl implements NotesComponent {
        private final CommonComponent commonComponent;

        private final NotesComponentImpl notesComponentImpl = this;

        private Provider<Context> applicationProvider;

        private Provider<NotesDatabaseHelper> notesDatabaseHelperProvider;

        private NotesComponentImpl(CommonComponent commonComponentParam) {
            this.commonComponent = commonComponentParam;
            initialize(commonComponentParam);
        }

        /**
         * Order matters here, since the helper provider wraps applicationProvider and so needs it
         * assigned first.
         */
        private void initialize(final CommonComponent commonComponentParam) {
            this.applicationProvider = new ApplicationProvider(commonComponentParam);
            this.notesDatabaseHelperProvider = DoubleCheck.provider(NotesDatabaseHelper_Factory.create(applicationProvider));
        }

        @Override
        public NotesRepo notesRepo() {
            // Nothing is cached here: every call asks CommonComponent again and throws if it
            // returns null.
            return Preconditions.checkNotNullFromComponent(commonComponent.notesRepo());
        }

        @Override
        public NotesDatabaseHelper helper() {
            return notesDatabaseHelperProvider.get();
        }

        private static final class ApplicationProvider implements Provider<Context> {
            private final CommonComponent commonComponent;

            ApplicationProvider(CommonComponent commonComponent) {
                this.commonComponent = commonComponent;
            }

            @Override
            public Context get() {
                // Fetches the application Context from CommonComponent on each get, and a null
                // result throws instead of being passed on.
                return Preconditions.checkNotNullFromComponent(commonComponent.application());
            }
        }
    }
}
