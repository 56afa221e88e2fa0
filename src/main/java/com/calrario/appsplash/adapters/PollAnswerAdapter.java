/*
 * Renders a list of poll answers, each row showing the answer text, its description and a check
 * icon. The icon is filled only for the one position stored as checked. Rows are inflated once and
 * then recycled through a ViewHolder kept in the view's tag, so getView only refills text on
 * reuse. The caller picks an answer through setCheckedItemPosition and must then make the list
 * redraw.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

public class PollAnswerAdapter extends ArrayAdapter<Poll.Answer> {

    private static final String TAG = "PollAnswerAdapter";

    Context context;
    int resource;
    /**
     * The value -1 matches no position, so no row starts checked.
     */
    int checkedItemPosition = -1;

    public PollAnswerAdapter(Context context, int resource, List<Poll.Answer> items) {
        super(context, resource, items);
        this.resource = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Poll.Answer item = getItem(position);

        holder.answerTextView.setText(item.getAnswer());
        holder.descriptionTextView.setText(item.getDescription());
        // Every row is reset to one of the two icons, because a recycled view may still carry the
        // icon of another position.
        if (position == checkedItemPosition) {
            holder.checkIcon.setText(context.getString(R.string.fa_check_circle));
        } else {
            holder.checkIcon.setText(context.getString(R.string.fa_circle_o));
        }

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.answerTextView)
        TextView answerTextView;
        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;
        @BindView(R.id.checkIcon)
        TextView checkIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            // Colors are set once per inflated view, and recycled rows keep them.
            answerTextView.setTextColor(Colors.mainTextsColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            checkIcon.setTextColor(Colors.iconsColor);
        }

    }

    public void setCheckedItemPosition(int checkedItemPosition) {
        // Only stores the position. Rows already on screen keep their icon until the list calls
        // getView again, for example after notifyDataSetChanged.
        this.checkedItemPosition = checkedItemPosition;
    }
}
