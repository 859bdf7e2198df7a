package ralvalor.io;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.codehaus.jackson.map.ObjectMapper;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.MngAction;
import ralvalor.data.MngOption;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.project.Project;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * This class provides methods for reading and storing ralvalor data
 */
public class FileHandler {
	
	// filename for the opened data file
	public static String openedDataFilePath;

	/**
	 * Reads a ralvalor file and initializes some other variables in Session
	 * 
	 * @param f
	 * @throws IOException
	 */
	public static void readDataFile(File f) throws IOException {

		// path of the opened data file
		openedDataFilePath = f.getPath();

		// The file is read line by line in this order: data set name, option count, name and value
		// count per option, indicator count, indicator rows and columns, four lines per indicator,
		// simulation count, option values, then indicator values.
		BufferedReader input = new BufferedReader(new FileReader(f));

		// read data set name
		String inputString = input.readLine();
		Session.setDataSetName(inputString);

		// read management options
		inputString = input.readLine();
		// A missing or non-integer line throws NumberFormatException here.
		int mngOptionNum = Integer.parseInt(inputString);
		Session.setMngOptionNum(mngOptionNum);
		for (int i = 0; i < mngOptionNum; i++) {
			MngOption mngOpt = new MngOption();
			inputString = input.readLine();
			mngOpt.setName(inputString);
			inputString = input.readLine();
			mngOpt.setValueNum(Integer.parseInt(inputString));
			Session.addMngOption(mngOpt);
		}

		// read indicators
		inputString = input.readLine();
		int indicatorNum = Integer.parseInt(inputString);
		Session.setIndicatorNum(indicatorNum);

		// read indicator row and column size
		inputString = input.readLine();
		Session.setIndicatorRowNum(Integer.parseInt(inputString));
		inputString = input.readLine();
		Session.setIndicatorColNum(Integer.parseInt(inputString));

		// read the rest of indicator part
		for (int i = 0; i < indicatorNum; i++) {
			Indicator ind = new Indicator();

			// IND name
			inputString = input.readLine();
			ind.setName(inputString);

			// IND short name
			inputString = input.readLine();
			ind.setShortName(inputString);

			// IND unit
			inputString = input.readLine();
			ind.setUnit(inputString);

			// is it better to minimize or maximize the IND value?
			String minMaxBest = input.readLine();
			// Only these four spellings are accepted. Any other text leaves the best value unset
			// and only prints a message.
			if (minMaxBest.equals("min") || minMaxBest.equals("Min"))
				ind.setBestValue(Indicator.MIN_BEST);
			else if (minMaxBest.equals("max") || minMaxBest.equals("Max"))
				ind.setBestValue(Indicator.MAX_BEST);
			else
				System.out.println("error!");

			Session.addIndicator(ind);
		}

		// read simulation runs' number
		inputString = input.readLine();
		Session.setSimulationNum(Integer.parseInt(inputString));

		// read mng values for options being examined
		for (MngOption mngOption : Session.getMngOptions()) {
			// Each option's values follow in option order, getValueNum lines per option.
			for (int i = 0; i < mngOption.getValueNum(); i++) {
				inputString = input.readLine();
				mngOption.addValue(Double.parseDouble(inputString));
			}
		}

		// generate all actions
		List<double[]> permutations = Util.getPermutations(
				Session.getMngOption(0), Session.getMngOption(1));
		// Only options 0 and 1 are combined. Each perm holds one value per option, in Session's
		// option order.
		for (int i = 0; i < permutations.size(); i++) {
			MngAction action = new MngAction();
			double[] perm = permutations.get(i);
			for (int j = 0; j < perm.length; j++)
				// j: index of management option
				action.addMngValue(Session.getMngOption(j), perm[j]);

			// generate corresponding data item
			DataItem dataItem = new DataItem(action);
			Session.addDataItem(dataItem);
		}

		// read Indicator values
		for (Indicator depDim : Session.getIndicators()) {
			// Values come indicator by indicator, then per permutation, then per simulation.
			// Example: 3 indicators, 4 permutations and 10 simulations make 120 lines.
			for (double[] perm : permutations) {
				MngAction action = new MngAction();
				for (int j = 0; (j < perm.length); j++)
					action.addMngValue(Session.getMngOption(j), perm[j]);
				DataItem dataItem = Session.getDataItem(action);
				for (int j = 0; j < Session.getSimulationNum(); j++) {
					inputString = input.readLine();
					String str = inputString;
					// Only the exact text "NA" is stored as Constants.NA. Every numeric value gets
					// up to 0.00001 of random noise added, so equal readings almost surely differ
					// and re-reading a file gives slightly different values.
					if (str.equals("NA")) // some simulations crashed
						dataItem.addValue(j, depDim, Constants.NA);
					else
						dataItem.addValue(j, depDim, Double.parseDouble(str)
								+ Math.random() * 0.00001);
				}
			}
		}

		// do calculations on the data
		for (MngOption mngOption : Session.getMngOptions())
			mngOption.doComputations();
		for (Indicator indicator : Session.getIndicators())
			indicator.doComputations();
		for (DataItem dataItem : Session.getDataItems())
			dataItem.doComputations();
		for (Indicator indicator : Session.getIndicators())
			Session.calcIndicatorContourStep(indicator);
		
		// Runs after all per-item and per-indicator computations.
		Session.setIndicatorDefaultRowColPositions();

		input.close();
	}
	
