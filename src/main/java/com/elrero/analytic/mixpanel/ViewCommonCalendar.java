/*
 * Event with no fields of its own; it carries nothing beyond its type.
 */
package com.elrero.analytic.mixpanel;

import com.elrero.analytic.Event;

public class ViewCommonCalendar implements Event
{

}
