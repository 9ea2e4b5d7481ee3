package com.mitavex.goldencalltaxicabbooking.others;

import android.widget.EditText;

public class Validation {

    private static final String REQUIRED_MSG = "required";

    /**
     * False, with the field marked "required", when the field holds no text.
     */
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }
}
