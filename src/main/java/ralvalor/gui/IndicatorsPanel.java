package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ralvalor.data.Session;

/**
 * This panel allows the users to select which cplots to show.
 *
 */
public class IndicatorsPanel extends JPanel{
	private JPanel mainPanel;
	private JCheckBox allCBox;
	private List<JCheckBox> indicatorCheckBoxes = new ArrayList<JCheckBox>();
	
	IndicatorsPanel(){
		init();
	}
	
	/**
	 * Define the user interface components.
	 */
	private void init(){
				
		/* mainPanel (with scrollbar) */
		mainPanel = new JPanel();
		JScrollPane mainScrollPane = new JScrollPane(mainPanel);
		setLayout(new BorderLayout());
		add(mainScrollPane);
	}
	
	/**
	 * Add check boxes corresponding to Session.indicators
	 * 
	 * Select all shows all indicators (checks/unchecks all check boxes)
	 */
	public void addIndicatorCheckBoxes(){
		final int rowHeight = 30;
		double[][] mainLayout = new double[2][];
		mainLayout[0] = new double[] {TableLayout.FILL};
		// One row for "All" plus one per indicator. With 4 indicators, that is 5 rows of 30 px.
		mainLayout[1] = new double[Session.getIndicatorNum() + 1];
		for (int i = 0; i < mainLayout[1].length; i++){
			mainLayout[1][i] = rowHeight;
		}
		mainPanel.setLayout(new TableLayout(mainLayout));
		addAllCheckBox();
		for (int i = 0; i < Session.getIndicatorNum(); i++){
			// Row i+1 holds indicator i, and row 0 is taken by "All".
			addIndicatorCheckBox(Session.getIndicator(i).getName() 
					+ " (" + Session.getIndicator(i).getShortName() + ")", i + 1);
		}
	}	
	
	private void addAllCheckBox(){
		JPanel panel = new JPanel(new BorderLayout());
		allCBox = new JCheckBox("All");
		allCBox.setSelected(true); // selected by default
		allCBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// set visibility of all indicators to "All check box" selected
				for (int i = 0; i < Session.getIndicatorNum(); i++){
					// This changes only the Session visibility. The individual boxes are ticked
					// through setAllCBoxSelected and allCBoxSelectedChanged.
					Session.getIndicator(i).setVisible(allCBox.isSelected()); 
				}
				Ralvalor.getRalvalorInstance().updateIndicatorVisibility();
			}
		});
		panel.add(allCBox);
		mainPanel.add(panel, "0,0");
	}
	
	private void addIndicatorCheckBox(String name, int rowNumber){
		JPanel panel = new JPanel();
		
		double[][] panelLayout = {
				{20.0, TableLayout.FILL},
				{TableLayout.FILL}
			};
		panel.setLayout(new TableLayout(panelLayout));
		
		JLabel blankLabel = new JLabel("  ");
		panel.add(blankLabel,"0,0");
		
		final JCheckBox indicatorCBox = new JCheckBox(name);
		indicatorCBox.setSelected(true); // selected by default
		indicatorCBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Change visibility according to indicatorCBox
				Session.getIndicator(rowNumber -1).setVisible(indicatorCBox.isSelected()); 
				Ralvalor.getRalvalorInstance().updateIndicatorVisibility();
			}
		});
		// List position equals the indicator index, which setIndicatorCBoxSelected relies on.
		indicatorCheckBoxes.add(indicatorCBox);
		panel.add(indicatorCBox, "1,0");
		mainPanel.add(panel, "0," + rowNumber);
	}
	
	/**
	 * If "All check box" selection changes, change all checkboxes accordingly
	 */
	public void allCBoxSelectedChanged(){
		boolean selected = allCBox.isSelected();
		for (JCheckBox indicatorCBox: indicatorCheckBoxes){
			// setSelected does not fire ActionEvents, so this only updates the boxes and never
			// changes Session visibility.
			indicatorCBox.setSelected(selected);
		}
	}
	
	/**
	 * Update "All check box" selection according to change
	 */
	public void indicatorCBoxSelectedChanged(){
		// With no indicator boxes, "All" ends up selected.
		boolean allSeleted = true;
		for (JCheckBox indicatorCBox: indicatorCheckBoxes){
			if (!indicatorCBox.isSelected()){
				allSeleted = false;
				break;
			}
		}
		allCBox.setSelected(allSeleted);
	}
	
	/**
	 * Set check boxes and update "All check box" selection
	 */
	public void setIndicatorCBoxSelected(int i, boolean selected){
		indicatorCheckBoxes.get(i).setSelected(selected);
		indicatorCBoxSelectedChanged();
	}
	
	/**
	 * Set "All check box" selection and other check boxes accordingly
	 */
	public void setAllCBoxSelected(boolean selected){
		allCBox.setSelected(selected);
		allCBoxSelectedChanged();
	}
}
