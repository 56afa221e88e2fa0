/*
 * A serializable holder for one hint, kept as three strings: the hint text, a progress value and a
 * hint number, each stored and returned by plain accessors with no checks or conversion.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

public class TreasureHuntHint implements Serializable {

    private String hint;
    private String progress;
    private String hintNumber;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getHintNumber() {
        return hintNumber;
    }

    public void setHintNumber(String hintNumber) {
        this.hintNumber = hintNumber;
    }
}
