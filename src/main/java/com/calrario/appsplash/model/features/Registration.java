/*
 * Configuration of a registration form, held as flags and settings with plain getters and setters
 * and no logic linking them. Most form fields are a pair of booleans, one for visible and one for
 * mandatory. Three nested enums choose variants for the name, password and birthday inputs, and
 * two strings hold customer-code settings. The class declares no constructor, so unlike
 * ReferFriend it never calls setName itself.
 */
package com.calrario.appsplash.model.features;

public class Registration extends Feature {

	/**
	 * Starts false, the same as the boolean default, so a new instance reports that no approval is
	 * needed until setApprovalRequired(true) is called.
	 */
	private boolean approvalRequired=false;
	/**
	 * This is the only field that starts true. A freshly built instance reports
	 * isUseFacebookLogin() as true until setUseFacebookLogin(false) is called.
	 */
	private boolean useFacebookLogin=true;
	/**
	 * Has no explicit initial value, so it starts false like the remaining booleans.
	 */
	private boolean emailValidationRequired;
	
	/*
	Registration form variables
	*/
	private NameType nameType;
	/**
	 * Each Visible/Mandatory pair is independent. Setting the Mandatory flag to true does not set
	 * the Visible flag, and the class stores a mandatory-but-hidden combination without complaint,
	 * so whatever reads these flags must decide what that combination means.
	 */
	private boolean titleVisible;
	private boolean titleMandatory;
	
	/**
	 * The six detailed address pairs (zip code, street, street number, city, state, country) sit
	 * beside a separate address pair further down. The class does not tie the single address pair
	 * to the detailed ones, so both sets can be switched on at once.
	 */
	private boolean zipCodeVisible;
	private boolean zipCodeMandatory;
	private boolean streetVisible;
	private boolean streetMandatory;
	private boolean streetNumberVisible;
	private boolean streetNumberMandatory;
	private boolean cityVisible;
	private boolean cityMandatory;
	private boolean stateVisible;
	private boolean stateMandatory;
	private boolean countryVisible;
	private boolean countryMandatory;
	private boolean addressVisible;
	private boolean addressMandatory;

	/**
	 * The three phone pairs are independent of each other. For example, cellPhoneMandatory can be
	 * true while homePhoneVisible and workPhoneVisible stay false.
	 */
	private boolean homePhoneVisible;
	private boolean homePhoneMandatory;
	private boolean workPhoneVisible;
	private boolean workPhoneMandatory;
	private boolean cellPhoneVisible;
	private boolean cellPhoneMandatory;
	
	/**
	 * Like nameType and birthdayType, this field is null until set. getPasswordType() therefore
	 * returns null on a fresh instance, and a switch statement over that null value throws a
	 * NullPointerException.
	 */
	private PasswordType passwordType;
	/**
	 * The validation-code pair is separate from passwordType: choosing a password variant does not
	 * change whether the code is shown or required.
	 */
	private boolean validationCodeVisible;
	private boolean validationCodeMandatory;
	
	/**
	 * birthdayType is stored apart from the birthday visible and mandatory flags, so the class can
	 * hold a type even while the birthday is hidden.
	 */
	private BirthdayType birthdayType;
	private boolean birthdayVisible;
	private boolean birthdayMandatory;
	
	private boolean photoVisible;
	private boolean photoMandatory;
	
	private boolean customerCodeVisible;
	private boolean customerCodeMandatory;
	/**
	 * These are free-form strings rather than enums, so any value, including null or empty, is
	 * accepted, and interpretation is left to the code that reads them.
	 */
	private String customerCodeType;
	private String customerCodeCode;
	
	/* COMPANY FIELDS */
	
	private boolean companyNameVisible;
	/**
	 * The company flags repeat the Visible/Mandatory scheme for eight company details. They are
	 * stored apart from the personal address and phone flags, so, for example, setting
	 * companyCityVisible leaves cityVisible unchanged.
	 */
	private boolean companyNameMandatory;

	private boolean companyAddressVisible;
	private boolean companyAddressMandatory;
	
	private boolean companyPhoneVisible;
	private boolean companyPhoneMandatory;
	
	private boolean companyStateVisible;
	private boolean companyStateMandatory;
	
	private boolean companyCityVisible;
	private boolean companyCityMandatory;
	
	private boolean companyEmailVisible;
	private boolean companyEmailMandatory;
	
