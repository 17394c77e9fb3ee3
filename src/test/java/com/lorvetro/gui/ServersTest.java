/*
 * Runs the program's server-facing jobs end to end against real local services: a GreenMail
 * process for SMTPS and IMAP, an in-process Apache FtpServer and PostgreSQL tables seeded and
 * cleared directly over JDBC. start must run first. It seeds the rows, brings up each server and
 * then the program, and waits for the startup licence message so that every test begins from a
 * shown main window. Tests drive the GUI through ProgramRun's helpers and check results through
 * side channels: row and sql read and write the database, mail and mailCount read the inbox over
 * IMAP, and ftpHome shows the uploads. The static created list is shared by all tests, and stop
 * deletes every file in it.
 */
package com.lorvetro.gui;

import static com.lorvetro.gui.ProgramRun.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.export.Config;
import com.lorvetro.export.ObjectPrinter;
import com.lorvetro.export.ReportAccount;
import com.lorvetro.export.ScheduledJob;
import com.lorvetro.export.XmlExporterTest;
import com.lorvetro.packet.Answer;
import com.lorvetro.packet.DeviceConnection;
import com.lorvetro.sensordb.SensorInfo;
import com.lorvetro.sensordb.SensorInfoDao;
import com.lorvetro.update.UpdateChecker;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The jobs that talk to servers, run in the program started by AirSpy.main with the stick
 * stand-in, against PostgreSQL and CUPS-PDF (started by .ci/run), GreenMail's SMTP over TLS (in its
 * own JVM) and Apache FtpServer.
 */
class ServersTest {

	/**
	 * The three sensor IDs are deleted from sensor_info both before and after the run, so a rerun
	 * never finds rows left by a previous run.
	 */
	static final long SENSOR = 0x0501F0A1L;
	static final long SENSOR_4BS = 0x0501F0A2L;
	static final long SENSOR_TAUGHT = 0x0501F0A3L;
	/**
	 * Files the run may create. ReportAccount.xml is added only when it did not exist before
	 * start, so a file that was already there is kept.
	 */
	static final List<File> created = new ArrayList<>();
	static Process mail;
	static FtpServer ftp;
	static Path ftpHome, update;

	@BeforeAll
	static void start() throws Exception {
		if (!new File("includes/ReportAccount.xml").exists())
			created.add(new File("includes/ReportAccount.xml"));
		// The DELETE statements run before the INSERTs so that leftover rows from an aborted run
		// cannot collide with the seeded ones.
		sql("DELETE FROM sensor_info WHERE enocean_id IN (?, ?, ?)", SENSOR, SENSOR_4BS, SENSOR_TAUGHT);
		sql("DELETE FROM update_versions");
		sql("DELETE FROM update_changelog");
		// The temp file's URI is stored in the version row, so a successful download writes
		// exactly "new version". The update test deletes this file later to make a download fail.
		update = Files.createTempFile("update", ".tar.gz");
		Files.writeString(update, "new version");
		// Values are bound by position, so they must follow the table's column order.
		sql("INSERT INTO update_versions VALUES (?, ?, ?, ?)", 402001L, 0L, update.toUri().toString(), "");
		// The two change-log rows differ only in the boolean. The update test expects the row
		// marked true to stay out of the dialog.
		sql("INSERT INTO update_changelog VALUES (?, ?, ?)", 402001L, false, "Search is faster");
		sql("INSERT INTO update_changelog VALUES (?, ?, ?)", 402001L, true, "Beta only");

		// GreenMail runs in its own JVM, launched with the running JDK's java binary and a jar
		// path from the greenmail.jar system property. The test setups put SMTPS on 3465 and IMAP
		// on 3143, and the user property creates the mailbox that mail and mailCount log in to.
		mail = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgreenmail.setup.test.smtps", "-Dgreenmail.setup.test.imap",
				"-Dgreenmail.users=report:secret@example.test", "-Dgreenmail.hostname=127.0.0.1", "-Dgreenmail.api.port=3180",
				"-jar", System.getProperty("greenmail.jar")).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The lambda throws until the IMAP port accepts a connection, so the tests never query a
		// server that is still starting.
		waitFor(() -> {
			new Socket("127.0.0.1", 3143).close();
			return true;
		});
		// The FTP user's home directory. Uploaded reports land here, and the tests resolve
		// attachment names against it.
		ftpHome = Files.createTempDirectory("ftp");
		FtpServerFactory servers = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(2121);
		servers.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("report");
		user.setPassword("secret");
		user.setHomeDirectory(ftpHome.toString());
		// Without WritePermission the FTP server would refuse storeFile, and the upload step would
		// throw.
		user.setAuthorities(List.of(new WritePermission()));
		servers.getUserManager().save(user);
		ftp = servers.createServer();
		ftp.start();

