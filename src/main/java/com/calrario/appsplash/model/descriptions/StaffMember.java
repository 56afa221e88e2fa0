package com.calrario.appsplash.model.descriptions;

/**
 * A staff member; the function is the job title.
 */
public class StaffMember extends ContactDescription {
}
