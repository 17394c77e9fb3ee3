package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A stand-in for the ftp4j library's FTPClient, which no registry here serves. It has only the
 * members ReportDialog and ScheduledJob call and hands the work on to the commons-net FTP client;
 * like ftp4j it uses passive mode and throws when the server refuses a step.
 */
public class FTPClient
{
	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	public void connect(String host, int port) throws IOException
	{
		client.connect(host, port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
		{
			client.disconnect();
			throw new IOException(client.getReplyString());
		}
		client.enterLocalPassiveMode();
	}

	public void login(String user, String password) throws IOException
	{
		if (!client.login(user, password) || !client.setFileType(FTP.BINARY_FILE_TYPE))
			throw new IOException(client.getReplyString());
	}

	public void changeDirectory(String path) throws IOException
	{
		if (!client.changeWorkingDirectory(path))
			throw new IOException(client.getReplyString());
	}

	public void upload(File file) throws IOException
	{
		try (InputStream in = new FileInputStream(file))
		{
			if (!client.storeFile(file.getName(), in))
				throw new IOException(client.getReplyString());
		}
	}
}
