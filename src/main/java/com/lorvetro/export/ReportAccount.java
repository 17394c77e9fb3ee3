/*
 * Carries one report destination: export settings plus optional SMTP and FTP credentials, mapped
 * to and from XML by the Simple framework annotations on its fields. Values are set once, either
 * through the full constructor or by the XML reader, and afterwards are only read through getters.
 */
package com.lorvetro.export;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Fields from mailEnabled through code must be present when reading, or deserialisation fails; the
 * optional ones stay null when absent. ftpServer is written as an attribute of the root element,
 * and every other field as a child element.
 */
@Root
public class ReportAccount 
{
	// e-mail settings
	@Element
	private boolean mailEnabled;
	
	@Element
	private boolean ftpEnabled;
	
	/**
	 * Passed to FileDialogs.exportData by the scheduled job to choose what is exported.
	 */
	@Element
	private int dataType;
	
	@Element
	private int interval;
	
	@Element
	private String label;
	
	@Element
	private String code;
	
	@Element(required = false)
	private String smtpServer;
	
	@Element(required = false)
	private String smtpUser;
	
	@Element(required = false)
	private String smtpPassword;
	
	@Element(required = false)
	private String senderAddress;
	
	@Element(required = false)
	private String recipientAddress;
	
	@Element(required = false)
	private String subject;
	
	// FTP settings
	@Attribute(required = false)
	private String ftpServer;
	
	@Element(required = false)
	private String ftpUser;
	
	@Element(required = false)
	private String ftpPassword;
	
	@Element(required = false)
	private String ftpDirectory;
	
	/**
	 * Needed by the XML reader, which instantiates the class and then fills the annotated fields.
	 */
	public ReportAccount() 
	{
		
	}
	
	/**
	 * Argument order matches the field order. Subject, sender and FTP directory may be null or
	 * empty; the scheduled job then uses defaults for the first two and skips the directory
	 * change.
	 */
	public ReportAccount(boolean mailEnabled, boolean ftpEnabled, int dataType, int interval, String label, String code, String smtpServer, String smtpUser,
						 String smtpPassword, String senderAddress, String recipientAddress, String subject, String ftpServer, String ftpUser, 
						 String ftpPassword, String ftpDirectory) 
	{
		this.mailEnabled = mailEnabled;
		this.ftpEnabled = ftpEnabled;
		this.dataType = dataType;
		this.interval = interval;
		this.label = label;
		this.code = code;
		this.smtpServer = smtpServer;
		this.smtpUser = smtpUser;
		this.smtpPassword = smtpPassword;
		this.senderAddress = senderAddress;
		this.recipientAddress = recipientAddress;
		this.subject = subject;
		this.ftpServer = ftpServer;
		this.ftpUser = ftpUser;
		this.ftpPassword = ftpPassword;
		this.ftpDirectory = ftpDirectory;
	}

	public final boolean isMailEnabled() 
	{
		return mailEnabled;
	}

	public final boolean isFtpEnabled() 
	{
		return ftpEnabled;
	}

	public final int getDataType() 
	{
		return dataType;
	}

	public final int getInterval() 
	{
		return interval;
	}

	public final String getLabel() 
	{
		return label;
	}

	public final String getCode() 
	{
		return code;
	}

	public final String getSmtpServer() 
	{
		return smtpServer;
	}

	public final String getSmtpUser() 
	{
		return smtpUser;
	}

	public final String getSmtpPassword() 
	{
		return smtpPassword;
	}

	public final String getSenderAddress() 
	{
		return senderAddress;
	}

	public final String getRecipientAddress() 
	{
		return recipientAddress;
	}

	public final String getSubject() 
	{
		return subject;
	}

	public final String getFtpServer() 
	{
		return ftpServer;
	}

	public final String getFtpUser() 
	{
		return ftpUser;
	}

	public final String getFtpPassword() 
	{
		return ftpPassword;
	}

	public final String getFtpDirectory() 
	{
		return ftpDirectory;
	}	
}
