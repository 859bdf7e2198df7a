package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.util.Constants;

/**
 * The panel in the right-upper part of Ralvalor containing the scenarios table
 * and the buttons.
 */
public class ScenariosPanel extends JPanel {
  private JPanel mainPanel; // The JPanel which holds everything

  // All sub-panels within the JPanel
  private JPanel tablePanel; // Holds the actual scenario table
  private JPanel buttonPanel; // Holds the buttons for the table

  // Constants for the table's columns, they can used to set the renderer and the
  // editor for the columns
  private final int showColNum = 0;
  private final int nameColNum = 1;
  private final int colorColNum = 4;
  private final int addDelColNum = 5;

  private JTable table;
  private ScenarioTableModel tableModel; // The table model of the scenario table

  private final Object[] headers =
      { "Show", "Name", "Mng1", "Mng2", "Colour", "Add/Delete" };

  private Object[] tableLastRow = getLastRow(0);

  /**
   * The constructor for the panel containing the scenario table.
   */
  ScenariosPanel() {
    init();
  }

  /**
   * Initialization method for the scenario panel.
   */
  private void init() {

    // Set up the main panel
    mainPanel = new JPanel();
    // The table fills the space above a fixed 30-pixel row for the buttons.
    double[][] mainLayout = { { TableLayout.FILL }, { TableLayout.FILL, 30.0 } };
    mainPanel.setLayout(new TableLayout(mainLayout));

    // Set up the table panel
    tablePanel = new JPanel();
    mainPanel.add(tablePanel, "0,0"); // Column 0, row 0

    // Add the scenario table
    addScenarioTable();

    // Set up the button panel
    buttonPanel = new JPanel();
    mainPanel.add(buttonPanel, "0,1"); // Column 0, row 1

    // Add buttons
    addButtons();

    // Set up the scenario panel
    setLayout(new BorderLayout());
    add(mainPanel);
  }

  /*
   * Method created to catch the last row editing which implies the creation of
   * every next row dynamically
   */
  class ScenarioTableModel extends DefaultTableModel {

    /**
     * Index of the trailing entry row. It starts at 0 because the model begins with only that row,
     * and addRow and removeRow move it by one.
     */
    private int lastRowNum = 0;

    public ScenarioTableModel() {
      super();
    }

    public void addLastRowNum(int num) {
      lastRowNum += num;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      // Every cell of the entry row is editable, so Mng values can be typed there. Scenario rows
      // allow only Show, Name, Colour and Add/Delete.
      if (row == lastRowNum)
        return true;
      if (col != nameColNum && col != showColNum && col != colorColNum && col != addDelColNum)
        return false;
      return true;
    }
  }

