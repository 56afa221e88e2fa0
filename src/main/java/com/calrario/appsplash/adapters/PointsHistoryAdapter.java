/*
 * Shows points-history entries, one row each, and reuses rows through a holder kept in the row's
 * tag. getView inflates a row only when none is recycled, creating a GroupViewHolder that binds
 * the three text views and colors them once. Reused rows get their holder back from the tag. Every
 * call then writes the date, the formatted amount and a details line.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.ecommerce.PointsHistory;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

public class PointsHistoryAdapter extends ArrayAdapter<PointsHistory> {

    private final int layoutId;
    private final Context context;
    private final LayoutInflater inflater;

    public PointsHistoryAdapter(Context context, int layoutId, List<PointsHistory> places) {
        super(context, layoutId, places);
        this.layoutId = layoutId;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The holder is built only with a new view and kept in its tag, so a recycled view must
        // come from this adapter for the cast in the else branch to hold.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        PointsHistory pointsHistory = getItem(position);
        holder.dateTextView.setText(pointsHistory.getDate());
        // The amount is filled into the points_float string resource as its format argument.
        holder.pointsTextView.setText(context.getString(R.string.points_float, pointsHistory.getAmount()));
        // With an order ID, a positive amount reads as points gained and any other amount, zero
        // included, as points spent, so 10 gives gained and 0 gives spent; without an order ID,
        // the entry's source text is shown.
        if (!TextUtils.isEmpty(pointsHistory.getOrderID())) {
            if (pointsHistory.getAmount() > 0)
                holder.detailsTextView.setText(context.getString(R.string.points_gained, pointsHistory.getOrderID()));
            else
                holder.detailsTextView.setText(context.getString(R.string.points_spent, pointsHistory.getOrderID()));
        } else {
            holder.detailsTextView.setText(pointsHistory.getSource());
        }
        return convertView;
    }

    public class GroupViewHolder {
        @BindView(R.id.dateTextView)
        TextView dateTextView;
        @BindView(R.id.pointsTextView)
        TextView pointsTextView;
        @BindView(R.id.detailsTextView)
        TextView detailsTextView;

        public GroupViewHolder(View view) {
            // ButterKnife fills the annotated fields here, so the text colors set below are
            // applied once per inflated row rather than on every bind.
            ButterKnife.bind(this, view);

            dateTextView.setTextColor(Colors.mainTextsColor);
            detailsTextView.setTextColor(Colors.mainTextsColor);
            pointsTextView.setTextColor(Colors.mainTextsColor);
        }
    }
}