	private boolean companyVatNumberVisible;
	private boolean companyVatNumberMandatory;

	private boolean companyRegistrationNumberVisible;
	private boolean companyRegistrationNumberMandatory;
	
	/**
	 * Two variants, SHORT and LONG. The field that holds one starts as null rather than either
	 * variant.
	 */
	public enum NameType{
		SHORT,
		LONG
	}
	/**
	 * Two variants, SIMPLE and STRONG. Nothing here picks a default between them.
	 */
	public enum PasswordType{
		SIMPLE,
		STRONG
	}
	/**
	 * These constants are in mixed case, unlike the upper-case constants of the other two enums,
	 * so name() returns "Full", "Month" or "Year", and valueOf() accepts only those exact
	 * spellings.
	 */
	public enum BirthdayType{
		Full,
		Month,
		Year
	}
	
	/**
	 * Returns null until setNameType is called, because the field has no initial value.
	 */
	public NameType getNameType() {
		return nameType;
	}

	public void setNameType(NameType nameType) {
		this.nameType = nameType;
	}

	/**
	 * The accessors below are plain reads and writes of single fields. No setter cross-checks its
	 * argument against the paired Visible or Mandatory flag, or against any other field.
	 */
	public boolean isAddressVisible() {
		return addressVisible;
	}

	public void setAddressVisible(boolean addressVisible) {
		this.addressVisible = addressVisible;
	}

	public boolean isHomePhoneVisible() {
		return homePhoneVisible;
	}

	public void setHomePhoneVisible(boolean homePhoneVisible) {
		this.homePhoneVisible = homePhoneVisible;
	}

	public boolean isWorkPhoneVisible() {
		return workPhoneVisible;
	}

	public void setWorkPhoneVisible(boolean workPhoneVisible) {
		this.workPhoneVisible = workPhoneVisible;
	}

	public boolean isCellPhoneVisible() {
		return cellPhoneVisible;
	}

	public void setCellPhoneVisible(boolean cellPhoneVisible) {
		this.cellPhoneVisible = cellPhoneVisible;
	}

	/**
	 * Returns null on a fresh instance; see the passwordType field.
	 */
	public PasswordType getPasswordType() {
		return passwordType;
	}

	public void setPasswordType(PasswordType passwordType) {
		this.passwordType = passwordType;
	}

	public boolean isValidationCodeVisible() {
		return validationCodeVisible;
	}

	public void setValidationCodeVisible(boolean validationCodeVisible) {
		this.validationCodeVisible = validationCodeVisible;
	}

	public boolean isAddressMandatory() {
		return addressMandatory;
	}

	public void setAddressMandatory(boolean addressMandatory) {
		this.addressMandatory = addressMandatory;
	}

	public boolean isHomePhoneMandatory() {
		return homePhoneMandatory;
	}

	public void setHomePhoneMandatory(boolean homePhoneMandatory) {
		this.homePhoneMandatory = homePhoneMandatory;
	}

	public boolean isWorkPhoneMandatory() {
		return workPhoneMandatory;
	}

	public void setWorkPhoneMandatory(boolean workPhoneMandatory) {
		this.workPhoneMandatory = workPhoneMandatory;
	}

	public boolean isCellPhoneMandatory() {
		return cellPhoneMandatory;
	}

	public void setCellPhoneMandatory(boolean cellPhoneMandatory) {
		this.cellPhoneMandatory = cellPhoneMandatory;
	}

	public boolean isValidationCodeMandatory() {
		return validationCodeMandatory;
	}

	public void setValidationCodeMandatory(boolean validationCodeMandatory) {
		this.validationCodeMandatory = validationCodeMandatory;
	}

	public boolean isCountryVisible() {
		return countryVisible;
	}

	public void setCountryVisible(boolean countryVisible) {
		this.countryVisible = countryVisible;
	}

	public boolean isCountryMandatory() {
		return countryMandatory;
	}

	public void setCountryMandatory(boolean countryMandatory) {
		this.countryMandatory = countryMandatory;
	}

	public boolean isStateVisible() {
		return stateVisible;
	}

	public void setStateVisible(boolean stateVisible) {
		this.stateVisible = stateVisible;
	}

	public boolean isStateMandatory() {
		return stateMandatory;
	}

	public void setStateMandatory(boolean stateMandatory) {
		this.stateMandatory = stateMandatory;
	}

	public boolean isCityVisible() {
		return cityVisible;
	}

