/*
 * Draws the month held in currentMonth as a seven-column grid whose height is split into seven
 * equal rows. Row 0 holds the weekday names and rows 1 to 6 hold the days, starting at the column
 * firstColumn gives. Touches pass through a GestureDetector: dateAt maps a tap back to a date with
 * the same grid arithmetic, and a fling shifts currentMonth through scrollMonth. Events live in
 * one list and are matched to days by calendar day on every draw and lookup. currentMonth is kept
 * at midnight on day 1 by each method that changes it, which firstColumn and scrollMonth rely on.
 */
package com.obnotra.ewa.utils.calenderNewView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.client.core.utils.calendar.events.CalendarEvent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month grid with a row of weekday names and up to six week rows. Each day with events shows
 * one coloured dot per event (at most three) under its number. Tapping a day selects it and calls
 * CalendarListener.onDayClick; a horizontal fling shows the next or previous month and calls
 * onMonthScroll with its first day.
 */
public class CompactCalendarView extends View {

    public interface CalendarListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private static final int MAX_DOTS = 3;

    /**
     * Holds every added event across all months; duplicates are kept and each draws its own dot.
     */
    private final List<CalendarEvent> events = new ArrayList<>();
    private final Calendar currentMonth = Calendar.getInstance(Locale.getDefault());
    /**
     * Starts at the current moment, so today is drawn as selected until another day is tapped;
     * sameDay ignores the time of day.
     */
    private final Calendar selectedDay = Calendar.getInstance(Locale.getDefault());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final float density;
    private CalendarListener listener;
    private int currentDayBackgroundColor = Color.LTGRAY;
    private int currentSelectedDayBackgroundColor = Color.DKGRAY;
    private int textColor = Color.BLACK;
    private boolean useThreeLetterAbbreviation = false;
    /**
     * Fixed at Monday; both the header order and firstColumn count columns from it.
     */
    private int firstDayOfWeek = Calendar.MONDAY;

