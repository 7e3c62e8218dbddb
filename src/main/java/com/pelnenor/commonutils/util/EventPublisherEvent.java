/*
 * A mutable value object for a certificate trust event. It carries the certificate chain, the
 * chain's errors as both typed entries and plain strings, and the user's answer from the trust
 * dialog. Every field stays null until its setter is called.
 */
package com.pelnenor.commonutils.util;

import java.util.List;

public class EventPublisherEvent {
	private TrustDialogState mSSLTrustDialogState;
	private NCertificateChain mNCertificateChain;
	private List<NCertificate.NCertificateError> mNErrors;
	private List<String> mErrors;
	
	public NCertificateChain getNCertificateChain() {
		return mNCertificateChain;
	}

	public List<NCertificate.NCertificateError> getNErrors() {
		return mNErrors;
	}

	public TrustDialogState getSSLTrustDialogState() {
		return mSSLTrustDialogState;
	}

	public List<String> getStrErrors() {
		return mErrors;
	}	
	
	public void setNCertificateChain(NCertificateChain nCertificateChain) {
		this.mNCertificateChain = nCertificateChain;
	}

	public void setNErrors(List<NCertificate.NCertificateError> nErrors) {
		this.mNErrors = nErrors;
	}

	public void setSSLTrustDialogState(TrustDialogState sSLTrustDialogState) {
		this.mSSLTrustDialogState = sSLTrustDialogState;
	}

	public void setStrErrors(List<String> errors) {
		this.mErrors = errors;
	}

	/**
	 * The user's answer in the trust dialog. The field that holds it stays null until
	 * setSSLTrustDialogState runs.
	 */
	public enum TrustDialogState {
		POSITIVE,
		NEGATIVE
	}
}
