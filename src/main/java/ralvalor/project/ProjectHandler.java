/*
 * Copies session state into a Project and back again. createProject reads the open data file path,
 * then reads each management option, indicator and scenario by index into the matching rank of the
 * Project's arrays. loadProject runs the reverse path. It reads the stored data file, applies the
 * saved constraints and visibility to the session's options and indicators, and recreates the
 * scenarios, asking the main GUI instance to refresh after the indicators and after the scenarios.
 */
package ralvalor.project;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import ralvalor.data.Indicator;
import ralvalor.data.MngOption;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.Ralvalor;
import ralvalor.io.FileHandler;

/**
 * This class is responsible for preparing a project for serialization and for loading
 * a project from an unserialized project object. 
 */

public class ProjectHandler {
	/**
	 * Creates an unserialized Project object with the current configuration of the session
	 */
	public static Project createProject() {
		// The new Project sizes its arrays from the current Session counts, so the loops below
		// stay in bounds as long as those counts do not change before it returns.
		Project project = new Project();
		
		project.setOpenedDataFilePath(FileHandler.openedDataFilePath);
		
		for (int i = 0; i < Session.getMngOptionNum(); i++) {	
			MngOption ithMngOption = Session.getMngOption(i);
			project.setMngOptionMinConstraint(ithMngOption.getMinConstraint(), i);
			project.setMngOptionMaxConstraint(ithMngOption.getMaxConstraint(), i);
		}
		
		for (int i = 0; i < Session.getIndicatorNum(); i++) {
			Indicator ithIndicator = Session.getIndicator(i);
			project.setIndicatorVisibility(ithIndicator.isVisible(), i);
			project.setIndicatorConstraint(ithIndicator.getConstraintValue(), i);
		}
		
		for (int i = 0; i < Session.getScenarios().size(); i++) {
			Scenario ithScenario = Session.getScenario(i);
			// A scenario's position is stored as its values for option 0 (X) and option 1 (Y), so
			// at least two options must exist.
			project.setScenarioXMngOptionValue(ithScenario.getMngAction().getMngValue(Session.getMngOption(0)), i);
			project.setScenarioYMngOptionValue(ithScenario.getMngAction().getMngValue(Session.getMngOption(1)), i);
			project.setScenarioName(ithScenario.getName(), i);
			project.setScenarioColorRed(ithScenario.getColor().getRed(), i);
			project.setScenarioColorGreen(ithScenario.getColor().getGreen(), i);
			project.setScenarioColorBlue(ithScenario.getColor().getBlue(), i);
			project.setScenarioVisibility(ithScenario.isVisible(), i);
		}
		return project;
	}
	
	/**
	 * Loads an unserialized Project object
	 */
	public static void loadProject(Project project) throws IOException {
		// load data file with the data filepath
		System.out.println("data file @ " + project.getOpenedDataFilePath());
		// The data file is read before the loops below, which walk the session's current options
		// and indicators while indexing the saved arrays by the same rank; a file yielding more of
		// either than were saved runs past those arrays.
		FileHandler.readDataFile(new File(project.getOpenedDataFilePath()));
		Ralvalor.getRalvalorInstance().openFilePostActions();
		
		// setup mngOptions
		for (int i = 0; i < Session.getMngOptionNum(); i++) {
			MngOption ithMngOption = Session.getMngOption(i);
			ithMngOption.setMinConstraint(project.getMngOptionMinConstraint(i));
			ithMngOption.setMaxConstraint(project.getMngOptionMaxConstraint(i));
		}
		
		// setup indicators
		for (int i = 0; i < Session.getIndicatorNum(); i++) {
			Indicator ithIndicator = Session.getIndicator(i);
			ithIndicator.setConstraintValue(project.getIndicatorConstraint(i));
			ithIndicator.setVisible(project.getIndicatorVisibility(i));
		}
		Ralvalor.getRalvalorInstance().updateIndicatorVisibility();
		
		// setup scenarios
		int scenarioNum = project.getScenarioNum();
		for (int i = 0; i < scenarioNum; i++) {
			Session.createScenario(project.getScenarioName(i), 
					project.getScenarioXMngOptionValue(i),
					project.getScenarioYMngOptionValue(i),
					new Color(project.getScenarioColorRed(i), project.getScenarioColorGreen(i),
							project.getScenarioColorBlue(i)));
		}
		// Visibility is applied in a second pass that looks each scenario up by the same index i
		// used when it was created above.
		for (int i = 0; i < scenarioNum; i++) {
			Session.getScenario(i).setVisible(project.getScenarioVisibility(i));
		}
		Ralvalor.getRalvalorInstance().getScenarioPanel().updateScenarioVisibility();
	}
}
