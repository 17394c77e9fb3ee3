package com.lorvetro.export;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * {@link javax.mail.Authenticator Authenticator} mit Benutzername und Passwort.
 */
public final class UserAuthenticator extends Authenticator {

	/**
	 * Stored as given, with no null check.
	 */
	private final String user;
	private final String password;
	
	/**
	 * Neuer {@code Authenticator} mit Benutzername und Passwort.
	 * @param user E-Mail Benutzername.
	 * @param password Passwort für den E-Mail Account.
	 */
	public UserAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Liefert die angegebenen Zugangsdaten.
	 */
	protected final PasswordAuthentication getPasswordAuthentication() {
		// JavaMail calls this whenever a server asks for a login. Every call returns the same
		// fixed credentials.
		return new PasswordAuthentication(user, password);
	}

}
