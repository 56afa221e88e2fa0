package com.calrario.appsplash.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A guest invited by a resident: identity, car, visit window and the access codes issued for
 * them. Access dates are "MM/dd/yyyy HH:mm" in UTC. The backend also gives the invitation type
 * as a number (Type), in the order of InvitationType.
 */
public class CommunityAccessGuest implements Serializable {

    public enum InvitationType {
        Temporary,
        Permanent,
        Contractor
    }

    private Integer ID;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String carMake;
    private String carColor;
    private String carPlateNo;
    private String relationship;
    private String notes;
    private String identityCard;
    private String accessStartDate;
    private String accessEndDate;
    private InvitationType invitationType;
    private Integer type;
    private Integer accessCount;
    private String company;
    private Long appItemID;
    /**
     * 0 lets the guest in.
     */
    private int accessStatus;
    private List<String> photos = new ArrayList<>();
    private List<CommunityAccessCode> accessCodes = new ArrayList<>();

    /**
     * Gson builds received guests through this, so the lists start empty when left out.
     */
    public CommunityAccessGuest() {
    }

    public CommunityAccessGuest(String firstName, String lastName, String email, String phone, String carMake,
                                String carColor, String carPlateNo, String relationship, String notes,
                                String identityCard, String accessStartDate, String accessEndDate,
                                InvitationType invitationType, int accessCount, String company, Long appItemID) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.carMake = carMake;
        this.carColor = carColor;
        this.carPlateNo = carPlateNo;
        this.relationship = relationship;
        this.notes = notes;
        this.identityCard = identityCard;
        this.accessStartDate = accessStartDate;
        this.accessEndDate = accessEndDate;
        this.invitationType = invitationType;
        this.accessCount = accessCount;
        this.company = company;
        this.appItemID = appItemID;
    }

    public Integer getID() {
        return ID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarMake() {
        return carMake;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getAccessStartDate() {
        return accessStartDate;
    }

    public String getAccessEndDate() {
        return accessEndDate;
    }

    public InvitationType getInvitationType() {
        return invitationType;
    }

    /**
     * Sets the type from its number, the position in InvitationType. A number outside it leaves
     * no type.
     */
    public void setInvitationType(int type) {
        InvitationType[] types = InvitationType.values();
        this.invitationType = type >= 0 && type < types.length ? types[type] : null;
    }

    public Integer getType() {
        return type;
    }

    public Integer getAccessCount() {
        return accessCount;
    }

    public int getAccessStatus() {
        return accessStatus;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public List<CommunityAccessCode> getAccessCodes() {
        return accessCodes;
    }
}