  private TableCellRenderer decorateRenderer(TableCellRenderer renderer) {
    // Columns without their own renderer give null here and get a wrapped default renderer. The
    // recursion stops after one step because its argument is then not null.
    if (renderer == null) {
      return decorateRenderer(new DefaultTableCellRenderer());
    } else {
      return new TableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
          Component component = renderer.getTableCellRendererComponent(table, value, isSelected,
              hasFocus, row, column);

          // Selected or focused cells keep the delegate's colours. Show and Colour keep their own
          // background. Other cells of a filtered scenario turn light gray, and the entry row,
          // which has no scenario, stays white.
          if (!isSelected && !hasFocus) {
            if (column != showColNum && column != colorColNum) {
              int modelRow = table.convertRowIndexToModel(row);
              component.setBackground((modelRow != tableModel.getRowCount() - 1
                  && Session.getScenario(modelRow).isFiltered()) ? Color.lightGray : Color.WHITE);
            }
            return component;
          }
          return component;
        }
      };
    }
  }

  private void decorateColumns() {
    for (int i = 0; i < table.getColumnCount(); i++) {
      TableColumn column = table.getColumnModel().getColumn(i);
      // Runs last in addScenarioTable so the custom renderers on Show, Colour and Add/Delete are
      // wrapped as well.
      column.setCellRenderer(decorateRenderer(column.getCellRenderer()));
    }
  }

  /**
   * Adds the scenario table.
   */
  private void addScenarioTable() {

    // Create the scenario table model
    tableModel = new ScenarioTableModel();
    // Adds a last row used to create columns dynamically
    tableModel.setDataVector(new Object[][] { getLastRow(0) }, headers);
    // Create the scenario table
    table = new JTable(tableModel);
    table.setShowGrid(true);
    table.setGridColor(Color.LIGHT_GRAY);

    // Set a special checkbox cell editor and a checkbox renderer
    // for the 'Show Scenario' column
    TableColumn showColumn = table.getColumnModel().getColumn(showColNum);
    showColumn.setCellRenderer(new MyCheckBoxRenderer());
    showColumn.setCellEditor(new MyCheckBoxEditor());

    // Set a special color editor and renderer for the color column
    TableColumn colorColumn = table.getColumnModel().getColumn(colorColNum);
    colorColumn.setCellRenderer(new MyColorRenderer());
    colorColumn.setCellEditor(new MyColorEditor());

    // Seta special button editor and renderer for add/delete buttons
    TableColumn addDelColumn = table.getColumnModel().getColumn(addDelColNum);
    addDelColumn.setCellRenderer(new MyButtonRenderer());
    // The check box given to DefaultCellEditor is never displayed; getTableCellEditorComponent
    // returns the editor's own button.
    addDelColumn.setCellEditor(new MyButtonEditor(new JCheckBox()));

    // Set the row height of the table
    table.setRowHeight(20);
    // Allow the user to sort the rows of the table due to a column
    table.setAutoCreateRowSorter(true);

    // Add a key listener to the table to add scenarios when the
    // user presses the enter key
    table.addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(KeyEvent e) {

      }

      @Override
      public void keyPressed(KeyEvent e) {
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        boolean lastRow = row >= 0 && table.convertRowIndexToModel(row) == tableModel.getRowCount() - 1;
        // A printable key on a Name cell, or on a value cell of the entry row, starts editing with
        // an empty text before the table passes the key on, so the typed text replaces the cell.
        if ((col == nameColNum || (lastRow && (col == 2 || col == 3))) && !table.isEditing()
            && !Character.isISOControl(e.getKeyChar()) && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED
            && table.editCellAt(row, col)) {
          ((JTextComponent) table.getEditorComponent()).setText("");
        }
        // Enter on the Add/Delete cell of the entry row creates a scenario.
        if (lastRow && col == addDelColNum && e.getKeyCode() == KeyEvent.VK_ENTER)
          createScenario(table.convertRowIndexToModel(row));
      }

      @Override
      public void keyReleased(KeyEvent e) {

      }
    });

    // Add a TableModelListener to the table model
    tableModel.addTableModelListener(new TableModelListener() {
      // Model rows map by index to Session scenarios, with the entry row always last. Row inserts
      // and deletes report column ALL_COLUMNS (-1), so they skip all three branches and only
      // refresh the plots.
      @Override
      public void tableChanged(TableModelEvent evt) {
        // Determine the first affected row
        int row = evt.getFirstRow();

        // Determine the first affected column
        int col = evt.getColumn();

        // If the 'last row' is updated do nothing
        if (row == table.getRowCount() - 1)
          return;

        // Determine if the selected scenario's visibility is affected
        if (col == showColNum) {
          Session.getScenario(row).setVisible((Boolean) tableModel.getValueAt(row, col));
        } else if (col == nameColNum) {
          Session.getScenario(row).setName((String) tableModel.getValueAt(row, col));
        } else if (col == colorColNum) {
          Session.getScenario(row).setColor((Color) tableModel.getValueAt(row, col));
        }

        // Update all ralvalor plots
        Ralvalor.getRalvalorInstance().updatePlots();
      }
    });

    // Add the TableSelectionListener to the table
    ListSelectionModel tableListSelectionModel = table.getSelectionModel();
    tableListSelectionModel.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent evt) {

        // Check if the selected row is not the 'last row'
        int row = table.getSelectedRow();
        // getSelectedRow returns -1 when the selection is cleared. The on-screen row is converted
        // to the model row, which is the scenario's index.
        if (row < 0 || (row = table.convertRowIndexToModel(row)) == tableModel.getRowCount() - 1)
          return;

        // Select the corresponding scenario in Ralvalor
        Session.setSelectedScenario(Session.getScenario(row));

        // Update all ralvalor plots
        Ralvalor.getRalvalorInstance().updatePlots();
      }
    });

    // Place the table in a JScrollPane
    JScrollPane tableScrollPane = new JScrollPane(table);

    // Create the JPanel that holds the table
    double[][] tableLayout = { { TableLayout.FILL }, { TableLayout.FILL } };
    tablePanel.setLayout(new TableLayout(tableLayout));
    tablePanel.add(tableScrollPane, "0,0"); // Column 0, row 0

    decorateColumns();
  }

  /**
   * Initialized the buttons under the scenario table.
   */
  private void addButtons() {
    // TableLayout reads values between 0 and 1 as fractions, so each button gets half the width.
    double[][] buttonLayout = { { 0.5, 0.5 }, { TableLayout.FILL } };
    buttonPanel.setLayout(new TableLayout(buttonLayout));

    // Export values button

    JButton exportValuesButton = new JButton("Export Values");
    exportValuesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        try {
          Ralvalor.getRalvalorInstance().exportScenariosAction();
        } catch (IOException ex) {
          ex.printStackTrace();
          Ralvalor.getRalvalorInstance().showFileError("The scenarios could not be exported", ex);
        }
      }
    });
    buttonPanel.add(exportValuesButton, "0,0"); // Column 0, row 0

    // Delete scenarios button
    JButton deleteAllButton = new JButton("Delete all Scenarios");
    deleteAllButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        removeAllScenarios();
      }
    });
    buttonPanel.add(deleteAllButton, "1,0"); // Column 1, row 0
  }

  /**
   * Method to get the table's last row.
   * 
   * @return the last row of the table
   */
  private Object[] getLastRow(int lastRowNum) {
    // Default entry row: Show unchecked, a proposed name from the scenario counter at call time,
    // empty Mng fields, a colour from Constants and an empty button cell.
    return new Object[] { false, "Scn" + Scenario.scenarioCounter, "", "", Constants.getScenarioColor(), "" };
  }

  /**
   * Adds a new row to the scenario table for the indicated scenario.
   * 
   * @param scn the scenario object
   */
  public void addRow(Scenario scn) {
    String name = scn.getName();
    // Mng values are stored as text because createScenario reads columns 2 and 3 back with
    // Double.parseDouble.
    String val1 = scn.getMngAction().getMngValue(Session.getMngOption(0)) + "";
    String val2 = scn.getMngAction().getMngValue(Session.getMngOption(1)) + "";
    tableModel.addRow(new Object[] { new Boolean(scn.isVisible()), name, val1, val2, scn.getColor(), " " });
    tableModel.addRow(getLastRow(Session.getScenarios().size()));
    // The scenario row went in after the old entry row, and a new entry row after that. Removing
    // the third-last row drops the old entry row. With 2 scenarios, row 2 is the entry row; after
    // both adds, row 2 is removed, leaving scenarios in rows 0-2 and the entry row at 3.
    tableModel.removeRow(table.getRowCount() - 3);
    tableModel.addLastRowNum(1);
  }

  private void createScenario(int rowNum) {
    String name = (String) tableModel.getValueAt(rowNum, nameColNum);
    double xMng;
    double yMng;
    // An entry row left with empty or non-numeric Mng text creates no scenario.
    try {
      xMng = Double.parseDouble((String) tableModel.getValueAt(rowNum, 2));
      yMng = Double.parseDouble((String) tableModel.getValueAt(rowNum, 3));
    } catch (NumberFormatException e) {
      return;
    }
    Color color = (Color) tableModel.getValueAt(rowNum, colorColNum);
    Session.createScenario(name, xMng, yMng, color);
  }

  /**
   * Removes the indicated row from the table.
   * 
   * @param rowNumber the row to remove
   */
  public void removeRow(int rowNumber) {
    tableModel.removeRow(rowNumber);
    tableModel.addLastRowNum(-1);
  }

  /**
   * Removes the scenario at the indicated index from the session.
   * 
   * @param rowNum the index of the scenario to remove
   */
  private void removeScenario(int rowNum) {
    Session.removeScenario(rowNum);
  }

  /**
   * Method to remove all the scenarios from the table.
   */
  public void removeAllScenarios() {
    // The loop ends only if removing scenario 0 from the Session takes its row out of this table.
    // The entry row is the one that remains.
    while (table.getRowCount() > 1) {
      removeScenario(0);
    }
    Ralvalor.getRalvalorInstance().haveScenarios(false);
    Scenario.resetScenarioNum();
  }

  /**
   * Shows each scenario's visibility from the Session in its Show cell.
   */
  public void updateScenarioVisibility() {
    for (int i = 0; i < Session.getScenarios().size(); i++) {
      tableModel.setValueAt(Session.getScenario(i).isVisible(), i, showColNum);
    }
  }

  /**
   * Method used to select in the table the current selected scenario.
   */
  public void highlightSelectedScenario() {
    if (Session.getSelectedScenario() != null) {
      // The scenario's rank in the Session is its model row, shown at the converted row.
      int i = table.convertRowIndexToView(Session.getScenarioRank(Session.getSelectedScenario()));
      table.setRowSelectionInterval(i, i); // Set the row index selected
    } else {
      // Deselect all rows
      table.clearSelection();
    }
  }

  /*
   * Creates a scenario from the last row or removes the scenario of any other row
   */

  private void addDelRow(int row) {
    // The button on the entry row creates a scenario from that row's cells; on any other row it
    // removes that row's scenario. row is a model row.
    boolean isLastRow = (row == tableModel.getRowCount() - 1);
    if (isLastRow) {
      createScenario(row);
    } else {
      removeScenario(row);
    }
    Ralvalor.getRalvalorInstance().updatePlots();
  }

  /*
   * All the magic modules to be added as renderers or editors for different
   * tables' cells
   */

  // Module to have a CheckBox renderer in the table

  private class MyCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

      // The cast requires a Boolean in every Show cell; the entry row starts with false.
      this.setSelected((Boolean) value);
      return this;
    }
  }

  // Module to have a checkBox editor in the table

  private class MyCheckBoxEditor extends DefaultCellEditor {

    public MyCheckBoxEditor() {
      super(new JCheckBox());
    }
  }

  // Module to have a color picker Render in the table

  private class MyColorRenderer extends JLabel implements TableCellRenderer {

    private Border border = null;

    public MyColorRenderer() {
      setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected,
        boolean hasFocus, int row, int column) {
      Color newColor;
      newColor = (Color) color;
      setBackground(newColor);
      // Built once, from the table background at first paint. The 2-pixel top and bottom and
      // 10-pixel side insets frame the colour swatch.
      if (border == null) {
        border = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
      }
      setBorder(border);
      setToolTipText("RGB value: <" + newColor.getRed() + ", " + newColor.getGreen() + ", "
          + newColor.getBlue() + ">");
      return this;
    }
  }

  // Module to have a colorPicker editor in the table

  private class MyColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    protected static final String EDIT = "edit";

    Border border = BorderFactory.createMatteBorder(2, 10, 2, 10, Color.WHITE);
    private Color currentColor;
    private JButton button;
    private JColorChooser colorChooser;
    private JDialog dialog;

    public MyColorEditor() {
      button = new JButton();

      button.setActionCommand(EDIT);
      button.addActionListener(this);
      button.setBorderPainted(false);

      colorChooser = new JColorChooser();
      // The dialog is modal, with this editor as its OK listener and no cancel listener, so
      // setVisible(true) below blocks until it closes. Cancel leaves currentColor at the cell's
      // old value.
      dialog = JColorChooser.createDialog(button, "Pick a Color", true, colorChooser, this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (EDIT.equals(e.getActionCommand())) {
        button.setBackground(currentColor);
        button.setBorder(border);
        button.setOpaque(true);
        colorChooser.setColor(currentColor);
        dialog.setVisible(true);

        // Runs only after the modal dialog has closed, so the table stores whatever colour OK
        // chose.
        fireEditingStopped();
      } else { // User pressed dialog's "OK" button.
        currentColor = colorChooser.getColor();
      }
    }

    @Override
    public Object getCellEditorValue() {
      return currentColor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
      currentColor = (Color) value;
      return button;
    }
  }

  // Module to have a button renderer in the table

  private class MyButtonRenderer implements TableCellRenderer {

    private JButton button;

    public MyButtonRenderer() {
      button = new JButton("");
      button.setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

      // Icons are loaded by relative file path, resolved against the working directory, on every
      // paint.
      if (table.convertRowIndexToModel(row) == table.getRowCount() - 1)
        button.setIcon(new ImageIcon("images/add.png"));
      else
        button.setIcon(new ImageIcon("images/remove.png"));
      return button;
    }
  }

  // Module to have a button editor in the table

  private class MyButtonEditor extends DefaultCellEditor {

    protected JButton button = new JButton();
    private boolean isPushed;
    private boolean isLastRow;
    private int rowNum;

    public MyButtonEditor(JCheckBox checkBox) {
      super(checkBox);
      button.setOpaque(true);
      button.setBorder(BorderFactory.createEmptyBorder());
      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          fireEditingStopped();
        }
      });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
      rowNum = table.convertRowIndexToModel(row);
      if (rowNum == table.getRowCount() - 1)
        button.setIcon(new ImageIcon("images/add.png"));
      else
        button.setIcon(new ImageIcon("images/remove.png"));
      // Set when editing starts so the next getCellEditorValue performs the add or delete once.
      isPushed = true;
      if (rowNum == table.getRowCount() - 1)
        isLastRow = true;
      else
        isLastRow = false;
      return button;
    }

    @Override
    public Object getCellEditorValue() {
      if (isPushed) {
        // Runs after the table has finished the edit, which writes to the row.
        final int row = rowNum;
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            addDelRow(row);
          }
        });
      }
      isPushed = false;
      return new String("");
    }

    @Override
    public boolean stopCellEditing() {
      // A button click calls fireEditingStopped directly while isPushed is still set, so the
      // action runs. Stopping the edit any other way clears the flag first, so leaving the cell
      // does nothing.
      isPushed = false;
      return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped() {
      super.fireEditingStopped();
    }
  }
}
