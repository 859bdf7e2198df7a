/*
 * Holds the contour plot display options in public static fields and offers a scrolling panel of
 * check boxes and radio buttons that edit them. init builds each control from the current static
 * value. Each control's listener is wrapped by updatingPlots, so a click first writes the new
 * value into its field and then asks the Ralvalor instance to redraw its plots. The fields are
 * static, so every instance of the panel edits the same options, and the plots read the fields
 * directly.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import ralvalor.util.Constants;

/**
 * This panel holds the display options of the contour plots, which the plots read from its static
 * fields.
 */
public class OptionsPanel extends JPanel{
	/**
	 * These initial values are the defaults; a panel built later starts from whatever values the
	 * fields hold then, because init reads them.
	 */
	public static boolean showContourLines = true;
	public static int isolineValueOption = 0; // 0 automatic, 1 always, 2 never
	public static boolean shading = true;
	public static boolean viewGrid = false;
	public static boolean viewMCUncertainty = false;
	public static boolean showCrosshairs = true;
	public static boolean seeMCTrials = false;
	public static boolean seeTrialsAllInds = false;
	public static int contoursBasedOn = 0; // 0 average, 1 median
	
	/**
	 * Every control is added to this panel, not to the OptionsPanel itself.
	 */
	private JPanel mainPanel;
	
	OptionsPanel(){
		init();
	}
	
	/**
	 * Define the user interface components.
	 */
	private void init(){
		// The grid has a 20 px indent column and 16 rows of 25 px. Rows 0 to 15 are all used (row
		// 7 stays empty as a gap), so a new control needs a longer row array.
		final int rowHeight = 25;
		mainPanel = new JPanel();
		double[][] mainLayout = new double[2][];
		mainLayout[0] = new double[] {20.0, TableLayout.FILL};
		mainLayout[1] = new double[16];
		for (int i = 0; i < mainLayout[1].length; i++){
			mainLayout[1][i] = rowHeight;
		}
		mainPanel.setLayout(new TableLayout(mainLayout));
		
		// A check box spans both columns. A radio button sits in column 1 only, so it appears
		// indented under its label.
		addCheckBox("Contour lines", showContourLines, 0, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showContourLines = isSelected(e);
			}
		});
		mainPanel.add(new JLabel("Isoline values"), "1,1");
		// The option codes are the button indices, so the order of the names must match the codes
		// 0, 1 and 2 in the field's comment. This group takes rows 2 to 4.
		addRadioButtons(new String[] {"Automatic", "Always", "Never"}, isolineValueOption, 2, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				isolineValueOption = Integer.parseInt(e.getActionCommand());
			}
		});
		addCheckBox("Shading", shading, 5, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				shading = isSelected(e);
			}
		});
		// The Colours button opens the chooser directly, without updatingPlots.
		addShadingChooser(6);
		addCheckBox("Grid", viewGrid, 8, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				viewGrid = isSelected(e);
			}
		});
		addCheckBox("Uncertainty at grid points", viewMCUncertainty, 9, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				viewMCUncertainty = isSelected(e);
			}
		});
		addCheckBox("Crosshairs", showCrosshairs, 10, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showCrosshairs = isSelected(e);
			}
		});
		addCheckBox("Monte Carlo trials", seeMCTrials, 11, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				seeMCTrials = isSelected(e);
			}
		});
		addCheckBox("Trials in all plots", seeTrialsAllInds, 12, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				seeTrialsAllInds = isSelected(e);
			}
		});
		mainPanel.add(new JLabel("Contours based on"), "1,13");
		// This takes rows 14 and 15, the last two rows of the grid.
		addRadioButtons(new String[] {"Average", "Median"}, contoursBasedOn, 14, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				contoursBasedOn = Integer.parseInt(e.getActionCommand());
			}
		});
		
		JScrollPane mainScrollPane = new JScrollPane(mainPanel);
		setLayout(new BorderLayout());
		add(mainScrollPane);
	}
	
	/**
	 * Runs the listener, which sets an option, then brings the plots up to date.
	 */
	private ActionListener updatingPlots(final ActionListener listener){
		// The order matters: the wrapped listener stores the new value before updatePlots runs, so
		// the redraw already sees it.
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				listener.actionPerformed(e);
				Ralvalor.getRalvalorInstance().updatePlots();
			}
		};
	}
	
	/**
	 * This works for both check boxes and radio buttons, because both extend AbstractButton.
	 */
	private boolean isSelected(ActionEvent e){
		return ((AbstractButton) e.getSource()).isSelected();
	}
	
	private void addCheckBox(String name, boolean selected, int row, ActionListener listener){
		JCheckBox checkBox = new JCheckBox(name);
		checkBox.setSelected(selected);
		checkBox.addActionListener(updatingPlots(listener));
		mainPanel.add(checkBox, "0," + row + ",1," + row);
	}
	
	/**
	 * One radio button per row from startRow on; the action command of button i is i.
	 */
	private void addRadioButtons(String[] names, int selected, int startRow, ActionListener listener){
		// The ButtonGroup keeps one button selected at a time. If selected matches no index, no
		// button starts selected.
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < names.length; i++){
			JRadioButton radioButton = new JRadioButton(names[i]);
			// The action command is the index as text, which the listener turns back into the code
			// with Integer.parseInt.
			radioButton.setActionCommand(i + "");
			radioButton.setSelected(i == selected);
			radioButton.addActionListener(updatingPlots(listener));
			group.add(radioButton);
			mainPanel.add(radioButton, "1," + (startRow + i));
		}
	}
	
	/**
	 * A button that opens the ContourShadingChooser, and the chosen palette beside it.
	 */
	private void addShadingChooser(int row){
		// The button is 90 px wide, followed by a 5 px gap and a palette strip that fills the rest
		// of the row.
		JPanel panel = new JPanel(new TableLayout(new double[][] {{90, 5, TableLayout.FILL}, {TableLayout.FILL}}));
		JButton button = new JButton("Colours");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new ContourShadingChooser().run();
			}
		});
		panel.add(button, "0,0");
		panel.add(new JPanel(){
			protected void paintComponent(Graphics g){
				// Integer division leaves any remainder unpainted at the right. For example, a
				// width of 100 with 7 contours gives 14 px bins covering 98 px.
				int binWidth = getWidth() / Constants.contourNum;
				for (int j = 0; j < Constants.contourNum; j++){
					// The palette index is read on every paint, so the strip shows the current
					// choice whenever it repaints.
					g.setColor(Constants.getCPShadingColor(ContourShadingChooser.cpShadingColorIndex, j));
					g.fillRect(j * binWidth, 0, binWidth, getHeight());
				}
			}
		}, "2,0");
		mainPanel.add(panel, "1," + row);
	}
}
