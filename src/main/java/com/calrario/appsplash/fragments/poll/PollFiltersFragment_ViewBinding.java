/*
 * Fills the twelve bound view fields of the poll filter screen from the inflated layout by id and
 * type, and sets them back to null on unbind. The assignment order differs from the field order in
 * the fragment, which has no effect because each lookup is independent.
 */
package com.calrario.appsplash.fragments.poll;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollFiltersFragment_ViewBinding implements Unbinder
{
    /**
     * The fragment whose fields are bound; unbind sets it to null, which marks the binding as
     * cleared.
     */
    private PollFiltersFragment target;

    public PollFiltersFragment_ViewBinding(PollFiltersFragment target,
            View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class, with the quoted field name in the message, so a layout mismatch shows up when the
        // view is created rather than at first use.
        target.countryLayout = Utils.findRequiredViewAsType(source, R.id.countryLayout, "field 'countryLayout'", RelativeLayout.class);
        target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.countrySpinner, "field 'countrySpinner'", Spinner.class);
        target.countrySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.countrySpinnerCaret, "field 'countrySpinnerCaret'", TextView.class);
        target.countyLayout = Utils.findRequiredViewAsType(source, R.id.countyLayout, "field 'countyLayout'", RelativeLayout.class);
        target.countySpinner = Utils.findRequiredViewAsType(source, R.id.countySpinner, "field 'countySpinner'", Spinner.class);
        target.countySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.countySpinnerCaret, "field 'countySpinnerCaret'", TextView.class);
        target.showPrevResultsTextView = Utils.findRequiredViewAsType(source, R.id.showPrevResultsTextView, "field 'showPrevResultsTextView'", TextView.class);
        target.cityLayout = Utils.findRequiredViewAsType(source, R.id.cityLayout, "field 'cityLayout'", RelativeLayout.class);
        target.citySpinner = Utils.findRequiredViewAsType(source, R.id.citySpinner, "field 'citySpinner'", Spinner.class);
        target.citySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.citySpinnerCaret, "field 'citySpinnerCaret'", TextView.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
        target.headerTextView = Utils.findRequiredViewAsType(source, R.id.headerTextView, "field 'headerTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        PollFiltersFragment target = this.target;
        // Only one unbind is allowed; a second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, code that touches these fields sees null, so the fragment must not use them
        // until it is bound again.
        target.countryLayout = null;
        target.countrySpinner = null;
        target.countrySpinnerCaret = null;
        target.countyLayout = null;
        target.countySpinner = null;
        target.countySpinnerCaret = null;
        target.showPrevResultsTextView = null;
        target.cityLayout = null;
        target.citySpinner = null;
        target.citySpinnerCaret = null;
        target.nextButton = null;
        target.headerTextView = null;
    }
}
