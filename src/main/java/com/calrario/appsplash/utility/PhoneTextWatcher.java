package com.calrario.appsplash.utility;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a US phone number as it is typed: "5551234567" shows as "(555) 123-4567". Separators
 * only appear once a digit follows them, so deleting a digit also removes the separator before it.
 */
public class PhoneTextWatcher implements TextWatcher {

    /**
     * Set while this watcher rewrites the text, so the change it makes is not formatted again.
     */
    private boolean formatting;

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
        }
    }

    /**
     * Up to ten digits are laid out as "(555) 123-4567", and any other character is dropped. A
     * number with more digits (a country code, an extension) is not a plain US number, so it is
     * left as entered, e.g. "+1 555 123 4567" taken from a contact.
     */
    static String format(String text) {
        String digits = text.replaceAll("[^\\d]", "");
        if (digits.length() > 10) {
            return text;
        }
        if (digits.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("(");
        sb.append(digits, 0, Math.min(3, digits.length()));
        if (digits.length() > 3) {
            sb.append(") ").append(digits, 3, Math.min(6, digits.length()));
        }
        if (digits.length() > 6) {
            sb.append('-').append(digits, 6, digits.length());
        }
        return sb.toString();
    }
}
