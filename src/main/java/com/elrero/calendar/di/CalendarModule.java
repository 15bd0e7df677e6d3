package com.elrero.calendar.di;

import dagger.Module;

/** The calendar's place in the app component; its bindings come from the injected classes. */
@Module
public class CalendarModule {
}
