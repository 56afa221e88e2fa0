/*
 * Drives PhoneTextWatcher through a real EditText under Robolectric by appending characters one at
 * a time, deleting the last one, and replacing the whole text. The field is expected to take the
 * US form (555) 123-4567 as digits arrive. Deleting a digit should drop the separator before it as
 * well. A pasted ten-digit number with other punctuation should be reformatted, while a number
 * with a country code stays as entered.
 */
package com.calrario.appsplash.utility;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** US phone formatting of the phone fields (custom forms' PHONEUS, community access guests). */
@RunWith(RobolectricTestRunner.class)
public class PhoneTextWatcherTest {

    private EditText editText;

    @Before
    public void setUp() {
        editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new PhoneTextWatcher());
    }

    /**
     * Each appended character fires the watcher once, as a keystroke would, so every intermediate
     * formatting step runs.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            editText.getText().append(c);
        }
    }

    @Test
    public void formatsWhileTyping() {
        type("555");
        // After three digits only the opening parenthesis is in place; the closing one and the
        // space arrive with the fourth digit.
        assertEquals("(555", editText.getText().toString());
        type("1");
        assertEquals("(555) 1", editText.getText().toString());
        type("234567");
        assertEquals("(555) 123-4567", editText.getText().toString());
    }

    @Test
    public void deletingADigitDropsTheSeparatorBeforeIt() {
        type("5551");
        // This removes the last character, the digit 1, from "(555) 1"; the expected "(555" shows
        // that the ") " before it goes too.
        editText.getText().delete(editText.length() - 1, editText.length());
        assertEquals("(555", editText.getText().toString());
    }

    @Test
    public void pastedNumberIsFormattedButLongerNumbersAreKept() {
        // setText replaces the whole content in one change, as a paste does; the dots are dropped
        // and the digits regrouped.
        editText.setText("555.123.4567");
        assertEquals("(555) 123-4567", editText.getText().toString());
        // A country code makes it more than a US number; e.g. a phone read from the contacts.
        editText.setText("+1 555 123 4567");
        assertEquals("+1 555 123 4567", editText.getText().toString());
    }
}