		ProgramRun.start();
		// Waiting for the licence pane means the program has finished starting before any test
		// clicks.
		waitFor(() -> pane(text.getProperty("License.StartUp.LicenseNeeded.Text")));
	}

	@AfterAll
	static void stop() throws Exception {
		// The program stops first, so none of its jobs is still talking to the mail or FTP server
		// when they go down.
		ProgramRun.stop();
		mail.destroy();
		ftp.stop();
		sql("DELETE FROM sensor_info WHERE enocean_id IN (?, ?, ?)", SENSOR, SENSOR_4BS, SENSOR_TAUGHT);
		sql("DELETE FROM update_versions");
		sql("DELETE FROM update_changelog");
		for (File file : created)
			file.delete();
	}

	/** J16: a newer final version opens UpdateDialog with its change log; "update" downloads; a failed download is no "done". */
	@Test
	void updateDialogShowsChangeLogAndDownloads() throws Exception {
		// as main does after the licence check
		assertTrue(UpdateChecker.connect());
		UpdateChecker.checkForUpdates(0x01A2B3C4L);
		Window dialog = waitFor(() -> window(w -> w instanceof com.lorvetro.update.UpdateDialog));
		// The dialog's first text area holds the change log. The row flagged true must not appear
		// in it.
		String log = find(dialog, JTextArea.class, t -> true).getText();
		assertTrue(log.contains("Search is faster"));
		assertFalse(log.contains("Beta only"));

		// A fresh temp directory ensures that the file read afterwards was written by this
		// download.
		File target = new File(Files.createTempDirectory("download").toFile(), "AirSpy.tar.gz");
		click(find(dialog, AbstractButton.class, b -> text.getProperty("Update.btnUpdate").equals(b.getText())));
		choose(target);
		answer(text.getProperty("CheckForUpdate.Done"), JOptionPane.OK_OPTION);
		assertEquals("new version", Files.readString(target.toPath()));

		// With the source file gone, the second download must end in a pane that starts with the
		// exception's class name instead of the Done message.
		Files.delete(update);
		assertTrue(UpdateChecker.connect());
		UpdateChecker.checkForUpdates(0x01A2B3C4L);
		dialog = waitFor(() -> window(w -> w instanceof com.lorvetro.update.UpdateDialog));
		click(find(dialog, AbstractButton.class, b -> text.getProperty("Update.btnUpdate").equals(b.getText())));
		choose(target);
		answer("java.io.FileNotFoundException", JOptionPane.OK_OPTION);
	}

	/** J15: the "db" button connects and uploads cached entries; rename saves; "db" disconnects. */
	@Test
	void cloudButtonUploadsAndRenameSaves() throws Exception {
		// cloudEnabled is set first so that the "db" button offers a connection.
		Config.cloudEnabled = true;
		RecordingScheduler.addCachedProfile(new SensorInfo(SENSOR, "A5-02-05", "Hall", "North wall"));
		assertFalse(AirSpy.isCloudConnected());
		click(button("db"));
		answer(text.getProperty("MainClass.cloud.startConnection.text"), JOptionPane.YES_OPTION);
		// row joins the three columns with spaces, so the cached profile's upload shows up as this
		// exact string.
		waitFor(() -> "A5-02-05 Hall North wall".equals(row(SENSOR)) ? true : null);

		RecordingScheduler.renameProfile(SENSOR, "A5-02-05", "Hall 2", "South wall");
		SensorInfo stored = SensorInfoDao.getSensorInfo(SENSOR);
		assertEquals("Hall 2", stored.getShortDescription());
		assertEquals("South wall", stored.getLongDesc());

		// an unknown 4BS sensor gets no row from a rename; an insert adds one row once
		assertTrue(SensorInfoDao.saveSensorDescription(SENSOR_4BS, "4BS", "Door", ""));
		assertNull(row(SENSOR_4BS));
		assertTrue(SensorInfoDao.insertSensor(SENSOR_4BS, "A5-14-01"));
		// The second insert also returns true but keeps the first profile. Null description
		// columns appear as "null" because of string concatenation in row.
		assertTrue(SensorInfoDao.insertSensor(SENSOR_4BS, "A5-14-09"));
		assertEquals("A5-14-01 null null", row(SENSOR_4BS));

		click(button("db"));
		answer(text.getProperty("MainClass.cloud.endConnection.text"), JOptionPane.YES_OPTION);
		waitFor(() -> AirSpy.isCloudConnected() ? null : true);
		// After disconnecting, the DAO yields null even though the row is still in the table.
		assertNull(SensorInfoDao.getSensorInfo(SENSOR));
	}

	/** J2, J15: a teach-in from a sensor cached but not yet listed changes its cache entry and row. */
	@Test
	void teachInOfCachedSensorChangesItsProfile() throws Exception {
		// The row is seeded directly so that the teach-in has an existing row to change. The
		// expected "A5-02-05 Hall " ends with a space because its description is empty.
		sql("INSERT INTO sensor_info VALUES (?, ?, ?, ?)", SENSOR_TAUGHT, "A5-02-01", "Hall", "");
		RecordingScheduler.addCachedProfile(new SensorInfo(SENSOR_TAUGHT, "A5-02-01", "Hall", ""));
		Config.cloudEnabled = true;
		assertTrue(SensorInfoDao.connect());
		SwingUtilities.invokeAndWait(() -> DeviceConnection.addRecording(taught(0x08, 0x28, 0x0B, 0x80)));
		assertEquals("A5-02-05 Hall ", row(SENSOR_TAUGHT));
		// deleted from the list, it comes back with its next telegram
		SwingUtilities.invokeAndWait(() -> {
			// Removal and re-adding happen in one event-thread task, so no other event runs
			// between them. The re-added entry must keep the profile set by the earlier teach-in.
			RecordingScheduler.removeRecording(RecordingScheduler.findRecording(SENSOR_TAUGHT));
			DeviceConnection.addRecording(taught(0, 0, 0x76, 0x08));
		});
		assertEquals("A5-02-05", RecordingScheduler.findRecording(SENSOR_TAUGHT).getProfile());
		// The test connected the DAO itself, so it disconnects it here and the later tests start
		// unconnected.
		SensorInfoDao.disconnect();
	}

	/** J5: ReportDialog's "test" mails the report over TLS and uploads it by FTP. */
	@Test
	void reportTestMailsAndUploads() throws Exception {
		click(button("report"));
		Window dialog = waitFor(() -> window(w -> w instanceof ReportDialog));
		// Values map to fields by index: SMTP server, user, password, sender, recipient, subject,
		// then the FTP server, user, password and the last field, which is left empty. This
		// mapping relies on the order in which `all` returns the fields.
		List<JTextField> fields = all(dialog, JTextField.class);
		String[] values = { "127.0.0.1:3465", "report", "secret", "airspy@example.test", "report@example.test", "Test report",
				"127.0.0.1:2121", "report", "secret", "" };
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
		// Choosing CSV makes the attachment name end in .csv, which the test checks.
		SwingUtilities.invokeAndWait(() -> find(dialog, JRadioButton.class, b -> text.getProperty("ReportDialog.btnCSV.Title").equals(b.getText())).setSelected(true));
		// Counting first lets mail(before + 1) wait only for the message this click sends.
		int before = mailCount();
		AbstractButton test = find(dialog, AbstractButton.class, b -> "test".equals(b.getActionCommand()));
		SwingUtilities.invokeAndWait(test::doClick);
		String[] received = mail(before + 1);
		assertEquals("Test report", received[0]);
		String name = received[1];
		assertTrue(name.endsWith(".csv"));
		assertTrue(received[2].contains(text.getProperty("ReportDialog.eMail.text")));
		assertTrue(panes().contains(text.getProperty("ReportDialog.eMail.msgSent")));

		// Tab 1 switches the same "test" button to the FTP upload. The upload must carry the name
		// of the attachment that was just mailed.
		SwingUtilities.invokeAndWait(() -> find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1));
		SwingUtilities.invokeAndWait(test::doClick);
		assertTrue(Files.exists(ftpHome.resolve(name)));
		assertTrue(panes().contains(text.getProperty("ReportDialog.FTP.fileUploaded")));

		// a server without a port is reached on the implicit-TLS port
		SwingUtilities.invokeAndWait(() -> find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(0));
		// smtps forwards port 465 to GreenMail, so a server entered without a port still reaches
		// the inbox. try-with-resources closes the listener afterwards.
		try (ServerSocket smtps = smtps()) {
			fields.get(0).setText("127.0.0.1");
			SwingUtilities.invokeAndWait(test::doClick);
			mail(before + 2);
		}
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** J5: a scheduled run mails and uploads the report in each format, each run with the settings of its time. */
	@Test
	void scheduledJobDeliversEachFormat() throws Exception {
		JobDetail job = JobBuilder.newJob(ScheduledJob.class).withIdentity("test", "airSpy").build();
		// Every call on the proxy returns job, which suits getJobDetail. A call declared to return
		// another type would fail with ClassCastException.
		JobExecutionContext context = (JobExecutionContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { JobExecutionContext.class }, (proxy, method, args) -> job);
		// a server port where nothing listens sends nothing; a server without a port gets the implicit-TLS port
		RecordingScheduler.setSettings(account(0, "127.0.0.1:3466", false));
		int before = mailCount();
		new ScheduledJob().execute(context);
		assertEquals(before, mailCount());
		try (ServerSocket smtps = smtps()) {
			RecordingScheduler.setSettings(account(0, "127.0.0.1", false));
			new ScheduledJob().execute(context);
			mail(before + 1);
		}
		// Indexed by format: 0 gives .csv, 1 gives .xls and 2 gives .xml.
		String[] extensions = { ".csv", ".xls", ".xml" };
		// saved off first: the scheduler, not started, is shut down
		RecordingScheduler.setSettings(new ReportAccount(false, false, 0, 0, text.getProperty("Time.00"), text.getProperty("Time.12"),
				"", "", "", "", "", "", "", "", "", ""));
		for (int format = 0; format < 3; format++) {
			// With the FTP flag set, each run also uploads, and the loop checks the uploaded file
			// by the attachment's name.
			RecordingScheduler.setSettings(account(format, "127.0.0.1:3465", true));
			before = mailCount();
			new ScheduledJob().execute(context);
			String[] received = mail(before + 1);
			assertTrue(received[1].endsWith(extensions[format]));
			assertTrue(received[2].contains(text.getProperty("ReportDialog.eMail.text")));
			assertTrue(Files.size(ftpHome.resolve(received[1])) > 0);
		}
		// StdSchedulerFactory hands back the default scheduler registered in this JVM, so the
		// check sees the job that the settings scheduled.
		assertTrue(new StdSchedulerFactory().getScheduler().checkExists(new JobKey("Hourly", "airSpy")));
	}

	/**
	 * Builds an enabled account that differs only in format, SMTP server and FTP flag. The subject
	 * and the last field stay empty.
	 */
	static ReportAccount account(int format, String smtpServer, boolean ftp) {
		return new ReportAccount(true, ftp, format, 0, text.getProperty("Time.00"), text.getProperty("Time.12"),
				smtpServer, "report", "secret", "airspy@example.test", "report@example.test", "",
				"127.0.0.1:2121", "report", "secret", "");
	}

	/** Listens on 465, the implicit-TLS port, and hands one connection on to GreenMail's 3465. */
	static ServerSocket smtps() throws IOException {
		// Bound to loopback with a backlog of one, since the server accepts only one connection.
		ServerSocket server = new ServerSocket(465, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// One thread copies the client's bytes to GreenMail while this thread copies the
			// replies back. When either side closes, transferTo returns or throws, and both
			// sockets are closed.
			try (Socket in = server.accept(); Socket out = new Socket("127.0.0.1", 3465)) {
				new Thread(() -> {
					try {
						in.getInputStream().transferTo(out.getOutputStream());
					} catch (IOException e) {
						// closed
					}
				}).start();
				out.getInputStream().transferTo(in.getOutputStream());
			} catch (IOException e) {
				// closed
			}
		}).start();
		// The caller closes the listener. An accept still waiting then throws, and the thread
		// ends.
		return server;
	}

	/** J10: printing the sensor list goes through the print dialog to CUPS-PDF (started by .ci/run). */
	@Test
	void printListToPdf() throws Exception {
		// The PDFs appear in this directory. Its earlier files are recorded so that the new PDF is
		// found by difference.
		File out = new File(System.getProperty("user.home"), "PDF");
		List<File> before = out.exists() ? List.of(out.listFiles()) : List.of();
		// The ObjectPrinter constructor waits on the print dialog, so it runs on its own thread
		// while this one presses Print.
		Thread printing = new Thread(() -> new ObjectPrinter(RecordingScheduler.getRecordings()));
		printing.start();
		Window dialog = waitFor(() -> window(w -> w.getClass().getName().equals("sun.print.ServiceDialog")));
		click(find(dialog, AbstractButton.class, b -> "Print".equals(b.getText())));
		File pdf = waitFor(() -> List.of(out.listFiles()).stream().filter(f -> !before.contains(f)).findFirst().orElse(null));
		created.add(pdf);
		// The test waits until the file holds the %%EOF trailer, so a half-written PDF is not
		// read. ISO-8859-1 maps each byte to one char, so the binary parts cannot break the
		// decoding.
		String content = waitFor(() -> {
			String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
			return text.contains("%%EOF") ? text : null;
		});
		// "/Count 1" in the page tree means that the list printed on a single page.
		assertTrue(content.contains("/Count 1"));
	}

	/** J14: a key typed into "change" is validated by license4j and refused with its status. */
	@Test
	void licenceKeyRefused() throws Exception {
		click(button("license"));
		Window dialog = waitFor(() -> window(w -> w instanceof com.lorvetro.license.LicenseDialog));
		click(find(dialog, AbstractButton.class, b -> text.getProperty("License.GUI.btnChange").equals(b.getText())));
		JOptionPane input = waitFor(() -> pane(text.getProperty("License.GUI.btnChange.Text")));
		SwingUtilities.invokeLater(() -> {
			// The input value is set before the value, so the dialog already holds the key when
			// setValue closes the pane.
			input.setInputValue("ABCDE-FGHIJ-KLMNO-PQRST");
			input.setValue(JOptionPane.OK_OPTION);
		});
		JOptionPane refused = waitFor(() -> pane(text.getProperty("License.GUI.btnChange.ErrorText")));
		// The refusal pane's message must carry the validation status.
		assertTrue(refused.getMessage().toString().contains("LICENSE_INVALID"));
		SwingUtilities.invokeAndWait(() -> refused.setValue(JOptionPane.OK_OPTION));
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	static Answer taught(int... data) {
		// Builds an 0xA5 telegram from SENSOR_TAUGHT with the current time and the given data
		// bytes.
		return XmlExporterTest.telegram(SENSOR_TAUGHT, 0xA5, 0, System.currentTimeMillis(), data);
	}

	static String row(long id) throws Exception {
		// Opens a new connection on each call and returns null when no row matches. Null columns
		// become the word "null".
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://db.example:5432/airprobedb", "DB_USER", "DB_PASSWORD");
				PreparedStatement st = db.prepareStatement("SELECT profile, short_description, description FROM sensor_info WHERE enocean_id = ?")) {
			st.setLong(1, id);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) : null;
		}
	}

	/**
	 * Binds values by one-based position with setObject. Because it uses executeUpdate, it only
	 * runs statements that return no result set.
	 */
	static void sql(String statement, Object... values) throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://db.example:5432/airprobedb", "DB_USER", "DB_PASSWORD");
				PreparedStatement st = db.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			st.executeUpdate();
		}
	}

	/** Waits for mail number n in the inbox; returns its subject, the name of its attachment (the last part) and its text. */
	static String[] mail(int n) throws Exception {
		// Reconnects on every poll and returns null while the inbox holds fewer than n messages.
		// JavaMail numbers messages from 1, so getMessage(n) is the nth.
		return waitFor(() -> {
			Store store = Session.getInstance(new Properties()).getStore("imap");
			store.connect("127.0.0.1", 3143, "report", "secret");
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				if (inbox.getMessageCount() < n)
					return null;
				Message message = inbox.getMessage(n);
				Multipart parts = (Multipart) message.getContent();
				// The last body part is taken as the attachment. Its name goes into created so
				// that stop deletes a file of that name in the working directory.
				String name = parts.getBodyPart(parts.getCount() - 1).getFileName();
				created.add(new File(name));
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				message.writeTo(raw);
				// The raw form includes headers and encoded parts, so callers check it only with
				// contains.
				return new String[] { message.getSubject(), name, raw.toString() };
			} finally {
				store.close();
			}
		});
	}

	/**
	 * A single count taken at once, with no waiting, which is used as the baseline before a send.
	 */
	static int mailCount() throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, "report", "secret");
		try {
			return store.getFolder("INBOX").getMessageCount();
		} finally {
			store.close();
		}
	}

	/** Waits for the option pane showing message and closes it with value. */
	static void answer(String message, int value) throws Exception {
		JOptionPane pane = waitFor(() -> pane(message));
		// Setting the value on the event thread closes the dialog that shows the pane.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
	}

	static JOptionPane pane(String message) {
		// Matching is by prefix, so a message with appended detail, such as an exception text,
		// still matches. The first option pane in that window is returned.
		Window dialog = window(w -> w instanceof JDialog && find(w, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(message)) != null);
		return find(dialog, JOptionPane.class, p -> true);
	}
}
