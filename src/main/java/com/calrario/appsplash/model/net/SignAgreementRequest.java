package com.calrario.appsplash.model.net;

/**
 * Carries a signature image, its interaction points and the agreement details for the given user.
 */
public class SignAgreementRequest extends BaseRequest {
	/**
	 * the encoded 32bit image from the signature
	 */
	private String encodedBinary;
	/**
	 * the encoded array of interaction points
	 */
	private String encodedBinaryExtension;
	/**
	 * Signature itself. Contains all info about what is signing
	 */
	private AgreementSignature signature;

	/**
	 * All arguments are stored as given. The signature is kept by reference, so later changes to
	 * it show up in this request.
	 */
	public SignAgreementRequest(final Integer requestID, final Long userID, final String encodedBinary,
	                            final String encodedBinaryExtension, final AgreementSignature signature) {
		super(requestID, userID);
		this.encodedBinary = encodedBinary;
		this.encodedBinaryExtension = encodedBinaryExtension;
		this.signature = signature;
	}

	public String getEncodedBinary() {
		return encodedBinary;
	}

	public void setEncodedBinary(String encodedBinary) {
		this.encodedBinary = encodedBinary;
	}

	public String getEncodedBinaryExtension() {
		return encodedBinaryExtension;
	}

	public void setEncodedBinaryExtension(String encodedBinaryExtension) {
		this.encodedBinaryExtension = encodedBinaryExtension;
	}

	public AgreementSignature getSignature() {
		return signature;
	}

	public void setSignature(AgreementSignature signature) {
		this.signature = signature;
	}

	/**
	 * The three IDs are primitive longs, so they can never be null and a value must always be
	 * supplied. listingID and brokerID are strings and may be null.
	 */
	public static class AgreementSignature {

		/**
		 * The unique identifier of this agreement
		 */
		private long agreementID;
		/**
		 * inviting staff member for this signature
		 */
		private long staffMemberID;
		/**
		 * immutable unique item ID to which this agreement is related to
		 */
		private long targetItemID;
		/**
		 * for a listing this would point to ProductID
		 */
		private String listingID;
		/**
		 * the broker ID who made this entry. if deposit was made by agent then his ID. If by user then null.
		 */
		private String brokerID;
		/**
		 * some notes that user wanted to add to the signature
		 */
		private String description;

		/**
		 * This is the only constructor, so every instance has all six fields chosen by the caller;
		 * no empty instance can be built.
		 */
		public AgreementSignature(final long agreementID, final long staffMemberID,
		                          final long targetItemID, final String listingID,
		                          final String brokerID, final String description) {
			this.agreementID = agreementID;
			this.staffMemberID = staffMemberID;
			this.targetItemID = targetItemID;
			this.listingID = listingID;
			this.brokerID = brokerID;
			this.description = description;
		}

		public long getAgreementID() {
			return agreementID;
		}

		public void setAgreementID(long agreementID) {
			this.agreementID = agreementID;
		}

		public long getStaffMemberID() {
			return staffMemberID;
		}

		public void setStaffMemberID(long staffMemberID) {
			this.staffMemberID = staffMemberID;
		}

		public long getTargetItemID() {
			return targetItemID;
		}

		public void setTargetItemID(long targetItemID) {
			this.targetItemID = targetItemID;
		}

		public String getListingID() {
			return listingID;
		}

		public void setListingID(String listingID) {
			this.listingID = listingID;
		}

		public String getBrokerID() {
			return brokerID;
		}

		public void setBrokerID(String brokerID) {
			this.brokerID = brokerID;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
