package com.lorvetro.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The program started by AirSpy.main with the stick stand-in playing stubs/telegrams.txt, for the
 * tests, and finding, waiting for and clicking its windows.
 */
public class ProgramRun {

	/** The RADIO_ERP1 and repeater lines the stand-in prints about what it receives. */
	public static final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
	public static Properties text;
	static final File cache = new File("includes/SensorInfo.dat");
	static boolean cached;
	static Process standIn;

	/** Starts stubs/stick.py with args (split at blanks). */
	public static Process stick(String args) throws Exception {
		Process stick = new ProcessBuilder(("python3 -u stubs/stick.py " + args).split(" ")).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stick.getInputStream()));
		assertTrue(out.readLine().startsWith("stick stand-in on /dev/ttyUSB"));
		Thread reader = new Thread(() -> out.lines().filter(l -> l.startsWith("RADIO_ERP1") || l.startsWith("repeater")).forEach(sent::add));
		reader.setDaemon(true);
		reader.start();
		return stick;
	}

	public static void start() throws Exception {
		cached = cache.exists();
		standIn = stick("stubs/telegrams.txt");
		// the stand-in is no USB stick: main stays in the modal licence message, the window works behind it
		Thread main = new Thread(() -> AirSpy.main(new String[0]));
		main.setDaemon(true);
		main.start();
		text = waitFor(AirSpy::getProperties);
	}

	public static void stop() {
		standIn.destroy();
		if (!cached)
			cache.delete(); // written by the played teach-ins
	}

	/** The text of the main window's text panes. */
	public static String panes() {
		StringBuilder all = new StringBuilder();
		for (JTextPane pane : all(window(w -> w instanceof AirSpy), JTextPane.class))
			all.append(pane.getText());
		return all.toString();
	}

	public static AbstractButton button(String command) {
		return find(window(w -> w instanceof AirSpy), AbstractButton.class, b -> command.equals(b.getActionCommand()));
	}

	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a file chooser and approves file in it. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(() -> find(window(w -> find(w, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true));
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	public static Window window(Predicate<Window> match) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && match.test(w))
				return w;
		return null;
	}

	/** Waits up to 30 seconds for value to be there and not null. */
	public static <T> T waitFor(Callable<T> value) throws Exception {
		for (int i = 0; i < 300; i++) {
			try {
				T result = value.call();
				if (result != null)
					return result;
			} catch (Exception e) {
				// not there yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> match) {
		if (root == null)
			return null;
		for (T c : all(root, type))
			if (match.test(c))
				return c;
		return null;
	}

	public static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}
}