	public void setCityVisible(boolean cityVisible) {
		this.cityVisible = cityVisible;
	}

	public boolean isCityMandatory() {
		return cityMandatory;
	}

	public void setCityMandatory(boolean cityMandatory) {
		this.cityMandatory = cityMandatory;
	}

	public boolean isStreetVisible() {
		return streetVisible;
	}

	public void setStreetVisible(boolean streetVisible) {
		this.streetVisible = streetVisible;
	}

	public boolean isStreetMandatory() {
		return streetMandatory;
	}

	public void setStreetMandatory(boolean streetMandatory) {
		this.streetMandatory = streetMandatory;
	}

	public boolean isStreetNumberVisible() {
		return streetNumberVisible;
	}

	public void setStreetNumberVisible(boolean streetNumberVisible) {
		this.streetNumberVisible = streetNumberVisible;
	}

	public boolean isStreetNumberMandatory() {
		return streetNumberMandatory;
	}

	public void setStreetNumberMandatory(boolean streetNumberMandatory) {
		this.streetNumberMandatory = streetNumberMandatory;
	}

	public boolean isZipCodeVisible() {
		return zipCodeVisible;
	}

	public void setZipCodeVisible(boolean zipCodeVisible) {
		this.zipCodeVisible = zipCodeVisible;
	}

	public boolean isZipCodeMandatory() {
		return zipCodeMandatory;
	}

	public void setZipCodeMandatory(boolean zipCodeMandatory) {
		this.zipCodeMandatory = zipCodeMandatory;
	}

	/**
	 * Returns null until setBirthdayType is called. A non-null result says nothing about whether
	 * the birthday is visible.
	 */
	public BirthdayType getBirthdayType() {
		return birthdayType;
	}

	public void setBirthdayType(BirthdayType birthdayType) {
		this.birthdayType = birthdayType;
	}

	public boolean isBirthdayVisible() {
		return birthdayVisible;
	}

	public void setBirthdayVisible(boolean birthdayVisible) {
		this.birthdayVisible = birthdayVisible;
	}

	public boolean isBirthdayMandatory() {
		return birthdayMandatory;
	}

	public void setBirthdayMandatory(boolean birthdayMandatory) {
		this.birthdayMandatory = birthdayMandatory;
	}

	public boolean isPhotoVisible() {
		return photoVisible;
	}

	public void setPhotoVisible(boolean photoVisible) {
		this.photoVisible = photoVisible;
	}

	public boolean isPhotoMandatory() {
		return photoMandatory;
	}

	public void setPhotoMandatory(boolean photoMandatory) {
		this.photoMandatory = photoMandatory;
	}

	public boolean isCustomerCodeVisible() {
		return customerCodeVisible;
	}

	public void setCustomerCodeVisible(boolean customerCodeVisible) {
		this.customerCodeVisible = customerCodeVisible;
	}

	public boolean isCustomerCodeMandatory() {
		return customerCodeMandatory;
	}

	public void setCustomerCodeMandatory(boolean customerCodeMandatory) {
		this.customerCodeMandatory = customerCodeMandatory;
	}

	/**
	 * The string comes back exactly as stored, with no trimming, validation or default.
	 */
	public String getCustomerCodeType() {
		return customerCodeType;
	}

	public void setCustomerCodeType(String customerCodeType) {
		this.customerCodeType = customerCodeType;
	}

	public void setCustomerCodeCode(String customerCodeCode) {
		this.customerCodeCode = customerCodeCode;
	}

	public String getCustomerCodeCode() {
		return customerCodeCode;
	}

	/**
	 * Reports true on a new instance because its field starts true; every other boolean getter in
	 * this class reports false until its setter is called.
	 */
	public boolean isUseFacebookLogin() {
		return useFacebookLogin;
	}

	public void setUseFacebookLogin(boolean useFacebookLogin) {
		this.useFacebookLogin = useFacebookLogin;
	}

	public boolean isCompanyNameVisible() {
		return companyNameVisible;
	}

	public void setCompanyNameVisible(boolean companyNameVisible) {
		this.companyNameVisible = companyNameVisible;
	}

	public boolean isCompanyNameMandatory() {
		return companyNameMandatory;
	}

	public void setCompanyNameMandatory(boolean companyNameMandatory) {
		this.companyNameMandatory = companyNameMandatory;
	}

	public boolean isCompanyAddressVisible() {
		return companyAddressVisible;
	}

