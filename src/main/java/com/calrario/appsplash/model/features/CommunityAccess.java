/*
 * Extends Feature with settings held only as data: a community code, an access code type, three
 * visibility flags and a beacon flag. It also has two parallel groups of six flags, Required and
 * Mandatory, for car make, plate number, car colour, identity, relationship and notes. No code
 * here links the two groups, so a Mandatory flag can be true while its matching Required flag is
 * false. Every boolean starts false except isBeaconEnabled.
 */
package com.calrario.appsplash.model.features;

public class CommunityAccess extends Feature {
    /**
     * A plain string that stays null until set; its content is not checked.
     */
    private String communityCode;
    /**
     * This flag and the five after it form the Required group; each defaults to false and is set
     * on its own.
     */
    private boolean careMakeRequired;
    private boolean carPlateNoRequired;
    private boolean carColorRequired;
    private boolean identityCardRequired;
    private boolean relationshipRequired;
    private boolean notesRequired;
    /**
     * Null until set; the enum offers only QR_CODE.
     */
    private AccessCodeType accessCodeType;
    /**
     * The three visibility flags default to false, so a new instance reports none of them visible.
     */
    private boolean guestVisible;
    private boolean permanentVisible;
    private boolean contractorVisible;

    /**
     * This flag and the five after it form the Mandatory group; setting one does not touch the
     * Required flag of the same name.
     */
    private boolean careMakeMandatory;
    private boolean carPlateNoMandatory;
    private boolean carColorMandatory;
    /**
     * Pairs by name with identityCardRequired, even though the two names differ.
     */
    private boolean identityMandatory;
    private boolean relationshipMandatory;
    private boolean notesMandatory;

    /**
     * The only boolean here that starts true, so a new instance reports beacons enabled until
     * setBeaconEnabled(false) is called.
     */
    private boolean isBeaconEnabled = true;

    public boolean isBeaconEnabled() {
        return isBeaconEnabled;
    }

    public void setBeaconEnabled(boolean beaconEnabled) {
        isBeaconEnabled = beaconEnabled;
    }

    /**
     * A single constant, so QR_CODE and null are the only values accessCodeType can take.
     */
    public enum AccessCodeType {
        QR_CODE
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public boolean isCareMakeRequired() {
        return careMakeRequired;
    }

    public void setCareMakeRequired(boolean careMakeRequired) {
        this.careMakeRequired = careMakeRequired;
    }

    public boolean isCarPlateNoRequired() {
        return carPlateNoRequired;
    }

    public void setCarPlateNoRequired(boolean carPlateNoRequired) {
        this.carPlateNoRequired = carPlateNoRequired;
    }

    public boolean isCarColorRequired() {
        return carColorRequired;
    }

    public void setCarColorRequired(boolean carColorRequired) {
        this.carColorRequired = carColorRequired;
    }

    public boolean isIdentityCardRequired() {
        return identityCardRequired;
    }

    public void setIdentityCardRequired(boolean identityCardRequired) {
        this.identityCardRequired = identityCardRequired;
    }

    public boolean isRelationshipRequired() {
        return relationshipRequired;
    }

    public void setRelationshipRequired(boolean relationshipRequired) {
        this.relationshipRequired = relationshipRequired;
    }

    public boolean isNotesRequired() {
        return notesRequired;
    }

    public void setNotesRequired(boolean notesRequired) {
        this.notesRequired = notesRequired;
    }

    public AccessCodeType getAccessCodeType() {
        return accessCodeType;
    }

    public void setAccessCodeType(AccessCodeType accessCodeType) {
        this.accessCodeType = accessCodeType;
    }

    public boolean isGuestVisible() {
        return guestVisible;
    }

    public void setGuestVisible(boolean guestVisible) {
        this.guestVisible = guestVisible;
    }

    public boolean isPermanentVisible() {
        return permanentVisible;
    }

    public void setPermanentVisible(boolean permanentVisible) {
        this.permanentVisible = permanentVisible;

    }

    public boolean isContractorVisible() {
        return contractorVisible;
    }

    public void setContractorVisible(boolean contractorVisible) {
        this.contractorVisible = contractorVisible;
    }

    public boolean isCareMakeMandatory() {
        return careMakeMandatory;
    }

    public void setCareMakeMandatory(boolean careMakeMandatory) {
        this.careMakeMandatory = careMakeMandatory;
    }

    public boolean isCarPlateNoMandatory() {
        return carPlateNoMandatory;
    }

    public void setCarPlateNoMandatory(boolean carPlateNoMandatory) {
        this.carPlateNoMandatory = carPlateNoMandatory;
    }

    public boolean isCarColorMandatory() {
        return carColorMandatory;
    }

    public void setCarColorMandatory(boolean carColorMandatory) {
        this.carColorMandatory = carColorMandatory;
    }

    public boolean isIdentityMandatory() {
        return identityMandatory;
    }

    public void setIdentityMandatory(boolean identityMandatory) {
        this.identityMandatory = identityMandatory;
    }

    public boolean isRelationshipMandatory() {
        return relationshipMandatory;
    }

    public void setRelationshipMandatory(boolean relationshipMandatory) {
        this.relationshipMandatory = relationshipMandatory;
    }

    public boolean isNotesMandatory() {
        return notesMandatory;
    }

    public void setNotesMandatory(boolean notesMandatory) {
        this.notesMandatory = notesMandatory;
    }
}
