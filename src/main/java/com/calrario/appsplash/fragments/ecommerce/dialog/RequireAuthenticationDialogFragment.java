/*
 * Shows a confirmation dialog with themed OK and cancel buttons. Cancel only dismisses it. OK
 * first calls onAuthenticate on the handler, if one has been set, and then dismisses. The handler
 * is kept in a plain field filled by setHandler and is not put in the arguments. It therefore has
 * to be set on the instance that is shown, and a copy rebuilt by the fragment manager through the
 * empty constructor starts with no handler, so OK then only closes the dialog.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;

/**
 * Dialog asking the user to authenticate; confirming notifies the
 * {@link CartConfiguratorHandler}.
 */
public class RequireAuthenticationDialogFragment extends DialogFragment
{

    @BindView(R.id.cancelButton)
    Button     cancelButton;
    @BindView(R.id.okButton)
    Button     okButton;
    @BindView(R.id.textView)
    TextView   textView;
    /**
     * Null until setHandler is called; while it is null, OK only dismisses the dialog.
     */
    private CartConfiguratorHandler handler;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RequireAuthenticationDialogFragment()
    {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_require_authentication_dialog, container, false);
        // Fills the three annotated fields from v; they are null before this call, so the
        // listeners and colors below have to come after it.
        ButterKnife.bind(this, v);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (handler != null)
                {
                    handler.onAuthenticate();
                }
                // Dismissal comes after the callback, so the handler runs while the dialog is
                // still attached.
                dismiss();
            }
        });

        cancelButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP paints the color only where the background drawable is opaque, so the button
        // keeps its shape and outline.
        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode
                .SRC_ATOP);

        okButton.setTextColor(Colors.buttonsTextColor);
        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode
                .SRC_ATOP);

        textView.setTextColor(Colors.mainTextsColor);

        return v;
    }


    /**
     * Sets the handler that is notified when the user chooses to authenticate.
     *
     * @param handler
     *         the handler to notify
     */
    public void setHandler(CartConfiguratorHandler handler)
    {
        this.handler = handler;
    }


    /**
     * Returns the field as it is, which is null until setHandler has been called.
     */
    public CartConfiguratorHandler getHandler()
    {
        return handler;
    }
}