    public CompactCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 dp, converted to pixels with the screen density.
        textPaint.setTextSize(14 * density);
        circlePaint.setStyle(Paint.Style.FILL);
        dotPaint.setStyle(Paint.Style.FILL);
        setToFirstDayOfMonth(currentMonth);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector claim the gesture, so the later move
                // and up events reach onSingleTapUp and onFling.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the header row, or on an empty cell before day 1 or after the last day,
                // gives null and changes nothing.
                Date date = dateAt(e.getX(), e.getY());
                if (date != null) {
                    selectedDay.setTime(date);
                    invalidate();
                    if (listener != null) {
                        listener.onDayClick(date);
                    }
                    // Reports the tap as a click to any OnClickListener and to accessibility
                    // services.
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is more vertical than horizontal, or one with no down event, is not
                // handled and returns false.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // A leftward fling has negative velocityX and shows the next month; a rightward
                // one shows the previous month.
                if (velocityX < 0) {
                    showNextMonth();
                } else {
                    showPreviousMonth();
                }
                return true;
            }
        });
    }

    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void setCurrentDayBackgroundColor(int color) {
        currentDayBackgroundColor = color;
        invalidate();
    }

    public void setCurrentSelectedDayBackgroundColor(int color) {
        currentSelectedDayBackgroundColor = color;
        invalidate();
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        this.useThreeLetterAbbreviation = useThreeLetterAbbreviation;
        invalidate();
    }

    /**
     * Selects the day and shows its month.
     */
    public void setCurrentDate(Date date) {
        // Any time of day in date stays in selectedDay, but only its calendar day is compared when
        // drawing.
        selectedDay.setTime(date);
        currentMonth.setTime(date);
        setToFirstDayOfMonth(currentMonth);
        invalidate();
    }

    /**
     * Returns a new Date for midnight on day 1 of the shown month.
     */
    public Date getFirstDayOfCurrentMonth() {
        return currentMonth.getTime();
    }

    public void addEvents(List<CalendarEvent> newEvents) {
        // Events are appended without any duplicate check and redrawn at once.
        events.addAll(newEvents);
        invalidate();
    }

    public void removeAllEvents() {
        events.clear();
        invalidate();
    }

    /**
     * The events on the day of the given date.
     */
    public List<CalendarEvent> getEvents(Date date) {
        // A fresh Calendar keeps the lookup from moving the view's own calendars.
        Calendar day = Calendar.getInstance(Locale.getDefault());
        day.setTime(date);
        return eventsOn(day);
    }

    public void showNextMonth() {
        scrollMonth(1);
    }

    public void showPreviousMonth() {
        scrollMonth(-1);
    }

    private void scrollMonth(int months) {
        // Because currentMonth sits on day 1, adding months never overflows the day: a 31-day
        // month plus one lands on day 1 of the next month.
        currentMonth.add(Calendar.MONTH, months);
        setToFirstDayOfMonth(currentMonth);
        invalidate();
        if (listener != null) {
            // The listener gets the new first day after the redraw has been requested.
            listener.onMonthScroll(currentMonth.getTime());
        }
    }

    private static void setToFirstDayOfMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Hour and minute are ignored; year plus DAY_OF_YEAR identifies the day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private List<CalendarEvent> eventsOn(Calendar day) {
        List<CalendarEvent> result = new ArrayList<>();
        Calendar eventDay = Calendar.getInstance(Locale.getDefault());
        // Each call scans the whole event list, reusing one Calendar to convert each event's time.
        for (CalendarEvent event : events) {
            eventDay.setTimeInMillis(event.getTimeInMillis());
            if (sameDay(eventDay, day)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Column of the month's first day, counted from firstDayOfWeek.
     */
    private int firstColumn() {
        // With Monday first, a month starting on Wednesday gives (4 - 2 + 7) % 7 = 2, and one
        // starting on Sunday gives (1 - 2 + 7) % 7 = 6; the + 7 keeps the result non-negative.
        return (currentMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // Seven equal rows: one for the weekday names and six for weeks, enough for any month
        // layout.
        return getHeight() / 7f;
    }

    private Date dateAt(float x, float y) {
        // Subtracting 1 skips the header row, so a tap there gives row -1 and returns null.
        int row = (int) (y / cellHeight()) - 1;
        int column = (int) (x / cellWidth());
        if (row < 0 || column < 0 || column > 6) {
            return null;
        }
        // Reverses the draw layout: with firstColumn 2, row 0 column 2 gives 0 + 2 - 2 + 1 = day
        // 1, and row 1 column 0 gives 7 + 0 - 2 + 1 = day 6.
        int dayOfMonth = row * 7 + column - firstColumn() + 1;
        if (dayOfMonth < 1 || dayOfMonth > currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        // The clone leaves currentMonth on day 1 while the copy moves to the tapped day.
        Calendar day = (Calendar) currentMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return day.getTime();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the detector does not consume falls through to the View's default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width takes whatever the parent offers; height asks for 7 rows of 40 dp each (280 dp),
        // and resolveSize lets an exact or smaller parent limit win.
        int height = resolveSize((int) (7 * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        // The circle radius is 40% of the shorter cell side, so circles in adjacent cells never
        // touch.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        // ascent is negative, so this is the offset from baseline to glyph centre; subtracting it
        // from a centre y centres the text vertically on that point.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(true);
        for (int column = 0; column < 7; column++) {
            // getShortWeekdays is indexed 1 (Sunday) to 7 (Saturday); with Monday first, column 0
            // reads index 2 and column 6 wraps to index 1.
            String name = weekdays[(firstDayOfWeek - 1 + column) % 7 + 1];
            // Unless three-letter mode is on, only the first letter of each name is shown.
            if (!useThreeLetterAbbreviation && name.length() > 0) {
                name = name.substring(0, 1);
            }
            canvas.drawText(name, cellWidth * column + cellWidth / 2, cellHeight / 2 - textOffset, textPaint);
        }
        textPaint.setFakeBoldText(false);

        Calendar today = Calendar.getInstance(Locale.getDefault());
        Calendar day = (Calendar) currentMonth.clone();
        int daysInMonth = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int offset = firstColumn();
        for (int dayOfMonth = 1; dayOfMonth <= daysInMonth; dayOfMonth++) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // With offset 2, day 1 sits at index 2 (row 1, column 2) and day 6 at index 7 (row 2,
            // column 0); the + 1 on the row skips the header.
            int index = offset + dayOfMonth - 1;
            float centerX = cellWidth * (index % 7) + cellWidth / 2;
            float centerY = cellHeight * (index / 7 + 1) + cellHeight / 2;
            int color = textColor;
            // When the selected day is also today, the selected circle wins and the number is
            // drawn white.
            if (sameDay(day, selectedDay)) {
                circlePaint.setColor(currentSelectedDayBackgroundColor);
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
                color = Color.WHITE;
            } else if (sameDay(day, today)) {
                circlePaint.setColor(currentDayBackgroundColor);
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }
            textPaint.setColor(color);
            canvas.drawText(String.valueOf(dayOfMonth), centerX, centerY - textOffset, textPaint);

            List<CalendarEvent> dayEvents = eventsOn(day);
            // At most three dots are drawn, taken in list order, even when the day has more
            // events.
            int dots = Math.min(dayEvents.size(), MAX_DOTS);
            float dotRadius = 2.5f * density;
            // Dots sit below the number, three quarters of the circle radius under the cell
            // centre.
            float dotY = centerY + radius * 0.75f;
            for (int i = 0; i < dots; i++) {
                dotPaint.setColor(dayEvents.get(i).getColor());
                // Dots are spaced three dot radii apart and centred on the cell: for three dots
                // the offsets are -3, 0 and +3 radii; for two, -1.5 and +1.5.
                float dotX = centerX + (i - (dots - 1) / 2f) * dotRadius * 3;
                canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
            }
        }
    }
}
