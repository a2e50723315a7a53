package app.util;

import android.widget.EditText;

import java.lang.ref.WeakReference;

/*Formats a US phone number as (NNN) NNN-NNNN while it is typed; a full number is 14 characters*/
public class PhoneTextWatcher extends FormattingTextWatcher {

    public static final int MAX_DIGITS = 10;

    public PhoneTextWatcher(WeakReference<EditText> editTextRef) {
        super(editTextRef);
    }

    /*"5551234567" -> "(555) 123-4567"; shorter input is formatted as far as it goes*/
    @Override
    public String format(String text) {
        String digits = digits(text, MAX_DIGITS);
        int n = digits.length();
        if (n == 0) {
            return "";
        }
        if (n <= 3) {
            return "(" + digits;
        }
        if (n <= 6) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3);
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
