package ralvalor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ralvalor.io.FileHandler;
import ralvalor.project.Project;

/**
 * Test helper: starts Ralvalor as main does, finds its components and drives them on the event
 * thread. Errors thrown on the event thread are collected in errors.
 */
public class Gui {
	public static final File EXAMPLE = new File("examples/lake.txt");
	public static final List<Throwable> errors = new ArrayList<Throwable>();

	public interface Action {
		void run() throws Exception;
	}

	/**
	 * Sets Ralvalor up and shows it, with no data.
	 */
	public static Ralvalor start() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
				errors.add(e);
			}
		});
		final Ralvalor ralvalor = Ralvalor.getRalvalorInstance();
		onEdt(new Action() {
			public void run() {
				ralvalor.setUp();
				ralvalor.start();
			}
		});
		return ralvalor;
	}

	/**
	 * Reads the example and builds the views, as main does.
	 */
	public static Ralvalor startWithData() throws Exception {
		final Ralvalor ralvalor = start();
		FileHandler.readDataFile(EXAMPLE);
		onEdt(new Action() {
			public void run() {
				ralvalor.openFilePostActions();
			}
		});
		return ralvalor;
	}

	/**
	 * Saves the project to a file and opens it as File > Open Project does.
	 */
	public static void openProject(Ralvalor ralvalor, Project project) throws Exception {
		File file = File.createTempFile("project", ".vism");
		file.deleteOnExit();
		FileHandler.saveProject(project, file.getPath());
		Method open = Ralvalor.class.getDeclaredMethod("openWithProgressBar", File.class, int.class);
		open.setAccessible(true);
		open.invoke(ralvalor, file, 2);
	}

	/**
	 * Runs the action on the event thread and waits for it and for what it queued.
	 */
	public static void onEdt(final Action action) throws Exception {
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					action.run();
				} catch (Exception e) {
					thrown[0] = e;
				}
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/**
	 * Paints the component's window into an image on the event thread, as Swing paints it.
	 */
	public static void paintWindow(final Component component) throws Exception {
		onEdt(new Action() {
			public void run() {
				Window window = SwingUtilities.getWindowAncestor(component);
				window.paint(new BufferedImage(window.getWidth(), window.getHeight(),
						BufferedImage.TYPE_INT_RGB).getGraphics());
			}
		});
	}

	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	public static AbstractButton button(Component root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Clicks the button with this text on the event thread, as a user does.
	 */
	public static void click(Component root, String text) throws Exception {
		final AbstractButton button = button(root, text);
		onEdt(new Action() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * The displayable frames with this title.
	 */
	public static List<JFrame> frames(String title) {
		List<JFrame> frames = new ArrayList<JFrame>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JFrame && window.isDisplayable() && title.equals(((JFrame) window).getTitle())) {
				frames.add((JFrame) window);
			}
		}
		return frames;
	}

	/**
	 * Waits up to five seconds for a shown file chooser.
	 */
	public static JFileChooser chooser() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && !find(window, JFileChooser.class).isEmpty()) {
					return find(window, JFileChooser.class).get(0);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Waits up to ten seconds for a shown dialog with this title.
	 */
	public static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public static void mouse(JComponent target, int id, int x, int clickCount) {
		int modifiers = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
		target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x,
				target.getHeight() / 2, clickCount, false, MouseEvent.BUTTON1));
	}

	/**
	 * Drags with the mouse from one x to another, through the component's own mouse handlers.
	 */
	public static void drag(final JComponent target, final int fromX, final int toX) throws Exception {
		onEdt(new Action() {
			public void run() {
				mouse(target, MouseEvent.MOUSE_PRESSED, fromX, 1);
				mouse(target, MouseEvent.MOUSE_DRAGGED, toX, 1);
				mouse(target, MouseEvent.MOUSE_RELEASED, toX, 1);
			}
		});
	}
}
