/*
 * Runs one scheduled report as a Quartz job: execute exports data, then optionally mails the
 * exported file over authenticated SMTP and uploads it over FTP. Each step reads the current
 * ReportAccount from RecordingScheduler, so changes to the account apply from the next run. Mail
 * and FTP are independent: a failure in one is caught, written to the AirSpy log in the error
 * colour, and does not stop the other. Texts and fallback values come from the language table
 * captured when the class is loaded.
 */
package com.lorvetro.export;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.gui.AirSpy;

import it.sauronsoftware.ftp4j.FTPClient;

import java.awt.Color;
import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduledJob implements Job 
{
	private static Logger logger = LoggerFactory.getLogger(ScheduledJob.class);
	
	// language properties
	private static Properties languageProperties = Config.getLanguageProperties();	
	
	private ReportAccount settings;
	
	/**
	 * Log colours are looked up from AirSpy each time a job instance is created.
	 */
	private Color successColor = AirSpy.getColor("mes.output.sndMessage");
	private Color errorColor = AirSpy.getColor("mes.output.errorMessage");

	/**
	 * Called by the Quartz scheduler on each trigger; the export happens first, and its path feeds
	 * both delivery steps.
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
        // display a message with the job key, and starting time.
		JobKey key = context.getJobDetail().getKey();
		
        logger.info("SimpleJob says: " + key + " executing at " + new Date());
		
        settings = RecordingScheduler.getSettings();

        // export the file
        final String path = FileDialogs.exportData(RecordingScheduler.getSettings().getDataType());
        
        // send the file per e-mail
        if (RecordingScheduler.getSettings().isMailEnabled())
        {
        	settings = RecordingScheduler.getSettings();
        	
        	try 
        	{
				// mail server and port
				String smtpServer;
				String smtpPort;
	
				// "host:587" gives host and "587". With no colon, the implicit-TLS port 465 is used.
				if (!settings.getSmtpServer().contains(":")) 
				{
					smtpServer = settings.getSmtpServer();
					smtpPort	  = "465";
				} 
				else 
				{
					smtpServer = settings.getSmtpServer()
							.substring(0, settings.getSmtpServer().indexOf(':'));
					smtpPort	  = settings.getSmtpServer().substring(
							settings.getSmtpServer().indexOf(':') + 1);
				}				
				
				Properties properties = new Properties();
				
				// STARTTLS is enabled, but the SSL socket factory opens an encrypted socket from
				// the start on the same port. With fallback off, a failed SSL connection is not
				// retried in plain text.
				properties.put("mail.smtp.starttls.enable", "true");
				properties.put("mail.smtp.host", smtpServer);
				properties.put("mail.smtp.port", smtpPort);
				properties.put("mail.smtp.auth", "true");
				properties.put("mail.smtp.socketFactory.port", smtpPort);
				properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				properties.put("mail.smtp.socketFactory.fallback", "false");				
	
				// UserAuthenticator supplies the account's SMTP user and password whenever the
				// session asks for credentials, which it does because mail.smtp.auth is on.
				Session session = Session.getInstance(properties, new UserAuthenticator(settings.getSmtpUser(), settings.getSmtpPassword()));
	
				// build mail
				MimeMessage message = new MimeMessage(session);
				
				// The alternative part holds plain text first and HTML second, so clients that can
				// render HTML show the later, richer version.
				MimeMultipart bodyMultiPart = new MimeMultipart("alternative");
				
				MimeBodyPart sMessage = new MimeBodyPart();
		        MimeBodyPart htmlMessage = new MimeBodyPart();
		        
		        // The outer multipart, mixed by default, wraps the alternative body as its first
		        // part, followed by any attachment.
		        MimeMultipart messageMultiPart = new MimeMultipart();
		        
				sMessage.setText(languageProperties.getProperty("ReportDialog.eMail.text"));
				sMessage.setHeader("MIME-Version", "1.0");
				sMessage.setHeader("Content-Type", sMessage.getContentType());
		        
		        htmlMessage.setContent(languageProperties.getProperty("ReportDialog.eMail.html"), "text/html");
		        htmlMessage.setHeader("MIME-Version", "1.0");
		        htmlMessage.setHeader("Content-Type", htmlMessage.getContentType());
		        
		        bodyMultiPart.addBodyPart(sMessage);
		        bodyMultiPart.addBodyPart(htmlMessage);
		        
		        MimeBodyPart bodyPart = new MimeBodyPart();
		        bodyPart.setContent(bodyMultiPart);
		        messageMultiPart.addBodyPart(bodyPart);
		        
				// A blank or missing subject falls back to the localized default.
				if (settings.getSubject() != null && !settings.getSubject().equals(""))
				{
					message.setSubject(settings.getSubject());
				}
				else
				{
					message.setSubject(languageProperties.getProperty("ReportDialog.eMail.subject"));
				}	        
		        
				message.setHeader("MIME-Version", "1.0");
				message.setHeader("Content-Type", bodyMultiPart.getContentType());
		        message.setHeader("X-Mailer", "Java-Mailer V 1.60217733");
		        message.setSentDate(new Date());
	
				InternetAddress from;
				
				// Same fallback rule as the subject.
				if (settings.getSenderAddress() == null || settings.getSenderAddress().equals(""))
				{
					from = new InternetAddress(languageProperties.getProperty("ReportDialog.eMail.from"));
				}
				else
				{
					from = new InternetAddress(settings.getSenderAddress());
				}
				
				message.setFrom(from);
				
				// A single TO recipient, taken verbatim; a malformed address throws
				// AddressException and lands in the catch below.
				InternetAddress toAddress = new InternetAddress(settings.getRecipientAddress());
				
				message.setRecipient(Message.RecipientType.TO, toAddress);
	
				// attach the specified file
				if (path != null)
				{
			        // The exported file is attached under its own file name; with no path, the
			        // mail still goes out without an attachment.
			        File attachment = new File(path);
			        
					MimeBodyPart attachmentBody;
					attachmentBody = new MimeBodyPart();
			        attachmentBody.setDataHandler(new DataHandler(new FileDataSource(attachment)));
			        attachmentBody.setFileName(attachment.getName());
					attachmentBody.setDisposition(MimeBodyPart.ATTACHMENT);
					messageMultiPart.addBodyPart(attachmentBody);
				}
				
				message.setContent(messageMultiPart);
				
				// Updates the headers to match the content set just above, so it must come after
				// setContent.
				message.saveChanges();
	
				Transport.send(message);
				
				AirSpy.appendLogLine(languageProperties.getProperty("ReportDialog.eMail.msgSent"), 10, successColor, false);
			} 
        	catch (Exception e) 
        	{
        		// Writes two lines: the localized failure text, then the exception message, which
        		// may be null.
        		AirSpy.appendLogLine(languageProperties.getProperty("ReportDialog.eMail.msgNotSent"), 10, errorColor, false);
        		AirSpy.appendLogLine(e.getMessage(), 8, errorColor, false);
			}
        }
        
        // send the file per ftp
        if (RecordingScheduler.getSettings().isFtpEnabled())
        {
        	settings = RecordingScheduler.getSettings();
        	
        	String server;
    		// Default FTP port, also used when the text after the colon is not a number; for
    		// example host:2121 uses 2121, while host:abc uses 21.
    		int port = 21;
    				
    		if (!settings.getFtpServer().contains(":")) 
    		{
    			server = settings.getFtpServer();
    		} 
    		else 
    		{
    			server = settings.getFtpServer()
    			.substring(0, settings.getFtpServer().indexOf(':'));
    			
    			try 
    			{
    				port = Integer.parseInt((settings.getFtpServer().substring(
    						settings.getFtpServer().indexOf(':') + 1)));
    			} 
    			catch (Exception e) 
    			{
    				port = 21;
    			}
    		}	        	
        	
    		FTPClient client = new FTPClient();
    		
    		try 
        	{					
        		// Connect and login must come before changeDirectory and upload on the ftp4j
        		// client.
        		client.connect(server, port);
        		
        		client.login(settings.getFtpUser(), settings.getFtpPassword());
        		
        		// The directory change is skipped for null, empty or the literal text null, so the
        		// file then goes to the login directory.
        		if (settings.getFtpDirectory() != null && 
        				!settings.getFtpDirectory().equals("")
        				&& !settings.getFtpDirectory().equals("null"))
        		{
        			client.changeDirectory(settings.getFtpDirectory());
        		}
        		
        		// Uploads under the local file name; if the export returned no path, the File
        		// constructor throws and the upload is logged as failed.
        		client.upload(new File(path));
        		
        		AirSpy.appendLogLine(languageProperties.getProperty("ReportDialog.FTP.fileUploaded"), 10, successColor, false);
        	}
        	catch (Exception e) 
        	{
        		AirSpy.appendLogLine(languageProperties.getProperty("ReportDialog.FTP.fileNotUploaded"), 10, errorColor, false);
        		AirSpy.appendLogLine(e.getMessage(), 8, errorColor, false);				
			}
        }
	}
}
