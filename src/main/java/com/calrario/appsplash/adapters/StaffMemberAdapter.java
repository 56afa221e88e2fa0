/*
 * Shows staff members as grid cells or list rows. The mode comes from the layout resource:
 * generic_description_grid_item means grid, and any other layout means list. getView fills the
 * title, a circular image and, in list mode only, the function subtitle, then calls applyTheme.
 * The title, subtitle and separator fields hold the views of the row that getView handled last,
 * and applyTheme reads those fields. applyTheme therefore only works right after getView has
 * looked them up.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GenericDescriptionGridFragment;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/*
  Used just to display staff members.
 */
public class StaffMemberAdapter extends ArrayAdapter<StaffMember> {

    private ArrayList<StaffMember> staffMembers;
    private int layoutId;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private View separator;
    private GenericDescriptionGridFragment.ViewType viewType;

    public StaffMemberAdapter(Context context, int resource, ArrayList<StaffMember> objects) {
        super(context, resource, objects);

        // Keeps the same list the superclass holds; getCount, getItem and getView read this field
        // directly.
        this.staffMembers = objects;
        layoutId = resource;
        // Decided once from the resource id; every row of this adapter uses the same mode.
        viewType = resource == R.layout.generic_description_grid_item ? GenericDescriptionGridFragment.ViewType.Grid : GenericDescriptionGridFragment.ViewType.List;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout params are not resolved against
            // the grid or list.
            convertView = vi.inflate(layoutId, null);
        }

        StaffMember staffMember = staffMembers.get(position);

        // Looked up in both modes but colored only in grid mode by applyTheme.
        separator = convertView.findViewById(R.id.separator);

        titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(staffMember.getTitle());

        ImageView imageView = convertView.findViewById(R.id.imageView);
        // An empty image name clears the bitmap, so a recycled view does not show the previous
        // member's picture.
        if(!TextUtils.isEmpty(staffMember.getImage())) {
            String imageName = Utils.getImageUrl(staffMember.getImage());
            Picasso.get()
                    .load(imageName)
                    .placeholder(R.drawable.placeholder_small)
                    .transform(new ImageCircleTransformation(getContext()))
                    .into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }

        // Only list layouts are expected to have the subtitle view; grid mode never looks it up.
        if(viewType == GenericDescriptionGridFragment.ViewType.List) {
            subtitleTextView = (TextView) convertView.findViewById(R.id.subtitleTextView);
            if(!TextUtils.isEmpty(staffMember.getFunction())) {
                subtitleTextView.setText(staffMember.getFunction());
                subtitleTextView.setVisibility(View.VISIBLE);
            } else {
                // An empty function both blanks and hides the subtitle, so a recycled row's old
                // function disappears.
                subtitleTextView.setText("");
                subtitleTextView.setVisibility(View.GONE);
            }
        }

        applyTheme();

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows instead of throwing.
        if (staffMembers == null) {
            return 0;
        }else {
            return staffMembers.size();
        }
    }

    @Override
    public StaffMember getItem(int position) {
        if (staffMembers == null) {
            return null;
        }else {
            return staffMembers.get(position);
        }
    }

    /**
     * Colors the views of the current row: in list mode the subtitle and title, in grid mode the
     * title and separator. It relies on the fields getView has just assigned for that row.
     */
    private void applyTheme(){
        if(viewType == GenericDescriptionGridFragment.ViewType.List){
            subtitleTextView.setTextColor(Colors.mainTextsColor);
            titleTextView.setTextColor(Colors.titlesColor);
        }else{
            titleTextView.setTextColor(Colors.titlesColor);
            separator.setBackgroundColor(Colors.bordersColor);
        }
    }
}