	public void setCompanyAddressVisible(boolean companyAddressVisible) {
		this.companyAddressVisible = companyAddressVisible;
	}

	public boolean isCompanyAddressMandatory() {
		return companyAddressMandatory;
	}

	public void setCompanyAddressMandatory(boolean companyAddressMandatory) {
		this.companyAddressMandatory = companyAddressMandatory;
	}
	/**
	 * Although these title accessors sit among the company ones, they read and write the personal
	 * title flags declared near the top, not a company field.
	 */
	public boolean isTitleVisible() {
		return titleVisible;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	public boolean isTitleMandatory() {
		return titleMandatory;
	}

	public void setTitleMandatory(boolean titleMandatory) {
		this.titleMandatory = titleMandatory;
	}

	public boolean isCompanyPhoneVisible() {
		return companyPhoneVisible;
	}

	public void setCompanyPhoneVisible(boolean companyPhoneVisible) {
		this.companyPhoneVisible = companyPhoneVisible;
	}

	public boolean isCompanyPhoneMandatory() {
		return companyPhoneMandatory;
	}

	public void setCompanyPhoneMandatory(boolean companyPhoneMandatory) {
		this.companyPhoneMandatory = companyPhoneMandatory;
	}

	public boolean isCompanyEmailVisible() {
		return companyEmailVisible;
	}

	public void setCompanyEmailVisible(boolean companyEmailVisible) {
		this.companyEmailVisible = companyEmailVisible;
	}

	public boolean isCompanyEmailMandatory() {
		return companyEmailMandatory;
	}

	public void setCompanyEmailMandatory(boolean companyEmailMandatory) {
		this.companyEmailMandatory = companyEmailMandatory;
	}

	public boolean isCompanyStateVisible() {
		return companyStateVisible;
	}

	public void setCompanyStateVisible(boolean companyStateVisible) {
		this.companyStateVisible = companyStateVisible;
	}

	public boolean isCompanyStateMandatory() {
		return companyStateMandatory;
	}

	public void setCompanyStateMandatory(boolean companyStateMandatory) {
		this.companyStateMandatory = companyStateMandatory;
	}

	public boolean isCompanyCityVisible() {
		return companyCityVisible;
	}

	public void setCompanyCityVisible(boolean companyCityVisible) {
		this.companyCityVisible = companyCityVisible;
	}

	public boolean isCompanyCityMandatory() {
		return companyCityMandatory;
	}

	public void setCompanyCityMandatory(boolean companyCityMandatory) {
		this.companyCityMandatory = companyCityMandatory;
	}

	public boolean isCompanyVatNumberVisible() {
		return companyVatNumberVisible;
	}

	public void setCompanyVatNumberVisible(boolean companyVatNumberVisible) {
		this.companyVatNumberVisible = companyVatNumberVisible;
	}

	public boolean isCompanyVatNumberMandatory() {
		return companyVatNumberMandatory;
	}

	public void setCompanyVatNumberMandatory(boolean companyVatNumberMandatory) {
		this.companyVatNumberMandatory = companyVatNumberMandatory;
	}

	public boolean isCompanyRegistrationNumberVisible() {
		return companyRegistrationNumberVisible;
	}

	public void setCompanyRegistrationNumberVisible(
			boolean companyRegistrationNumberVisible) {
		this.companyRegistrationNumberVisible = companyRegistrationNumberVisible;
	}

	public boolean isCompanyRegistrationNumberMandatory() {
		return companyRegistrationNumberMandatory;
	}

	public void setCompanyRegistrationNumberMandatory(
			boolean companyRegistrationNumberMandatory) {
		this.companyRegistrationNumberMandatory = companyRegistrationNumberMandatory;
	}

	/**
	 * Returns false unless setApprovalRequired(true) was called, since the field starts false.
	 */
	public boolean isApprovalRequired() {
		return approvalRequired;
	}

	public void setApprovalRequired(boolean approvalRequired) {
		this.approvalRequired = approvalRequired;
	}
	/**
	 * Here the setter comes before its getter. The field defaults to false, so
	 * isEmailValidationRequired() reports false until this setter is called with true.
	 */
	public void setEmailValidationRequired(boolean emailValidationRequired) {
		this.emailValidationRequired = emailValidationRequired;
	}
	public boolean isEmailValidationRequired() {
		return emailValidationRequired;
	}

}
