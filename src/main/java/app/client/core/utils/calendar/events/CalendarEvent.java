package app.client.core.utils.calendar.events;

/**
 * One dot on a CompactCalendarView day: its colour, the time of the day it marks, and the data it
 * carries.
 */
public class CalendarEvent {

    private final int color;
    private final long timeInMillis;
    private final Object data;

    public CalendarEvent(int color, long timeInMillis, Object data) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }
}
