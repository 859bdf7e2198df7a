package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.plot.BoxPlot;

/**
 * Provides a GUI for the box plots details dialog in a separate frame. The
 * dialog shows a table with a box plot for every indicator of every scenario.
 */
public class ScenarioDetailsDialog {
  private JFrame frame;
  private JPanel mainPanel; // Contains the scenario table
  private JTable table;
  private DefaultTableModel tableModel;
  /**
   * Fixed when the dialog object is created: one column per indicator plus column 0 for the
   * scenario name, so 3 indicators give 4 columns. Indicators added later get no column.
   */
  private final int columNum = Session.getIndicatorNum() + 1;

  /**
   * Runs the scenario details dialog on the event dispatch thread.
   */
  public void run() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        setUp();
        start();
      }
    });
  }

  /**
   * Used bu the run()-method to setUp the frame.
   */
  protected void setUp() {
    initComponents();
  }

  /**
   * Used bu the run()-method to start the frame.
   */
  protected void start() {
    // addPanel must come first, since addTable places the table on mainPanel.
    addPanel();
    addTable();
    frame.setVisible(true);
  }

  /**
   * Initializes the components of the GUI.
   */
  protected void initComponents() {

    int width = 800;
    int height = 600;

    // Content panel is set up where the components are fit in
    TableLayout tableLayout =
        new TableLayout(new double[][] { { 0, TableLayout.FILL, 0 }, { 0, TableLayout.FILL, 0 } });

    // Get the screen's size to center the frame
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
    int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

    // Set up the JFrame
    frame = new JFrame("Scenario Details");
    frame.setSize(new Dimension(width, height));
    frame.setLocation(xLocation, yLocation);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    frame.getContentPane().setLayout(tableLayout);
  }

  protected void addPanel() {
    mainPanel = new JPanel();
    mainPanel.setBackground(Color.WHITE);

    // Set-up main panel in the frame
    Container frameContainer = frame.getContentPane();
    frameContainer.setLayout(new BorderLayout());
    frameContainer.add(mainPanel, BorderLayout.CENTER);
  }

  protected void addTable() {

    Object[] headers = new Object[columNum];

    headers[0] = "";
    for (int i = 1; i < columNum; i++) {
      // Column i shows indicator i - 1 because column 0 holds the names.
      headers[i] = Session.getIndicator(i - 1).getShortName();
    }

    // Create the scenario table model; the box plot cells are not edited.
    tableModel = new DefaultTableModel() {
      @Override
      public boolean isCellEditable(int row, int column) {
        return column == 0;
      }
    };
    // A null data vector gives a model with the headers and zero rows; addRows fills it.
    tableModel.setDataVector(null, headers);

    // Create the scenario table
    table = new JTable(tableModel);
    table.setShowGrid(true);
    table.setGridColor(Color.LIGHT_GRAY);

    for (int i = 1; i < columNum; i++) {
      TableColumn ithColumn = table.getColumnModel().getColumn(i);
      // One renderer per column, bound to that column's indicator and reused for every row.
      ithColumn.setCellRenderer(new MyBoxPlotRenderer(Session.getIndicator(i - 1)));
    }

    addRows();

    // Set the row height of the table
    table.setRowHeight(50);

    // Place the table in a JScrollPane
    JScrollPane tableScrollPane = new JScrollPane(table);

    // Create the JPanel that holds the table
    double[][] tableLayout = { { TableLayout.FILL }, { TableLayout.FILL } };
    mainPanel.setLayout(new TableLayout(tableLayout));
    mainPanel.add(tableScrollPane, "0,0"); // Column 0, row 0
  }

  private void addRows() {
    for (Scenario scenario : Session.getScenarios()) {
      Object[] rowVector = new Object[columNum];
      rowVector[0] = scenario.getName();
      for (int i = 1; i < columNum; i++) {
        // Every indicator cell holds the whole Scenario, and the column's renderer picks out its
        // indicator.
        rowVector[i] = scenario;
      }
      tableModel.addRow(rowVector);
    }
  }

  public void close() {
    // Hides the window, then releases its native resources.
    frame.setVisible(false);
    frame.dispose();
  }

  /*
   * Renderer that draws a box plot in a table cell
   */

  private class MyBoxPlotRenderer extends BoxPlot implements TableCellRenderer {

    public MyBoxPlotRenderer(Indicator indicator) {
      super(indicator);
      setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object scenario,
        boolean isSelected, boolean hasFocus, int row, int column) {

      // The same component paints every cell of the column, so the scenario must be set on each
      // call before it is returned.
      setScenario((Scenario) scenario);
      setToolTipText(getToolTipText());
      return this;
    }
  }
}
