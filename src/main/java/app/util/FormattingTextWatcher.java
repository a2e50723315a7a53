package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/*Re-formats the text of an EditText through format() while it is typed and keeps the cursor at its end*/
public abstract class FormattingTextWatcher implements TextWatcher {

    public WeakReference<EditText> editTextRef;
    private boolean formatting;

    public FormattingTextWatcher(WeakReference<EditText> editTextRef) {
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

    /*The text as it is to stand in the field*/
    public abstract String format(String text);

    /*The first maxDigits digits of text, all other characters dropped*/
    protected static String digits(String text, int maxDigits) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length() && digits.length() < maxDigits; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
