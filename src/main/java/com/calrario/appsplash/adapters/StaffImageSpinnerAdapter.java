package com.calrario.appsplash.adapters;

import android.content.Context;

import com.calrario.appsplash.model.descriptions.StaffMember;

import java.util.List;

/**
 * Spinner of staff members with their photo and name; rows as in ImageSpinnerAdapter.
 */
public class StaffImageSpinnerAdapter extends ImageSpinnerAdapter<StaffMember> {

    public StaffImageSpinnerAdapter(Context context, int resource, List<StaffMember> objects) {
        super(context, resource, objects);
    }
}
