/*
 * Renders each community access guest as a row holding the name, the visit dates, the invitation
 * type, a reinvite button and one nested view per access code. getView reuses a row's ViewHolder
 * through the view tag, then rebinds every part for the current guest, including the click
 * listeners, so a recycled row keeps nothing from its previous guest. Clicks go to the
 * ReinviteGuestClickListener given at construction. That listener receives the guest, a single
 * code, or the guest's whole code list.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.CommunityAccessCode;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class CommunityGuestAdapter extends ArrayAdapter<CommunityAccessGuest> {

    private int layoutId;
    private List<CommunityAccessGuest> guests;

    private ReinviteGuestClickListener listener;
    private LayoutInflater inflater;

    public CommunityGuestAdapter(Context context, int resource, List<CommunityAccessGuest> objects, ReinviteGuestClickListener listener) {
        super(context, resource, objects);

        this.layoutId = resource;
        this.guests = objects;
        this.listener = listener;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CommunityAccessGuest guest = guests.get(position);

        holder.nameTextView.setText(guest.getFirstName() + " " + guest.getLastName());

        // The invitation type is derived from the numeric type on every bind, and the checks below
        // on visibility and label depend on it being set here first.
        guest.setInvitationType(guest.getType().intValue());

        // Permanent invitations have no date range, so the interval line is hidden. Any other
        // type, including null, shows the parsed start and end dates.
        if (CommunityAccessGuest.InvitationType.Permanent.equals(guest.getInvitationType())) {
            holder.visitIntervalTextView.setVisibility(View.GONE);
        } else {
            holder.visitIntervalTextView.setVisibility(View.VISIBLE);
            Date startDate;
            Date endDate;
            // Both values are parsed with DATE_TIME_FORMAT and shown with DATE_FORMAT. If either
            // fails to parse, the interval text is cleared.
            try {
                startDate = ConfigParser.DATE_TIME_FORMAT.parse(guest.getAccessStartDate());
                endDate = ConfigParser.DATE_TIME_FORMAT.parse(guest.getAccessEndDate());
                holder.visitIntervalTextView.setText(ConfigParser.DATE_FORMAT.format(startDate) + " - " + ConfigParser.DATE_FORMAT.format(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.visitIntervalTextView.setText("");
            }
        }

        // A null invitation type hides the label rather than leaving the old text visible.
        if (guest.getInvitationType() != null) {
            holder.accessTypeTextView.setVisibility(View.VISIBLE);
            holder.accessTypeTextView.setText(guest.getInvitationType().toString());
        } else {
            holder.accessTypeTextView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind. The anonymous class captures the guest for this
        // call, so a recycled button always reinvites the guest now shown.
        holder.reinviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.reinviteGuest(guest);
            }
        });

        // Clearing first is needed because a recycled row still holds the previous guest's code
        // views; without this step, codes would pile up on each rebind.
        holder.accessCodesContainer.removeAllViews();
        for (CommunityAccessCode code : guest.getAccessCodes()) {
            // Each code view is inflated against the container to get its layout params, but it is
            // attached only after it has been filled.
            View accessCodeLayout = inflater.inflate(R.layout.item_access_code, holder.accessCodesContainer, false);

            TextView codeTypeTextView = (TextView) accessCodeLayout.findViewById(R.id.codeTypeTextView);
            codeTypeTextView.setText(code.getStage());
            codeTypeTextView.setTextColor(Colors.mainTextsColor);

            TextView shareTextView = (TextView) accessCodeLayout.findViewById(R.id.shareTextView);
            shareTextView.setTextColor(Colors.buttonsLinksColor);

            // Only active codes can be shared; others are shown dimmed
            if (code.getStatus().intValue() == 1) {
                shareTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.shareAccessCode(code);
                    }
                });
            } else {
                // A fresh code view is inflated each time, so neither a listener nor an alpha
                // value from an earlier bind needs resetting here.
                accessCodeLayout.setAlpha(0.5f);
            }

            holder.accessCodesContainer.addView(accessCodeLayout);
        }

        // The share-all area is hidden for a guest with no codes. Otherwise its listener passes
        // the guest's full list, which includes codes whose status is not 1.
        if (guest.getAccessCodes().isEmpty()) {
            holder.shareAllLayout.setVisibility(View.GONE);
        } else {
            holder.shareAllLayout.setVisibility(View.VISIBLE);
            holder.shareAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.shareAccessCodes(guest.getAccessCodes());
                }
            });
        }

        return view;
    }

    /**
     * Receives the row actions. Each method is called from a click handler that getView sets on
     * the current row.
     */
    public interface ReinviteGuestClickListener {

        void reinviteGuest(CommunityAccessGuest communityAccessGuest);

        void shareAccessCode(CommunityAccessCode communityAccessCode);

        void shareAccessCodes(List<CommunityAccessCode> communityAccessCodes);
    }

    public static class ViewHolder {

        @BindView(R.id.nameTextView)
        TextView nameTextView;

        @BindView(R.id.visitIntervalTextView)
        TextView visitIntervalTextView;

        @BindView(R.id.accessTypeTextView)
        TextView accessTypeTextView;

        @BindView(R.id.reinviteButton)
        Button reinviteButton;

        @BindView(R.id.accessCodesContainer)
        LinearLayout accessCodesContainer;

        @BindView(R.id.shareAllLayout)
        RelativeLayout shareAllLayout;

        @BindView(R.id.shareAllTextView)
        TextView shareAllTextView;

        @BindView(R.id.shareIcon)
        TextView shareIcon;

        /**
         * Theme colors are applied once per inflated row. The reinvite button's background
         * drawable is tinted with the links color using SRC_ATOP, which keeps its shape but
         * replaces its color.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            nameTextView.setTextColor(Colors.subtitlesColor);
            visitIntervalTextView.setTextColor(Colors.mainTextsColor);
            accessTypeTextView.setTextColor(Colors.mainTextsColor);
            reinviteButton.setTextColor(Colors.buttonsTextColor);
            reinviteButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            shareAllTextView.setTextColor(Colors.mainTextsColor);
            shareIcon.setTextColor(Colors.buttonsLinksColor);
        }
    }
}
