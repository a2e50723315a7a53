package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/*Formats a US phone number as (NNN) NNN-NNNN while it is typed; a full number is 14 characters*/
public class PhoneTextWatcher implements TextWatcher {

    public static final int MAX_DIGITS = 10;

    public WeakReference<EditText> editTextRef;
    private boolean formatting;

    public PhoneTextWatcher(WeakReference<EditText> editTextRef) {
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

    /*"5551234567" -> "(555) 123-4567"; shorter input is formatted as far as it goes*/
    public static String format(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length() && digits.length() < MAX_DIGITS; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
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
