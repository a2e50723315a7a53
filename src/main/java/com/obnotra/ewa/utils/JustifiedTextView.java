package com.obnotra.ewa.utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose paragraphs are justified (inter-word spacing, API 26 and up; older devices
 * show ordinary left-aligned text). Used for the job description in ReferFriendJobDetails.
 */
public class JustifiedTextView extends AppCompatTextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
