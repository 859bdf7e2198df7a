/*
 * Builds a project with option constraints and one hidden indicator. It also has two named,
 * coloured scenarios, the second of them hidden. The project is opened as File > Open Project
 * does, and the tests check that the views, sliders, CSV export and save error reports reflect it.
 * The setup polls for the two scenarios, then waits and flushes the event thread before any test
 * reads the window.
 */
package ralvalor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.component.DualSlider;
import ralvalor.data.Session;
import ralvalor.gui.Gui;
import ralvalor.gui.Ralvalor;
import ralvalor.io.FileHandler;
import ralvalor.plot.ContourPlot;

public class ProjectTest {
	private static Ralvalor ralvalor;

	/**
	 * A project of the example with constraints, Income hidden and the second of two scenarios
	 * hidden, opened as File > Open Project does.
	 */
	@BeforeClass
	public static void openProject() throws Exception {
		ralvalor = Gui.start();
		Project project = new Project();
		project.openedDataFilePath = Gui.EXAMPLE.getPath();
		// Each array is indexed by option, indicator or scenario in session order.
		project.mngOptionMinConstraints = new double[] {20, 10};
		project.mngOptionMaxConstraints = new double[] {100, 40};
		project.indicatorVisibility = new boolean[] {true, false, true};
		project.indicatorConstraints = new double[] {189, 2, 63};
		project.scenarioNum = 2;
		project.scenarioNames = new String[] {"Low", "High"};
		project.scenarioXMngOptionValues = new double[] {25, 75};
		project.scenarioYMngOptionValues = new double[] {20, 40};
		project.scenarioColorRed = new int[] {255, 0};
		project.scenarioColorGreen = new int[] {0, 0};
		project.scenarioColorBlue = new int[] {0, 255};
		project.scenarioVisibility = new boolean[] {true, false};
		Gui.openProject(ralvalor, project);
		// Polls up to 10 s for both scenarios, then waits a second more and runs an empty
		// event-thread action so the rest of the open has finished.
		for (int i = 0; i < 100 && Session.getScenarios().size() < 2; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
	}

	@Test
	public void viewsAreBuiltOnceWithTheSavedVisibility() throws Exception {
		JMenu indicatorMenu = (JMenu) Gui.field(ralvalor, "indicatorMenu");
		assertEquals(3, indicatorMenu.getItemCount());
		assertTrue(indicatorMenu.getItem(0).isSelected());
		assertFalse(indicatorMenu.getItem(1).isSelected());
		// Contour plots exist for all three indicators, the hidden one included, while its menu
		// tick is off.
		assertEquals(3, Gui.find(ralvalor.getCplomPanel(), ContourPlot.class).size());
		List<JCheckBox> boxes = Gui.find(ralvalor.getTradeoffsIndicatorsPanel(), JCheckBox.class);
		assertEquals(4, boxes.size());
		// The third of the four tradeoffs boxes must be unticked.
		assertFalse(boxes.get(2).isSelected());

		JTable table = Gui.find(ralvalor.getScenarioPanel(), JTable.class).get(0);
		// Two scenarios plus the entry row; column 0 holds visibility, true for Low and false for
		// High.
		assertEquals(3, table.getRowCount());
		assertEquals(true, table.getValueAt(0, 0));
		assertEquals(false, table.getValueAt(1, 0));
	}

	@Test
	public void constraintsStandOnTheSliders() throws Exception {
		// The sliders are painted first, which gives them their width.
		Gui.paintWindow(ralvalor.getOverviewPanel());
		List<DualSlider> sliders = Gui.find(ralvalor.getOverviewPanel(), DualSlider.class);
		assertEquals(20, sliders.get(0).getLowValue(), 0);
		assertEquals(100, sliders.get(0).getHighValue(), 0);
		assertEquals(10, sliders.get(1).getLowValue(), 0);
		assertEquals(40, sliders.get(1).getHighValue(), 0);
	}

	@Test
	public void csvTitlesStandOverTheirValues() throws Exception {
		File csv = File.createTempFile("scenarios", ".csv");
		csv.deleteOnExit();
		FileHandler.exportScenarios(csv);
		List<String> lines = Files.readAllLines(csv.toPath());
		// A limit of -1 keeps trailing empty fields, so both lines are compared at full length.
		String[] titles = lines.get(1).split(", ", -1);
		String[] values = lines.get(2).split(", ", -1);
		for (int i = 0; i < Session.getIndicatorNum(); i++) {
			// Each indicator takes six columns from column 3: Min at 3 + 6i and Max five after,
			// e.g. 3 and 8, then 9 and 14.
			assertEquals("Min", titles[3 + 6 * i]);
			assertEquals("Max", titles[8 + 6 * i]);
		}
		assertEquals(values.length, titles.length);
		assertEquals("Low", values[0]);
	}

	/**
	 * Save Project into a missing folder, first through the file chooser and then to the
	 * remembered path, tells the user each time.
	 */
	@Test
	public void failedSaveIsReported() throws Exception {
		final JMenuItem save = (JMenuItem) Gui.field(ralvalor, "saveProjectMenuItem");
		final File missing = new File("target/missing-folder/project.vism");
		for (int i = 0; i < 2; i++) {
			// The save is clicked later on the event thread, since the chooser and error dialog it
			// opens hold their caller until closed.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					save.doClick();
				}
			});
			// Only the first pass goes through the chooser.
			if (i == 0) {
				final JFileChooser chooser = Gui.chooser();
				Gui.onEdt(new Gui.Action() {
					public void run() {
						chooser.setSelectedFile(missing);
						chooser.approveSelection();
					}
				});
			}
			final JDialog dialog = Gui.dialog("File Error");
			assertTrue(dialog != null);
			Gui.onEdt(new Gui.Action() {
				public void run() {
					dialog.dispose();
				}
			});
			// saveProjectPath is set to the missing path, so the second pass saves straight to it
			// without a chooser.
			Field path = Ralvalor.class.getDeclaredField("saveProjectPath");
			path.setAccessible(true);
			path.set(ralvalor, missing.getPath());
		}
	}
}
