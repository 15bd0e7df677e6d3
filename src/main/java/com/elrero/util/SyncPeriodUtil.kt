package com.elrero.util

import java.util.Calendar
import java.util.Date

class SyncPeriodUtil {
    companion object {
        /**
         * Call this method to get "Starting days to sync" time for defined days to sync.
         * This function generated specific calendar were hours set to 0, and days were subtracted based on passed value.
         *
         * @return time in milliseconds based on "days to sync".
         */
        fun getSyncPeriodStartTimeMillis(daysToSync: Int): Long = setupCalendarWithDate(daysToSync).timeInMillis

        /**
         * Call this method to get "Starting days to sync" date for defined days to sync.
         * This function generated specific calendar were hours set to 0, and days were subtracted based on passed value.
         *
         * @return Date instance with time based on "days to sync".
         */
        fun getSyncPeriodStartDate(daysToSync: Int): Date = setupCalendarWithDate(daysToSync).time

        /**
         * Call this method to get "Starting days to sync" calendar for defined days to sync.
         * This function generated specific calendar were hours set to 0, and days were subtracted based on passed value.
         *
         * @return Calendar instance with time based on "days to sync".
         */
        fun getSyncPeriodStartTimeCalendar(daysToSync: Int): Calendar = setupCalendarWithDate(daysToSync)

        /**
         * Function to setup a calendar instance to represent a starting day for sync period and configured amount of days to sync.
         *
         * @param daysToSync as amount of days to sync to setup
         * @return Calendar instance configured to represent sync period starting day.
         */
        private fun setupCalendarWithDate(daysToSync: Int): Calendar {
            // Uses the default time zone, so the result is local midnight. Example: daysToSync 3
            // at 15:20 on the 10th gives 00:00 on the 7th. Zero gives today's midnight.
            // Subtracting on DAY_OF_YEAR rolls back across month and year boundaries.
            val calendar = Calendar.getInstance()

            // set hour/min/sec/millisecond to 0
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)

                // subtract days to sync
                add(Calendar.DAY_OF_YEAR, -daysToSync)
            }

            // A new Calendar is built on each call, so callers may change the returned instance.
            return calendar
        }
    }
}
