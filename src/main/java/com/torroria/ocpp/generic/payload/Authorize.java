package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * Id tag sent in an Authorize, and the central system's answer: status, expiry date and parent tag.
 */
public class Authorize {

	private	String	idTag;
	private	GlobalEnum.AuthorizationStatus	status;
	private	Date	expiryDate;
	private	String	parentIdTag;

	public Authorize() {
	}

	public String getIdTag() {
		return idTag;
	}

	public void setIdTag(String idTag) {
		this.idTag = idTag;
	}

	public GlobalEnum.AuthorizationStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.AuthorizationStatus status) {
		this.status = status;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getParentIdTag() {
		return parentIdTag;
	}

	public void setParentIdTag(String parentIdTag) {
		this.parentIdTag = parentIdTag;
	}

}
