/*
 * Binds the question text view and the answers list view of PollQuestionFragment from its layout
 * by id and type. Binding fails if either id is missing or the view has another type, and both
 * fields are set back to null on unbind.
 */
package com.calrario.appsplash.fragments.poll;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollQuestionFragment_ViewBinding implements Unbinder
{
    private PollQuestionFragment target;

    public PollQuestionFragment_ViewBinding(PollQuestionFragment target, View source)
    {
        this.target = target;

        target.questionTextView = Utils.findRequiredViewAsType(source, R.id.questionTextView, "field 'questionTextView'", TextView.class);
        target.answersListView = Utils.findRequiredViewAsType(source, R.id.answersListView, "field 'answersListView'", ListView.class);
    }

    @Override
    public void unbind()
    {
        PollQuestionFragment target = this.target;
        // Only one unbind is allowed; target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionTextView = null;
        target.answersListView = null;
    }
}
