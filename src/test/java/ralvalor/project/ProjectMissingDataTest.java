package ralvalor.project;

import static org.junit.Assert.assertTrue;

import javax.swing.JMenuItem;

import org.junit.Test;

import ralvalor.gui.Gui;
import ralvalor.gui.Ralvalor;

public class ProjectMissingDataTest {

	/**
	 * A project whose data file is gone shows the File Error dialog and leaves File > Open usable.
	 */
	@Test
	public void missingDataFileIsReportedAndOpeningStaysPossible() throws Exception {
		Ralvalor ralvalor = Gui.start();
		Project project = new Project();
		project.openedDataFilePath = "examples/missing.txt";
		Gui.openProject(ralvalor, project);
		assertTrue(Gui.dialog("File Error") != null);
		for (String item : new String[] {"openMenuItem", "openRecentDataMenu", "openProjectMenuItem"}) {
			assertTrue(item, ((JMenuItem) Gui.field(ralvalor, item)).isEnabled());
		}
	}
}
