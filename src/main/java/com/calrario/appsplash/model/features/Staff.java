/*
 * Tagged feature named "Staff". Its list of staff members is created empty and returned directly,
 * so callers add to it in place.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.StaffMember;

import java.util.ArrayList;

public class Staff extends TaggedFeature {

	private ArrayList<StaffMember> staffMembers;
	
	public Staff() {
		super.setName("Staff");
		this.staffMembers = new ArrayList<StaffMember>();
	}
	public ArrayList<StaffMember> getStaffMembers() {
		return staffMembers;
	}
}
