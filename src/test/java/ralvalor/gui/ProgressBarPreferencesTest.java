/*
 * Opens the example through the progress-bar path of File > Open Data. It checks that the views
 * end up built, with no progress window left and no container change made off the event thread. It
 * then checks that Preferences changes the error-bar percentage and the plot font only when OK is
 * pressed. An AWT listener installed before opening counts container events fired off the event
 * thread. The recent-files list is read before opening and written back after the class.
 */
package ralvalor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.data.Session;
import ralvalor.plot.ContourPlot;
import ralvalor.util.Constants;

public class ProgressBarPreferencesTest {
	private static final Path RECENT = new File("files/recentlyOpened.txt").toPath();
	private static byte[] recent;
	private static Ralvalor ralvalor;
	private static int addsOffTheEventThread;

	/**
	 * Opens the example as File > Open Data does; the recent list it rewrites is restored after.
	 * Components added to a container off the event thread are counted.
	 */
	@BeforeClass
	public static void open() throws Exception {
		recent = Files.readAllBytes(RECENT);
		ralvalor = Gui.start();
		// AWT calls this listener on the thread that fires the container event, so any add or
		// removal made off the event thread counts one.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				addsOffTheEventThread += SwingUtilities.isEventDispatchThread() ? 0 : 1;
			}
		}, AWTEvent.CONTAINER_EVENT_MASK);
		// The opening method is not callable from the test directly, so it is found and invoked
		// through reflection.
		Method open = Ralvalor.class.getDeclaredMethod("openWithProgressBar", File.class, int.class);
		open.setAccessible(true);
		open.invoke(ralvalor, Gui.EXAMPLE, 1);
		// Waits up to 100 × 100 ms, 10 s, for the first contour plot, then half a second more and
		// an empty event-thread action, so the rest of the open has run before the tests.
		for (int i = 0; i < 100 && Gui.find(ralvalor.getCplomPanel(), ContourPlot.class).isEmpty(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
	}

	@AfterClass
	public static void restore() throws Exception {
		Files.write(RECENT, recent);
	}

	@Test
	public void openingShowsNoProgressWindowAfterTheViewsAreBuilt() throws Exception {
		assertEquals(Session.getIndicatorNum(), Gui.find(ralvalor.getCplomPanel(), ContourPlot.class).size());
		assertTrue(Gui.frames("Opening").isEmpty());
		assertEquals(0, addsOffTheEventThread);
	}

	private Preferences showPreferences() throws Exception {
		final Preferences preferences = new Preferences();
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// setUp and start run first, so the values set after them are the ones a button
				// press acts on.
				preferences.setUp();
				preferences.start();
				preferences.percentageSpinner.setValue(80);
				preferences.fontFamilyComboBox.setSelectedItem(Font.MONOSPACED);
				preferences.fontSizeSpinner.setValue(20);
			}
		});
		return preferences;
	}

	@Test
	public void preferencesApplyOnOkOnly() throws Exception {
		final Preferences cancelled = showPreferences();
		Font font = Constants.PLOT_FONT;
		Gui.onEdt(new Gui.Action() {
			public void run() {
				cancelled.cancelButton.doClick();
			}
		});
		// Cancel leaves the percentage at 95 and the font object unchanged.
		assertEquals(95, Session.getErrorBarPercentage());
		assertEquals(font, Constants.PLOT_FONT);

		final Preferences applied = showPreferences();
		Gui.onEdt(new Gui.Action() {
			public void run() {
				applied.okButton.doClick();
			}
		});
		assertEquals(80, Session.getErrorBarPercentage());
		assertEquals(Font.MONOSPACED, Constants.PLOT_FONT.getFamily());
		assertEquals(20, Constants.PLOT_FONT.getSize());
		// OK puts a new font object in place.
		assertNotEquals(font, Constants.PLOT_FONT);
		assertTrue(Gui.frames("Preferences").isEmpty());
	}
}
