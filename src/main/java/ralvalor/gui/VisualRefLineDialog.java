package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.data.VisualRefLine;

@SuppressWarnings("serial")
/**
 * Dialog that prompts users for specifying visual reference lines (for multi options
 * management action)
 */
public class VisualRefLineDialog {
	
	private JFrame frame;
	private JPanel mainPanel;
	private JTable table;
	private RefLineTableModel tableModel;

	/**
	 * Template for the entry row that always sits last: the first management option's name, with
	 * empty value and button cells. It is evaluated when the dialog is constructed, so Session
	 * must already hold a management option by then.
	 */
	private final Object[] tableLastRow = {Session.getMngOption(0).getName(), "", ""};

	/**
	 * Executes the initialization of the dialog
	 */
	public void run() {
		// The frame is built and shown on the event dispatch thread, so run() returns before the
		// dialog is visible.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setUp();
				start();
			}
		});
	}

	/**
	 * Executes the setup methods
	 */
	protected void setUp() {
		initComponents();
	}

	/**
	 * Executes the start methods
	 */
	protected void start() {
		// addPanel must come before addTable, which sets a layout on mainPanel and adds to it. The
		// frame is shown only once its content is in place.
		addPanel();
		addTable();
		frame.setVisible(true);
	}

	/**
	 * Sets the dialog size and position
	 */
	protected void initComponents() {
		int width = 500;
		int height = 300;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);
		frame = new JFrame("Visual Reference Lines");
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				// Notifies the application before DISPOSE_ON_CLOSE disposes the frame.
				Ralvalor.getRalvalorInstance().closeVisualRefLineDialog();
			}
		});
		// addPanel later replaces this layout with a BorderLayout.
		frame.getContentPane().setLayout(new TableLayout(new double[][] {
				{ 0, TableLayout.FILL, 0 }, { 0, TableLayout.FILL, 0 } }));
	}

	/**
	 * Adds the main panel
	 */
	protected void addPanel() {
		mainPanel = new JPanel();
		mainPanel.setBackground(Color.WHITE);
		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Data model needed on the table
	 */
	private class RefLineTableModel extends DefaultTableModel {

		// number of rows in the table (number of visual reference lines)
		private int lastRowNum = 0; 
		
		public RefLineTableModel() {}
		
		/**
		 * Takes a delta of +1 per created line and -1 per removed line. This keeps lastRowNum
		 * equal to the entry row's index.
		 */
		public void addLastRowNum(int value) {lastRowNum += value;}
		
		/**
		 * Which cells are editable
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// only the last row and the last column are editable
			if (row != lastRowNum && col != 2) return false;
			// Returns true when the row is the entry row or the column is Add/Delete. Every row's
			// button can be clicked, but stored rows keep their option and value fixed.
			return true;
		}
	}
	
	/**
	 * Add content to the main panel
	 */
	protected void addTable() {
		tableModel = new RefLineTableModel();
		
		// get data for the table
		int currentVRLNum = Session.getVisualRefLines().size();
		// One extra row for the entry row. With 3 stored lines there are 4 rows: 0 to 2 are stored
		// and 3 is the entry row.
		Object[][] tableRows = new Object[currentVRLNum + 1][];
		for(int i = 0; i < currentVRLNum; i++){
			VisualRefLine vrl = Session.getVisualRefLines().get(i);
			tableRows[i] = new Object[] {vrl.getMngOption().getName(), vrl.getValue(), ""};
		}
		tableRows[tableRows.length - 1] = tableLastRow;
		
		// add data to the table model
		tableModel.setDataVector(tableRows, new Object[] { "Management Option", "Value", "Add/Delete"});
		// Stored rows occupy 0..n-1 in the same order as Session's list, so table indices double
		// as Session indices.
		tableModel.addLastRowNum(currentVRLNum);
		
		// create the table
		table = new JTable(tableModel);
		table.setShowGrid(true);
		table.setGridColor(Color.LIGHT_GRAY);
		
		// make the mng options a combo box in the first column
		String[] mngOptionsNameList = new String[Session.getMngOptionNum()];
		for (int i = 0; i < mngOptionsNameList.length; i++)
			mngOptionsNameList[i] = Session.getMngOption(i).getName();
		TableColumn mngColumn = table.getColumnModel().getColumn(0);
		// Editor and renderer get the same names, so a cell's stored name is always one the combo
		// box can select.
		mngColumn.setCellEditor(new MyComboBoxEditor(mngOptionsNameList));
		mngColumn.setCellRenderer(new MyComboBoxRenderer(mngOptionsNameList));

		// make button panel
		TableColumn addDelColumn = table.getColumnModel().getColumn(2);
		addDelColumn.setCellRenderer(new MyButtonRenderer());
		// DefaultCellEditor needs a component, so the check box is only a carrier. The button
		// returned by getTableCellEditorComponent is what appears.
		addDelColumn.setCellEditor(new MyButtonEditor(new JCheckBox()));

		// beautify table
		table.setRowHeight(25);

		// support editing value with first press of a key
		table.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent keyEvent) {
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				if (row == table.getRowCount() - 1 && col == 1) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_UNDEFINED) // if
																		// the
																		// key
																		// is a
																		// nontypeable
																		// key
																		// (eg.,
																		// Shift)
						table.setValueAt("", row, col);
					else
						table.setValueAt(
								KeyEvent.getKeyText(keyEvent.getKeyCode()), row,
								col);
				}
			}

			@Override
			public void keyReleased(KeyEvent keyEvent) {
			}

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				// Enter on the entry row's Add/Delete cell acts like the add button.
				if (row == table.getRowCount() - 1 && col == 2) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
						createVRL();
				}
			}
		});

		// add scroll pane to panel and table
		JScrollPane tableScrollPane = new JScrollPane(table);
		double[][] tableLayout = { { TableLayout.FILL }, { TableLayout.FILL } };
		mainPanel.setLayout(new TableLayout(tableLayout));

		mainPanel.add(tableScrollPane, "0,0");
	}

	/**
	 * removes the VRL at position rowNum
	 * @param rowNum
	 */
	private void removeVRL(int rowNum) {
		// Session, table row and counter must all change together, since table row i mirrors
		// Session line i.
		Session.removeVisualRefLine(rowNum);
		tableModel.removeRow(rowNum);
		tableModel.addLastRowNum(-1);
	}

	/**
	 * Creates a new VRL based on the data in the last row
	 */
	private void createVRL() {
		// If no option name matches the entry row's first cell, option 0 is used.
		MngOption selectedMngOption = Session.getMngOption(0); // initial value
		for(MngOption mngOption : Session.getMngOptions())
			if(mngOption.getName().equals(table.getValueAt(table.getRowCount()-1, 0))){
				selectedMngOption = mngOption;
				break;
			}
		// The value cell must hold a numeric String. Otherwise this throws before anything is
		// added, leaving Session and the table unchanged.
		double value = Double.parseDouble((String) table.getValueAt(table.getRowCount()-1, 1));
		
		// create visual reference line (save in Session)
		Session.addVisualRefLine(new VisualRefLine(selectedMngOption, value));
		
		// add row to table
		tableModel.addRow(new Object[] {selectedMngOption.getName(), value, ""});
		// After the two appends, the row at rowCount-2 is the just-added copy. Removing it keeps
		// the former entry row, holding what was typed, as the stored row. Example with 2 stored
		// lines: rows 0 to 4 exist, row 3 is removed, rows 0 to 2 are stored and row 3 is the
		// fresh entry row.
		tableModel.addRow(tableLastRow);
		tableModel.removeRow(table.getRowCount()-2);
		// Moves the counter onto the new entry row.
		tableModel.addLastRowNum(1);
	}

	/**
	 * Renderer for the mng option combo box (in the table)
	 */
	private class MyComboBoxRenderer extends JComboBox implements
			TableCellRenderer {
		public MyComboBoxRenderer(String[] items) {
			super(items);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// One combo box paints every cell, so it must be set to each cell's value before being
			// returned.
			setSelectedItem(value);
			return this;
		}

	}

	/**
	 * Editor for the mng option combo box (in the table)
	 */
	private class MyComboBoxEditor extends DefaultCellEditor {
		public MyComboBoxEditor(String[] items) {
			super(new JComboBox(items));
		}
	}

	/**
	 * Renderer for a button (adds images for add and delete buttons)
	 * 
	 */
	private class MyButtonRenderer implements TableCellRenderer {
		private JButton button = new JButton("");

		public MyButtonRenderer() {
			button.setBorder(BorderFactory.createEmptyBorder());
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// adds the image
			if (row == table.getRowCount() - 1)
				button.setIcon(new ImageIcon("images/add.png"));
			else
				button.setIcon(new ImageIcon("images/remove.png"));
			return button;
		}
	}

	/**
	 * Editor for the button (adds actionListener for the button)
	 */
	private class MyButtonEditor extends DefaultCellEditor {
		protected JButton button;
		private boolean isPushed;
		private boolean isLastRow;
		private int rowNum;
		private JTable table;

		public MyButtonEditor(JCheckBox checkBox) {
			super(checkBox);
			button = new JButton();
			button.setOpaque(true);
			button.setBorder(BorderFactory.createEmptyBorder());
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Calling fireEditingStopped directly makes the table call getCellEditorValue
					// while isPushed is still true, which performs the add or delete.
					fireEditingStopped();
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			rowNum = row;
			this.table = table;

			// set image to add or remove
			if (row == table.getRowCount() - 1)
				button.setIcon(new ImageIcon("images/add.png"));
			else
				button.setIcon(new ImageIcon("images/remove.png"));

			// Set on every edit start and cleared by getCellEditorValue or stopCellEditing, so
			// each click triggers at most one action.
			isPushed = true;
			if (row == table.getRowCount() - 1)
				isLastRow = true;
			else
				isLastRow = false;
			return button;
		}

		public Object getCellEditorValue() {
			if (isPushed)
				if (isLastRow)
					createVRL();
				else
					removeVRL(rowNum);
			isPushed = false;
			// Repaints the plot so the changed reference lines show.
			Ralvalor.getRalvalorInstance().repaintCplomPanel();
			// This empty string is what the table stores in the Add/Delete cell.
			return new String("");
		}

		public boolean stopCellEditing() {
			// Cleared before the superclass fires editingStopped. Editing stopped by the table,
			// for example by focus moving elsewhere, therefore neither adds nor deletes.
			isPushed = false;
			return super.stopCellEditing();
		}

		@Override
		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}

	/**
	 * Closes the dialog
	 */
	public void close(){
		frame.setVisible(false);
		frame.dispose();
	}
}
