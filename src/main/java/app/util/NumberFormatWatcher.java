package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/*Formats a nine-digit number (SSN, alien registration number) as NNN-NN-NNNN while it is typed; a full number is 11 characters*/
public class NumberFormatWatcher implements TextWatcher {

    public static final int MAX_DIGITS = 9;

    public WeakReference<EditText> editTextRef;
    private boolean formatting;

    public NumberFormatWatcher(WeakReference<EditText> editTextRef) {
        this.editTextRef = editTextRef;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            EditText editText = editTextRef == null ? null : editTextRef.get();
            if (editText != null) {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /*"123456789" -> "123-45-6789"; shorter input is formatted as far as it goes*/
    public static String format(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length() && digits.length() < MAX_DIGITS; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        int n = digits.length();
        if (n <= 3) {
            return digits.toString();
        }
        if (n <= 5) {
            return digits.substring(0, 3) + "-" + digits.substring(3);
        }
        return digits.substring(0, 3) + "-" + digits.substring(3, 5) + "-" + digits.substring(5);
    }
}
