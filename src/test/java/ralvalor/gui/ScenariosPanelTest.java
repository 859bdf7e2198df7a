/*
 * Exercises the scenario table of one shared window. It covers renaming by typing, the row
 * buttons, hiding and removing, sorting and selection, CSV export, the Window menu's details frame
 * and rebuilding the tradeoffs plots. Before each test the table is unsorted and refilled with the
 * same three scenarios, so model row i is scenario i. The table shows one row more than there are
 * scenarios: the entry row. Key and button work runs on the event thread, followed by an empty
 * action where the events it queued must have run.
 */
package ralvalor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.noos.xing.mydoggy.ToolWindowManager;

import ralvalor.data.Scenario;
import ralvalor.data.Session;

public class ScenariosPanelTest {
	private static Ralvalor ralvalor;
	private static JTable table;

	@BeforeClass
	public static void open() throws Exception {
		ralvalor = Gui.startWithData();
		table = Gui.find(ralvalor.getScenarioPanel(), JTable.class).get(0);
		Gui.onEdt(new Gui.Action() {
			// Activates the Scenarios tool window through the window's southToolWindowManager
			// field.
			public void run() throws Exception {
				((ToolWindowManager) Gui.field(ralvalor, "southToolWindowManager")).getToolWindow("Scenarios").setActive(true);
			}
		});
	}

	/**
	 * Three scenarios, Scn1 to Scn3, in an unsorted table.
	 */
	@Before
	public void createScenarios() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// Sort keys are cleared first, so view rows match model rows again after a sorting
				// test.
				table.getRowSorter().setSortKeys(null);
				ralvalor.getScenarioPanel().removeAllScenarios();
				Session.createScenario(25, 20);
				Session.createScenario(50, 30);
				Session.createScenario(75, 40);
			}
		});
	}

	private static void key(int id, int code, char c) {
		// Sends the key event straight to the table, with no modifiers.
		table.dispatchEvent(new KeyEvent(table, id, System.currentTimeMillis(), 0, code, c));
	}

	@Test
	public void typedNameReplacesTheCellOnly() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				table.changeSelection(1, 1, false, false);
				table.requestFocus();
			}
		});
		// Waits up to 50 × 50 ms, 2.5 s, for the table to own the focus before typing.
		for (int i = 0; i < 50 && !table.isFocusOwner(); i++) {
			Thread.sleep(50);
		}
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// Each character is pressed, typed and released; typing into the selected name
				// cell starts an editor there, and Enter commits it.
				for (char c : "Beta".toCharArray()) {
					key(KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c);
					key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
					key(KeyEvent.KEY_RELEASED, KeyEvent.getExtendedKeyCodeForChar(c), c);
				}
				key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
				key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
				key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n');
			}
		});
		assertEquals("Beta", Session.getScenario(1).getName());
		assertEquals("Beta", table.getValueAt(1, 1));
		// The next row must keep its name.
		assertEquals("Scn3", Session.getScenario(2).getName());
		assertEquals("Scn3", table.getValueAt(2, 1));
	}

	@Test
	public void rowButtonRemovesItsScenarioCleanly() throws Exception {
		final Scenario second = Session.getScenario(1);
		Gui.onEdt(new Gui.Action() {
			public void run() {
				table.setRowSelectionInterval(0, 0);
				// Column 5 holds the row's button; editing that cell makes the button the editor
				// component, which is then clicked.
				table.editCellAt(0, 5);
				((AbstractButton) table.getEditorComponent()).doClick();
			}
		});
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
		// After removing the first scenario there are two scenarios and three rows with the entry
		// row. The former second scenario is now first, and nothing is selected.
		assertEquals(2, Session.getScenarios().size());
		assertEquals(second, Session.getScenario(0));
		assertEquals(3, table.getRowCount());
		assertNull(Session.getSelectedScenario());

		// The entry row's button, with its option cells empty, adds nothing.
		Gui.onEdt(new Gui.Action() {
			public void run() {
				table.editCellAt(2, 5);
				((AbstractButton) table.getEditorComponent()).doClick();
			}
		});
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
		assertEquals(2, Session.getScenarios().size());
		assertTrue(Gui.errors.isEmpty());
	}

	@Test
	public void removingAHiddenScenarioKeepsTheVisibleCount() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// Unticks the visibility column of Scn2 before removing it; the visible count must
				// then be 2, Scn1 and Scn3, in both the static counter and the list.
				table.setValueAt(false, 1, 0);
				Session.removeScenario(1);
			}
		});
		assertEquals(2, Scenario.numOfVisibleScenarios);
		assertEquals(2, Session.getVisibleScenarios().size());
	}

	@Test
	public void sortedTableSelectsTheClickedScenario() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(1, SortOrder.DESCENDING)));
				table.setRowSelectionInterval(1, 1);
			}
		});
		// The selected scenario must be the one shown on the selected view row, not model row 1,
		// which holds Scn2.
		assertEquals(table.getValueAt(1, 1), Session.getSelectedScenario().getName());
		assertEquals("Scn3", Session.getSelectedScenario().getName());
	}

	@Test
	public void exportValuesWritesTheCsv() throws Exception {
		final File csv = File.createTempFile("values", ".csv");
		// The temporary file is deleted so only its name is used, and the export must create it.
		csv.delete();
		csv.deleteOnExit();
		// The button is clicked later on the event thread because the file chooser it opens holds
		// its caller until closed; Gui.chooser then hands over that chooser.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Gui.button(ralvalor.getScenarioPanel(), "Export Values").doClick();
			}
		});
		final JFileChooser chooser = Gui.chooser();
		Gui.onEdt(new Gui.Action() {
			public void run() {
				chooser.setSelectedFile(csv);
				chooser.approveSelection();
			}
		});
		List<String> lines = Files.readAllLines(csv.toPath());
		// Two title lines and one line per scenario; the third line is Scn1 with its option values
		// 25 and 20.
		assertEquals(2 + 3, lines.size());
		assertTrue(lines.get(2).startsWith("Scn1, 25.0, 20.0, "));
	}

	@Test
	public void plotPanelIsRebuiltFromEmpty() throws Exception {
		final TradeoffsPanel tradeoffsPanel = ralvalor.getTradeoffsPanel();
		final int[] counts = new int[3];
		Gui.onEdt(new Gui.Action() {
			public void run() {
				for (int i = 0; i < counts.length; i++) {
					// The plots are added three times on a panel that already has them. The
					// component count after the first and third calls must match, so each call
					// starts from empty.
					tradeoffsPanel.addPlots();
					counts[i] = Gui.find(tradeoffsPanel, Component.class).size();
				}
			}
		});
		assertEquals(counts[0], counts[2]);
	}

	@Test
	public void windowMenuOpensTheScenarioDetails() throws Exception {
		JFrame frame = (JFrame) Gui.field(ralvalor, "frame");
		// Scenario Details sits in the third menu of the frame's menu bar.
		final AbstractButton details = Gui.button(frame.getJMenuBar().getMenu(2).getPopupMenu(), "Scenario Details");
		Gui.onEdt(new Gui.Action() {
			public void run() {
				details.doClick();
			}
		});
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
		assertEquals(1, Gui.frames("Scenario Details").size());
		JTable boxPlots = Gui.find(Gui.frames("Scenario Details").get(0), JTable.class).get(0);
		// The box-plot column of the details table must not be editable.
		assertFalse(boxPlots.isCellEditable(0, 1));
		assertTrue(Gui.errors.isEmpty());
	}
}
