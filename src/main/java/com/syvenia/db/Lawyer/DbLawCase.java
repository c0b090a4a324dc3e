/*
 * Plain holder for one row of the lawcases table that LawCaseDao reads and writes. Each field maps
 * to the column of the same name in lower case. All values are strings, including status and
 * dateCreated, and no format is checked here.
 */
package com.syvenia.db.Lawyer;

public class DbLawCase {

	private String userId;
	/**
	 * Maps to the caseid primary key, so a second insert with the same id is rejected by SQLite.
	 */
	private String caseId;
	private String caseText;
	private String caseAudioURI;
	private String status;
	private String dateCreated;
	/**
	 * Free-text column that LawCaseDao stores and returns unchanged.
	 */
	private String others;

	
	
	
	
	
	
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCaseId() {
		return caseId;
	}
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
	public String getCaseText() {
		return caseText;
	}
	public void setCaseText(String caseText) {
		this.caseText = caseText;
	}
	public String getCaseAudioURI() {
		return caseAudioURI;
	}
	public void setCaseAudioURI(String caseAudioURI) {
		this.caseAudioURI = caseAudioURI;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}
	public String getOthers() {
		return others;
	}
	public void setOthers(String others) {
		this.others = others;
	}
	public DbLawCase(String userId, String caseId, String caseText,
			String caseAudioURI, String status, String dateCreated,
			String others) {
		super();
		this.userId = userId;
		this.caseId = caseId;
		this.caseText = caseText;
		this.caseAudioURI = caseAudioURI;
		this.status = status;
		this.dateCreated = dateCreated;
		this.others = others;
	}
	/**
	 * Used by LawCaseDao.getCases, which fills each field through the setters.
	 */
	public DbLawCase() {
		super();
	}
	@Override
	public String toString() {
		return "DbLawCase [userId=" + userId + ", caseId=" + caseId
				+ ", caseText=" + caseText + ", caseAudioURI=" + caseAudioURI
				+ ", status=" + status + ", dateCreated=" + dateCreated
				+ ", others=" + others + "]";
	}
	
	
	
}