	/**
	 * Saves diagrams to a png file
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static void saveDiagrams(File file, JPanel panel) throws IOException{
		
		int w = panel.getWidth();
	    int h = panel.getHeight();
	    // Uses the panel's current size. A zero width or height makes the BufferedImage
	    // constructor throw IllegalArgumentException.
	    BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	    Graphics2D g = bi.createGraphics();
	    panel.paint( g );
	    g.dispose();
	    ImageIO.write(bi,"png",file);
		
	}
	
	
	/**
	 * Exports scenarios (CSV format) to a file
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static void exportScenarios(File file) throws IOException {

		Writer output = null;
		output = new BufferedWriter(new FileWriter(file));
		try {
			writeCSVFile(output);
		} finally {
			output.close();
		}
	}
	
	/**
	 * writes scenarios to the file in a CSV format
	 * @param output
	 * @throws IOException
	 */
	private static void writeCSVFile(Writer output) throws IOException{
		
		// ---- write first line (name of management options and indicator names)
		output.write("Scenario name, ");
		// Cells are separated by ", ", so a name containing a comma shifts the following columns.
		for (MngOption mngOption : Session.getMngOptions())
			output.write(mngOption.getName() + ", ");
		for (Indicator indicator : Session.getIndicators()) {
			// Each indicator gets 6 cells (2 empty, its name, 3 empty), matching its 6 statistic
			// columns below.
			for (int i = 0; i < 2; i++)
				output.write(", ");
			output.write(indicator.getName() + ", ");
			for (int i = 0; i < 3; i++)
				output.write(", ");
		}
		output.write("\n");

		// ---- write second line (column titles for scenario table)
		output.write(", ");
		// One empty cell for the scenario name column plus one per management option.
		for (int i = 0; i < Session.getMngOptionNum(); i++)
			output.write(", ");
		for (int i = 0; i < Session.getIndicatorNum(); i++)
			output.write("Min, Lower quartile, Median, Average, " +
					"Upper quartile, Max, ");
		output.write("\n");
		
		// ---- write scenario table entries about management actions and indicator values
		for (Scenario scenario : Session.getScenarios()) {
			// scenario name
			output.write(scenario.getName() + ", ");
			// mng options for the action
			for (MngOption mngOption : Session.getMngOptions())
				output.write(scenario.getMngAction().getMngValue(mngOption)
						+ ", ");
			// indicator quartiles
			for (Indicator indicator : Session.getIndicators()) {
				// Written in the order of the column titles, so argument 1 fills the Median column
				// and 0 fills the Average column.
				double[] quartiles = scenario.getQuartiles(indicator);
				output.write(scenario.getMinValue(indicator) + ", ");
				output.write(quartiles[0] + ", ");
				output.write(scenario.getAverageOrMedianValue(indicator, 1)
						+ ", ");
				output.write(scenario.getAverageOrMedianValue(indicator, 0)
						+ ", ");
				output.write(quartiles[1] + ", ");
				output.write(scenario.getMaxValue(indicator) + ", ");
			}

			output.write("\n");
		}
	}
	
	/**
	 * Opens URI site in browser
	 * @param uri
	 */
	public static void openURI(URI uri){
		// Does nothing when Desktop is unsupported, and a browse failure is only printed.
		if (Desktop.isDesktopSupported()){
            try {
                Desktop.getDesktop().browse(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Stores a project into a file
	 * @param project
	 * @param path file path
	 * @throws IOException
	 */
	public static void saveProject(Project project, String path) throws IOException{
		
    	FileOutputStream fos = new FileOutputStream(path);
		ObjectMapper mapper = new ObjectMapper(); 
		// Jackson writes the project's bean properties as JSON, replacing any existing file at the
		// path.
		mapper.writeValue(fos, project);
		fos.close();
		
	}
	
	/**
	 * Reads a project from a file
	 * @param file
	 * @return project
	 */
	public static Project openProject(File file) throws IOException{
		
    	ObjectMapper mapper = new ObjectMapper();
    	// Malformed JSON throws a Jackson exception, which is an IOException.
    	Project project = mapper.readValue(file, Project.class);
    	return project;
		
	}
	
	public static void main(String []args) throws IOException{
		// Session counts are set before the Project is created and the constraint applied.
		Session.setMngOptionNum(2);
		Session.setIndicatorNum(10);
		Project p = new Project();
		p.setIndicatorConstraint(10.0, 5);
		saveProject(p, "/tmp/1");
	}
}
