package app.util;

import android.widget.EditText;

import java.lang.ref.WeakReference;

/*Formats a nine-digit number (SSN, alien registration number) as NNN-NN-NNNN while it is typed; a full number is 11 characters*/
public class NumberFormatWatcher extends FormattingTextWatcher {

    public static final int MAX_DIGITS = 9;

    public NumberFormatWatcher(WeakReference<EditText> editTextRef) {
        super(editTextRef);
    }

    /*"123456789" -> "123-45-6789"; shorter input is formatted as far as it goes*/
    @Override
    public String format(String text) {
        String digits = digits(text, MAX_DIGITS);
        int n = digits.length();
        if (n <= 3) {
            return digits;
        }
        if (n <= 5) {
            return digits.substring(0, 3) + "-" + digits.substring(3);
        }
        return digits.substring(0, 3) + "-" + digits.substring(3, 5) + "-" + digits.substring(5);
    }
}
