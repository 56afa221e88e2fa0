/*
 * Connects the views of a PollQuestionsPagerFragment layout to the fragment's fields and later
 * releases them. The constructor looks up each of the eight views by id under the source view and
 * casts it to the field's widget type; a missing or mistyped view makes the lookup throw. unbind
 * drops the stored target and then nulls every field it set, so the fragment keeps no views once
 * its own view is gone. A binding can be released only once, because a second call finds the
 * target already cleared.
 */
package com.calrario.appsplash.fragments.poll;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollQuestionsPagerFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, and this is what lets unbind detect a repeated call.
     */
    private PollQuestionsPagerFragment target;

    public PollQuestionsPagerFragment_ViewBinding(PollQuestionsPagerFragment target, View source) {
        this.target = target;

        target.questionsViewPager = Utils.findRequiredViewAsType(source, R.id.questionsViewPager, "field 'questionsViewPager'", ViewPager.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
        target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
        target.prevLayout = Utils.findRequiredViewAsType(source, R.id.prevLayout, "field 'prevLayout'", LinearLayout.class);
        target.previousTextView = Utils.findRequiredViewAsType(source, R.id.previousTextView, "field 'previousTextView'", TextView.class);
        target.nextLayout = Utils.findRequiredViewAsType(source, R.id.nextLayout, "field 'nextLayout'", LinearLayout.class);
        target.nextTextView = Utils.findRequiredViewAsType(source, R.id.nextTextView, "field 'nextTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PollQuestionsPagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so any later unbind call trips the
        // guard above.
        this.target = null;

        target.questionsViewPager = null;
        target.titleTextView = null;
        target.descriptionTextView = null;
        target.locationTextView = null;
        target.prevLayout = null;
        target.previousTextView = null;
        target.nextLayout = null;
        target.nextTextView = null;
    }
}
