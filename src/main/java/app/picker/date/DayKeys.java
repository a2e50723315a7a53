package app.picker.date;

/**
 * Keys of the disabled-days map that CalendarPickerDialog reads: one int per calendar day.
 */
public class DayKeys {

    private DayKeys() {
    }

    /**
     * The key of a day, with the month zero-based as Calendar.MONTH gives it. For example
     * 2024, 2, 5 (5 March) gives 20240205.
     */
    public static int keyOf(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }
}
