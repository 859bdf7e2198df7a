/*
 * Builds and runs the application's main Swing window as one shared instance, with panels, a menu
 * bar and three MyDoggy tool window managers placed in two split panes. Opening data or a project
 * runs on a worker thread behind a ProgressBar. The views are then built on the event thread by
 * openFilePostActions, which fills the menus and panels from Session and moves the menus from the
 * not-loaded state to the loaded state. setSubPanelVisibility decides which panels show and where
 * the dividers sit, based on the three Window check boxes and on whether data is loaded. Menu
 * actions, tab listeners and the public callbacks used by other classes all go through it.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.noos.xing.mydoggy.Content;
import org.noos.xing.mydoggy.ContentManager;
import org.noos.xing.mydoggy.ContentManagerUIListener;
import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.SlidingTypeDescriptor;
import org.noos.xing.mydoggy.TabbedContentManagerUI;
import org.noos.xing.mydoggy.TabbedContentUI;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowManager;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.event.ContentManagerUIEvent;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.cmp.ContentDialog;

import ralvalor.data.Indicator;
import ralvalor.data.Session;
import ralvalor.io.FileHandler;
import ralvalor.plot.ScatterPlot;
import ralvalor.project.Project;
import ralvalor.project.ProjectHandler;
import ralvalor.util.Util;

/**
 * Main application window and the single instance other classes reach through getRalvalorInstance.
 * The window holds three MyDoggy tool window managers in two split panes: west shows the
 * Constraint overview, east shows the Contours plot matrix, and south shows the Trade-offs.
 */
public class Ralvalor {

    /**
     * The single window. initComponents builds it, and its current width and height set the
     * divider positions in initSplitPane, setSubPanelVisibility and the detach listeners.
     */
    private JFrame frame;

    // ToolWindowManagers
    private ToolWindowManager eastToolWindowManager;
    /**
     * The fields point to the newest manager. A Window check box that is ticked while its manager
     * holds no content builds a new manager and stores it here.
     */
    private ToolWindowManager westToolWindowManager;
    private ToolWindowManager southToolWindowManager;

    // JPanels

    private JPanel northPanel;
    /**
     * Containers for the managers. West and east share the top half through splitVertical, and
     * south is the bottom half of splitHorizontal. setSubPanelVisibility hides and shows them.
     */
    private JPanel eastPanel;
    private JPanel westPanel;
    private JPanel southPanel;

    // JSplitPanes
    private JSplitPane splitHorizontal;
    /**
     * splitHorizontal is a VERTICAL_SPLIT, so its divider line runs horizontally and separates top
     * from bottom. splitVertical is a HORIZONTAL_SPLIT and separates left from right inside
     * northPanel.
     */
    private JSplitPane splitVertical;

    // JMenus and JMenuItems
    private JMenu fileMenu;
    /**
     * These three menus stay disabled until data is loaded; setEnabledMenus switches them.
     */
    private JMenu editMenu;
    private JMenu windowMenu;
    private JMenu indicatorMenu;
    private JMenu helpMenu;

    /**
     * The open items work only before data is loaded, and the save and export items only after.
     * Nothing in this class turns the open items back on once data is loaded.
     */
    private JMenuItem openMenuItem;
    private JMenu openRecentDataMenu;
    private JMenuItem openProjectMenuItem;
    private JMenuItem saveProjectMenuItem;
    private JMenuItem saveProjectAsMenuItem;
    /**
     * A submenu holding the two PNG export items built by addExportWindowSubMenus.
     */
    private JMenu exportPanelsMenuItem;
    private JMenuItem exportSceMenuItem;
    /**
     * One check box per Session indicator, added in rank order by addIndicatorsToIndicatorMenu.
     * updateIndicatorVisibility looks up entries by rank, so list index equals indicator rank.
     */
    private List<JCheckBoxMenuItem> indicatorCheckBoxMenuItems;

    /**
     * Window menu toggles for the west, east and south views. Their selected states are what
     * setSubPanelVisibility reads.
     */
    private JCheckBoxMenuItem overviewWinMenuItem;
    private JCheckBoxMenuItem cplomWinMenuItem;
    private JCheckBoxMenuItem tradeoffsWinMenuItem;

    /**
     * Ticked exactly while visualRefLineDialog holds an open dialog. The field is null whenever
     * the box is clear.
     */
    private JCheckBoxMenuItem visualRefLineWinMenuItem;
    private VisualRefLineDialog visualRefLineDialog;

    // panels
    private OverviewPanel overviewPanel;
    /**
     * Each panel is created once in setUp and lives as long as the window. A rebuilt tool window
     * manager registers these same panel objects again.
     */
    private CplomPanel cplomPanel;
    private OptionsPanel optionsPanel;
    private TradeoffsPanel tradeoffsPanel;

    private ScenariosPanel scenariosPanel;
    /**
     * Two separate IndicatorsPanel objects: one docks on the east manager and one on the south.
     * updateIndicatorVisibility keeps both in step.
     */
    private IndicatorsPanel optionsIndicatorsPanel;
    private IndicatorsPanel tradeoffsIndicatorsPanel;

    /**
     * Plots registered through addScatterPlot so that updatePlots also repaints them. Removal goes
     * through List.remove, which removes the first element that equals the argument.
     */
    private List<ScatterPlot> scatterPlotList;

    /**
     * Non-null only while the Trade-offs tab is detached into its own dialog.
     * repaintTradeoffsPanel uses it to choose what to repaint.
     */
    private ContentDialog tradeoffsContentDialog;
    /**
     * Set only by the first successful Save as. After that, Save writes here without a dialog, and
     * a later Save as to another file leaves this path unchanged.
     */
    private String saveProjectPath;

    private static Ralvalor ralvalorInstance;

    /**
     * Queues setUp and then start on the event dispatch thread and returns at once. A caller such
     * as main must wait on that queue before it touches the frame or panels.
     */
    protected void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setUp();
                start();
            }
        });

    }

    /**
     * The order matters. The panels must exist before the managers register them; initComponents
     * creates the frame that initSplitPane sizes from; initSplitPane creates westPanel, eastPanel
     * and southPanel, which the three manager inits add to.
     */
    protected void setUp() {
        overviewPanel = new OverviewPanel();
        cplomPanel = new CplomPanel();
        optionsPanel = new OptionsPanel();
        tradeoffsPanel = new TradeoffsPanel();
        scenariosPanel = new ScenariosPanel();
        optionsIndicatorsPanel = new IndicatorsPanel();
        tradeoffsIndicatorsPanel = new IndicatorsPanel();
        indicatorCheckBoxMenuItems = new ArrayList<>();
        scatterPlotList = new ArrayList<>();
        saveProjectPath = null;
        // Tooltips appear after 10 ms instead of the longer Swing default.
        ToolTipManager.sharedInstance().setInitialDelay(10);
        initComponents();
        initSplitPane();
        initWestToolWindowManager();
        initEastToolWindowManager();
        initSouthToolWindowManager();
    }

    /**
     * Hides the two side tool windows of the east and south managers so that each view opens with
     * only its main tab, then applies the layout and shows the frame. Before data is loaded,
     * setSubPanelVisibility hides every panel, so the first window shows only the menu bar.
     */
    protected void start() {
        ToolWindow optionsTool = eastToolWindowManager.getToolWindow("Options");
        optionsTool.setVisible(false);
        optionsTool.setIndex(0);
        ToolWindow optionsindicatorTool = eastToolWindowManager.getToolWindow("Indicators");
        optionsindicatorTool.setVisible(false);
        optionsindicatorTool.setIndex(0);
        ToolWindow scenariosTool = southToolWindowManager.getToolWindow("Scenarios");
        scenariosTool.setVisible(false);
        scenariosTool.setIndex(0);
        ToolWindow tradeoffsindicatorTool = southToolWindowManager.getToolWindow("Indicators");
        tradeoffsindicatorTool.setVisible(false);
        tradeoffsindicatorTool.setIndex(0);

        setSubPanelVisibility();
        frame.setVisible(true);
    }

    /**
     * Creates the frame at the fixed tool size in the top left corner and builds the menus in the
     * not-loaded state. The TableLayout set here is replaced by a BorderLayout in initSplitPane,
     * which setUp runs next.
     */
    protected void initComponents() {
        frame = new JFrame("Ralvalor");
        frame.setSize(getToolDimension());
        frame.setLocation(0, 0);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // close calls System.exit while the listeners run. JFrame applies EXIT_ON_CLOSE only after
        // its listeners, so the exit here comes first.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                Ralvalor.getRalvalorInstance().close();
            }
        });

        addMenus();
        // Starts in the not-loaded state. Only Open Data, Open Recent Data, Open Project, Exit and
        // the Help items can be used.
        setEnabledMenus(false);

        frame.getContentPane().setLayout(new TableLayout(new double[][]{
                {0, TableLayout.FILL, 0}, {0, TableLayout.FILL, 0}}));
    }

    /**
     * Hides and disposes the frame, then ends the JVM with status 0. Used by the Exit item and by
     * the window listener.
     */
    private void close() {
        frame.setVisible(false);
        frame.dispose();
        System.exit(0);
    }

    /**
     * The order of the calls below gives the menu order on the bar, from left to right.
     */
    private void addMenus() {
        JMenuBar menuBar = new JMenuBar();
        addFileMenu(menuBar);
        addEditMenu(menuBar);
        addWindowMenu(menuBar);
        addIndicatorMenu(menuBar);
        addHelpMenu(menuBar);
        frame.setJMenuBar(menuBar);
    }

    /**
     * true switches to the loaded state: data menus, save and export on, open items off; false
     * does the reverse. setSubPanelVisibility reads openMenuItem.isEnabled() to tell whether data
     * is loaded, so this call must come before it.
     */
    private void setEnabledMenus(final boolean enabled) {
        editMenu.setEnabled(enabled);
        windowMenu.setEnabled(enabled);
        indicatorMenu.setEnabled(enabled);
        openMenuItem.setEnabled(!enabled);
        openRecentDataMenu.setEnabled(!enabled);
        openProjectMenuItem.setEnabled(!enabled);
        saveProjectMenuItem.setEnabled(enabled);
        saveProjectAsMenuItem.setEnabled(enabled);
        exportPanelsMenuItem.setEnabled(enabled);
        exportSceMenuItem.setEnabled(enabled);
    }

    /**
     * type 1 opens a data file and type 2 opens a .vism project. Any other value skips loading but
     * still runs openFilePostActions. The work runs on a new thread; the views are built on the
     * event thread.
     */
    final private void openWithProgressBar(final File f, final int type) {
        final ProgressBar progressBar = new ProgressBar();
        Thread thread = new Thread() {
            public void run() {
                try {
                    progressBar.run();
                    if (type == 1) {
                        // Only data files go into the recent list. The list is updated before the
                        // read, so a file that then fails to parse still moves to the top.
                        updateRecentlyOpenedFile(f.getPath());
                        FileHandler.readDataFile(f);

                    }
                    if (type == 2) {
                        // The project file is read here on the worker thread; only loadProject
                        // runs on the event thread.
                        final Project project = FileHandler.openProject(f);
                        // loadProject builds the views; a failure comes back wrapped, to the catch
                        // below.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                try {
                                    ProjectHandler.loadProject(project);
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                    // invokeAndWait blocks this worker until the views are built, so the progress
                    // bar stays up until the plots exist.
                    progressBar.setStatusLabelText("Creating Plots");
                    // The panels are built only after the data has been loaded into Session. A
                    // project's loadProject has built them already.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            if (type != 2) {
                                openFilePostActions();
                            }
                            // Lays the new views out and paints them again.
                            frame.getRootPane().revalidate();
                            frame.repaint();
                        }
                    });
                } catch (Exception ex) {
                    // Handles any failure from reading, loading or building: the stack trace is
                    // printed, and after a one-second pause a modal error dialog opens.
                    ex.printStackTrace();
                    try {
                        // Inside this anonymous Thread, sleep resolves to the inherited
                        // Thread.sleep, not to Ralvalor.sleep; Thread.sleep throws
                        // InterruptedException, hence the inner catch.
                        sleep(1000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    JOptionPane.showMessageDialog(frame, "Check your Path/Filename and make sure the file exists. "
                                + "Also be sure it has the correct format", "File Error",
                            JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Runs after success, and after failure once the user has dismissed the modal
                    // error dialog.
                    progressBar.close();
                }
            }
        };
        // The menu handler returns as soon as the thread starts; all loading happens off the event
        // thread.
        thread.start();
    }

    private void addFileMenu(JMenuBar menuBar) {

        fileMenu = new JMenu("File");

        openMenuItem = new JMenuItem("Open Data");
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser starts in the working directory; the chosen path and name are also
                // printed to standard output.
                JFileChooser chooser = new JFileChooser(new File("."));
                int response = chooser.showOpenDialog(null);
                if (response == JFileChooser.APPROVE_OPTION) {
                    System.out.println(chooser.getSelectedFile().getPath());
                    System.out.println(chooser.getSelectedFile().getName());
                    openWithProgressBar(chooser.getSelectedFile(), 1);
                }
            }
        });
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
        fileMenu.add(openMenuItem);

        openRecentDataMenu = new JMenu("Open Recent Data");
        addOpenRecentDataSubMenu();
        fileMenu.add(openRecentDataMenu);

        openProjectMenuItem = new JMenuItem("Open Project");
        openProjectMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(new File(" "));
                int response = chooser.showOpenDialog(null);
                if (response != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                final File selectedFile = chooser.getSelectedFile();
                String fileName = selectedFile.getName();
                // Takes the text after the last dot, so "lake.vism" gives "vism". With no dot,
                // lastIndexOf returns -1 and the whole name is kept. equals is case-sensitive, so
                // "LAKE.VISM" is rejected.
                String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                if (!fileExtension.equals("vism")) {
                    JOptionPane.showMessageDialog(null, "The only supported format is \"vism\".", "Error",
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    openWithProgressBar(selectedFile, 2);
                }
            }
        });
        fileMenu.add(openProjectMenuItem);

        fileMenu.addSeparator();

        saveProjectMenuItem = new JMenuItem("Save Project");
        saveProjectMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The first Save with no stored path goes through the Save as chooser. Later saves
                // write a fresh snapshot from createProject straight to saveProjectPath.
                if (saveProjectPath == null) {
                    // For a data set named "lake" the suggested file is "lake-RalvalorProject.vism".
                    saveProjectAction("", Session.getDataSetName() + "-RalvalorProject");
                } else {
                    try {
                        FileHandler.saveProject(ProjectHandler.createProject(), saveProjectPath);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        showFileError("The project could not be saved", ex);
                    }
                }
            }
        });
        saveProjectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        fileMenu.add(saveProjectMenuItem);

        saveProjectAsMenuItem = new JMenuItem("Save Project as");
        saveProjectAsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Always shows the chooser, even when a path is already stored.
                saveProjectAction("", Session.getDataSetName() + "-RalvalorProject");
            }
        });
        // Ctrl+S saves and Ctrl+Shift+S saves as.
        saveProjectAsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK
                | InputEvent.SHIFT_DOWN_MASK));
        fileMenu.add(saveProjectAsMenuItem);

        fileMenu.addSeparator();

        exportPanelsMenuItem = new JMenu("Export Plots to PNG");
        addExportWindowSubMenus();
        fileMenu.add(exportPanelsMenuItem);

        exportSceMenuItem = new JMenuItem("Export Scenarios to CSV");
        exportSceMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // An IOException from the export is printed and shown to the user; cancelling
                    // the chooser writes nothing.
                    exportScenariosAction();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    showFileError("The scenarios could not be exported", ex);
                }
            }
        });
        fileMenu.add(exportSceMenuItem);

        fileMenu.addSeparator();

        JMenuItem exitMenuItem = new JMenuItem("Exit");
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

    }

    /**
     * Suggests the file name "Scenarios-" followed by Util.getCurrentDateTime() and ".csv".
     * Cancelling does nothing. An IOException from exportScenarios passes to the caller, which
     * reports it through showFileError.
     */
    void exportScenariosAction() throws IOException {
        final JFileChooser chooser = new JFileChooser(new File(""));
        File f = new File("Scenarios-" + Util.getCurrentDateTime() + ".csv");
        chooser.setSelectedFile(f);
        int response = chooser.showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            FileHandler.exportScenarios(file);
        }
    }

    private void addEditMenu(JMenuBar menuBar) {

        editMenu = new JMenu("Edit");

        JMenuItem deleteAllSceMenuItem = new JMenuItem("Delete all Scenarios");
        // The icon path is relative to the working directory.
        deleteAllSceMenuItem.setIcon(new ImageIcon("images/delete.png"));
        deleteAllSceMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scenariosPanel.removeAllScenarios();
            }
        });
        editMenu.add(deleteAllSceMenuItem);

        editMenu.addSeparator();

        JMenuItem preferencesMenuItem = new JMenuItem("Preferences");
        preferencesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a new Preferences window; no reference is kept.
                Preferences preferences = new Preferences();
                preferences.run();
            }
        });
        editMenu.add(preferencesMenuItem);

        menuBar.add(editMenu);

    }

    private void addWindowMenu(JMenuBar menuBar) {

        windowMenu = new JMenu("Window");

        overviewWinMenuItem = new JCheckBoxMenuItem("Constraint");
        overviewWinMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A fresh west manager is built only when the content count is zero. Otherwise the
                // tick just changes the layout and reuses the existing content.
                if (overviewWinMenuItem.isSelected() && westToolWindowManager.getContentManager().getContentCount() == 0) {
                    initWestToolWindowManager();
                }
                overviewWinMenuItem.setSelected(overviewWinMenuItem.isSelected());
                setSubPanelVisibility();
            }
        });
        // All three views start ticked, so the first loaded layout shows Constraint, Contours and
        // Trade-offs together.
        overviewWinMenuItem.setSelected(true);
        windowMenu.add(overviewWinMenuItem);

        cplomWinMenuItem = new JCheckBoxMenuItem("Contours");
        cplomWinMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same rebuild rule as Constraint, applied to the east manager.
                if (cplomWinMenuItem.isSelected() && eastToolWindowManager.getContentManager().getContentCount() == 0) {
                    initEastToolWindowManager();
                }
                cplomWinMenuItem.setSelected(cplomWinMenuItem.isSelected());
                setSubPanelVisibility();
            }
        });
        cplomWinMenuItem.setSelected(true);
        windowMenu.add(cplomWinMenuItem);

        tradeoffsWinMenuItem = new JCheckBoxMenuItem("Trade-offs");

        tradeoffsWinMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same rebuild rule, applied to the south manager.
                if (tradeoffsWinMenuItem.isSelected()
                        && southToolWindowManager.getContentManager().getContentCount() == 0) {
                    initSouthToolWindowManager();
                }
                tradeoffsWinMenuItem.setSelected(tradeoffsWinMenuItem.isSelected());
                setSubPanelVisibility();
            }
        });
        tradeoffsWinMenuItem.setSelected(true);

        windowMenu.add(tradeoffsWinMenuItem);

        visualRefLineWinMenuItem = new JCheckBoxMenuItem("Visual Reference Lines");
        visualRefLineWinMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ticking opens a new dialog each time. Clearing the box closes it and drops the
                // reference. closeVisualRefLineDialog does the same from the dialog's side and
                // clears the box so that the two stay matched.
                if (visualRefLineWinMenuItem.isSelected()) {
                    visualRefLineDialog = new VisualRefLineDialog();
                    visualRefLineDialog.run();
                } else {
                    visualRefLineDialog.close();
                    visualRefLineDialog = null;
                }
            }
        });
        visualRefLineWinMenuItem.setSelected(false);
        windowMenu.add(visualRefLineWinMenuItem);

        JMenuItem scenarioDetailsMenuItem = new JMenuItem("Scenario Details");
        scenarioDetailsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens a new dialog on every click; it is not tracked in a field.
                new ScenarioDetailsDialog().run();
            }
        });
        windowMenu.add(scenarioDetailsMenuItem);

        menuBar.add(windowMenu);

    }

    /**
     * The menu stays empty until addIndicatorsToIndicatorMenu fills it after data is loaded.
     */
    private void addIndicatorMenu(JMenuBar menuBar) {

        indicatorMenu = new JMenu("Indicators");
        menuBar.add(indicatorMenu);

    }

    /**
     * Adds one ticked check box per Session indicator, in rank order, to both the menu and
     * indicatorCheckBoxMenuItems, so list index equals rank. It must run after Session holds the
     * data.
     */
    private void addIndicatorsToIndicatorMenu() {
        for (int i = 0; i < Session.getIndicatorNum(); i++) {
            // Captured as final so that each listener changes its own indicator.
            final Indicator ithIndicator = Session.getIndicator(i);

            final JCheckBoxMenuItem indMenuItem = new JCheckBoxMenuItem(ithIndicator.getName());
            indMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Writes the box state into the Indicator first. updateIndicatorVisibility
                    // then pushes that state to every view and sets this same box again.
                    ithIndicator.setVisible(indMenuItem.isSelected());
                    updateIndicatorVisibility();
                }
            });
            indMenuItem.setSelected(true);
            indicatorCheckBoxMenuItems.add(indMenuItem);
            indicatorMenu.add(indMenuItem);
        }
    }

    /**
     * Builds the Help menu. Each link item passes a fixed URI to FileHandler.openURI; a malformed
     * URI is only printed.
     */
    private void addHelpMenu(JMenuBar menuBar) {
        helpMenu = new JMenu("Help");

        JMenuItem aboutMenuItem = new JMenuItem("About Ralvalor");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click opens a new About window.
                About about = new About();
                about.run();
            }
        });
        helpMenu.add(aboutMenuItem);

        helpMenu.addSeparator();

        JMenuItem contactMenuItem = new JMenuItem("Contact Support Team");
        contactMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    FileHandler.openURI(new URI("http://support.example/contact.html"));
                } catch (URISyntaxException ex) {
                    ex.printStackTrace();
                }
            }
        });
        helpMenu.add(contactMenuItem);

        helpMenu.addSeparator();

        JMenuItem onlineDocMenuItem = new JMenuItem("Online Documentation");
        onlineDocMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    FileHandler.openURI(new URI("http://support.example/documentation.html"));
                } catch (URISyntaxException ex) {
                    ex.printStackTrace();
                }
            }
        });
        helpMenu.add(onlineDocMenuItem);

        menuBar.add(helpMenu);

    }

    /**
     * Runs on the event thread once Session holds the data; openWithProgressBar calls it for data
     * files and main calls it for a command-line file. Menus are filled and enabled before
     * setSubPanelVisibility, so the panels become visible. Then each panel builds its widgets from
     * Session.
     */
    public void openFilePostActions() {
        addIndicatorsToIndicatorMenu();
        setEnabledMenus(true);
        setSubPanelVisibility();
        overviewPanel.addMngOptionDualSliders();
        overviewPanel.createIndPanelLayouts();
        overviewPanel.createIndSubPanels();
        overviewPanel.addIndicatorGUIs();
        overviewPanel.repaint();
        cplomPanel.createLabels();
        cplomPanel.createPlotPanels();
        cplomPanel.addGUI();
        cplomPanel.addPopupMenuItems();
        cplomPanel.repaint();
        tradeoffsPanel.addSortByIndComboBox();
        tradeoffsPanel.setUncertaintyComboBoxSelected();
        tradeoffsPanel.createIndicatorPlots();
        tradeoffsPanel.addPlots();
        optionsIndicatorsPanel.addIndicatorCheckBoxes();
        tradeoffsIndicatorsPanel.addIndicatorCheckBoxes();
    }

    /**
     * Reads files/recentlyOpened.txt, relative to the working directory, one path per line, into
     * menu items that open the path as data. A missing or unreadable file is logged at SEVERE and
     * the submenu stays empty. It runs once at startup, so a path added during this run appears
     * only on the next start.
     */
    private void addOpenRecentDataSubMenu() {
        new ProgressBar();

        try {
            BufferedReader br = new BufferedReader(new FileReader(new File("files/recentlyOpened.txt")));
            String filePath = br.readLine();
            while (filePath != null) {
                // A final copy of the loop variable, for the listener to capture.
                final String finalFilePath = filePath;
                JMenuItem recentlyFileMenu = new JMenuItem();
                recentlyFileMenu.setText(filePath);
                recentlyFileMenu.setName(filePath);
                recentlyFileMenu.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Opens the file the same way as Open Data, including moving it to the top
                        // of the recent list.
                        openWithProgressBar(new File(finalFilePath), 1);
                    }
                });
                openRecentDataMenu.add(recentlyFileMenu);
                filePath = br.readLine();
            }
            br.close();
        } catch (IOException ex) {
            Logger.getLogger(Ralvalor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Rewrites the list with newPath first, followed by the old lines minus any exact match, so a
     * reopened path moves to the top. For example, the lines "a", "b", "c" with newPath "b" become
     * "b", "a", "c". If the file cannot be opened for reading, nothing is written and the error is
     * logged.
     */
    private void updateRecentlyOpenedFile(String newPath) {
        try {
            List<String> dataFilePathes = new ArrayList<>();
            dataFilePathes.add(newPath);
            File f = new File("files/recentlyOpened.txt");
            BufferedReader br = new BufferedReader(new FileReader(f));

            String filePath = br.readLine();
            while (filePath != null) {
                if (!filePath.equals(newPath)) {
                    dataFilePathes.add(filePath);
                }
                filePath = br.readLine();
            }
            br.close();
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            for (String s :  dataFilePathes) {
                bw.write(s + "\n");
            }
            bw.close();
        } catch (IOException ex) {
            Logger.getLogger(Ralvalor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The project is taken from createProject before the chooser opens, so it holds the state from
     * when the menu item was chosen. The chooser starts from path and suggests fileName plus
     * ".vism". A failed write is logged and shown, and saveProjectPath stays unchanged.
     */
    private void saveProjectAction(String path, String fileName) {
        Project project = ProjectHandler.createProject();
        final JFileChooser chooser = new JFileChooser(new File(path));
        File f = new File(fileName + ".vism");
        chooser.setSelectedFile(f);
        int response = chooser.showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            try {
                FileHandler.saveProject(project, file.getPath());
                // Only the first successful save sets the path that plain Save reuses.
                if (saveProjectPath == null) {
                    saveProjectPath = file.getPath();
                }
            } catch (IOException ex) {
                Logger.getLogger(Ralvalor.class.getName()).log(Level.SEVERE, null, ex);
                showFileError("The project could not be saved", ex);
            }
        }
    }

    private void addExportWindowSubMenus() {

        JMenuItem exportCplom = new JMenuItem("Export Contour Plots");
        exportCplom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exports the whole cplomPanel, suggested as "Contour-Plots-" followed by the date
                // and time and ".png".
                exportWindowAction("", "Contour-Plots", cplomPanel);
            }
        });
        exportPanelsMenuItem.add(exportCplom);

        JMenuItem exportTradeOffs = new JMenuItem("Export Trade-offs Plots");
        exportTradeOffs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exports tradeoffsPanel the same way, under the prefix "Trade-offs-plots".
                exportWindowAction("", "Trade-offs-plots", tradeoffsPanel);
            }
        });
        exportPanelsMenuItem.add(exportTradeOffs);

    }

    /**
     * Suggests fileName followed by "-", the current date and time from Util, and ".png", then
     * writes the given panel with FileHandler.saveDiagrams. Cancelling writes nothing; a failure
     * is logged at SEVERE and shown to the user.
     */
    private void exportWindowAction(String path, String fileName, JPanel panel) {
        final JFileChooser chooser = new JFileChooser(new File(path));
        File f = new File(fileName + "-" + Util.getCurrentDateTime() + ".png");
        chooser.setSelectedFile(f);
        int response = chooser.showSaveDialog(null);
        if (response == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            try {
                FileHandler.saveDiagrams(file, panel);
            } catch (IOException ex) {
                Logger.getLogger(Ralvalor.class.getName()).log(Level.SEVERE, null, ex);
                showFileError("The plots could not be exported", ex);
            }
        }
    }

    /**
     * Tells the user that writing a file failed, and why.
     */
    void showFileError(String text, IOException ex) {
        // Joins the caller's text and the exception message with ": ". If the exception has no
        // message, Java string joining inserts the text "null".
        JOptionPane.showMessageDialog(frame, text + ": " + ex.getMessage(), "File Error",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * For the default 1440 by 900 frame, the horizontal divider starts at 900 × 0.65 = 585 px and
     * the vertical one at 1440 × 0.35 = 504 px. Both dividers are 4 px wide, have no one-touch
     * buttons, and relayout continuously while dragged.
     */
    protected void initSplitPane() {
        splitHorizontal = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitHorizontal.setBorder(BorderFactory.createEmptyBorder());
        splitHorizontal.setOneTouchExpandable(false);
        splitHorizontal.setDividerSize(4);
        splitHorizontal.setContinuousLayout(true);
        splitHorizontal.setDividerLocation((int) (frame.getHeight() * 0.65));
        northPanel = new JPanel(new BorderLayout());
        splitHorizontal.setTopComponent(northPanel);
        southPanel = new JPanel(new BorderLayout());
        splitHorizontal.setBottomComponent(southPanel);
        Container frameContainer = frame.getContentPane();
        // Replaces the TableLayout from initComponents; the split pane then fills the whole
        // content pane.
        frameContainer.setLayout(new BorderLayout());
        frameContainer.add(splitHorizontal, BorderLayout.CENTER);

        splitVertical = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitVertical.setBorder(BorderFactory.createEmptyBorder());
        splitVertical.setOneTouchExpandable(false);
        splitVertical.setDividerSize(4);
        splitVertical.setContinuousLayout(true);
        splitVertical.setDividerLocation((int) (frame.getWidth() * 0.35));
        eastPanel = new JPanel(new BorderLayout());
        splitVertical.setRightComponent(eastPanel);
        westPanel = new JPanel(new BorderLayout());
        splitVertical.setLeftComponent(westPanel);
        northPanel.add(splitVertical, BorderLayout.CENTER);
    }

    /**
     * The west manager registers no side tool windows, only the Constraint content.
     */
    protected void initWestToolWindowManager() {
        MyDoggyToolWindowManager myDoggyToolWindowManager = new MyDoggyToolWindowManager();
        westToolWindowManager = myDoggyToolWindowManager;
        initWestContentManager();
        westPanel.add(myDoggyToolWindowManager);
    }

    /**
     * Registers Indicators and Options on the right edge, configures them, makes them available
     * and then adds the Contours content. start() depends on the ids "Indicators" and "Options" to
     * hide them.
     */
    protected void initEastToolWindowManager() {
        MyDoggyToolWindowManager myDoggyToolWindowManager = new MyDoggyToolWindowManager();
        eastToolWindowManager = myDoggyToolWindowManager;
        eastToolWindowManager.registerToolWindow("Indicators", "Indicators", null, optionsIndicatorsPanel, ToolWindowAnchor.RIGHT);
        eastToolWindowManager.registerToolWindow("Options", "Options", null, optionsPanel, ToolWindowAnchor.RIGHT);
        setupEastTool();
        // Marks every registered tool window available; start() then hides the two by id.
        for (ToolWindow window : eastToolWindowManager.getToolWindows()) {
            window.setAvailable(true);
        }
        initEastContentManager();
        eastPanel.add(myDoggyToolWindowManager);
    }

    protected void initSouthToolWindowManager() {
        MyDoggyToolWindowManager myDoggyToolWindowManager = new MyDoggyToolWindowManager();
        southToolWindowManager = myDoggyToolWindowManager;
        // Uses the same id "Indicators" as the east manager. The ids are looked up per manager, so
        // the two do not clash.
        southToolWindowManager.registerToolWindow("Indicators", "Indicators", null, tradeoffsIndicatorsPanel, ToolWindowAnchor.RIGHT);
        southToolWindowManager.registerToolWindow("Scenarios", "Scenarios", null, scenariosPanel, ToolWindowAnchor.RIGHT);
        setupSouthTool();
        for (ToolWindow window : southToolWindowManager.getToolWindows()) {
            window.setAvailable(true);
        }
        initSouthContentManager();
        southPanel.add(myDoggyToolWindowManager);
    }

    /**
     * Applies the shared docked-only settings to both east tool windows.
     */
    protected void setupEastTool() {
        ToolWindow optionsTool = eastToolWindowManager.getToolWindow("Options");
        toolWindowSetup(optionsTool);
        ToolWindow indTool = eastToolWindowManager.getToolWindow("Indicators");
        toolWindowSetup(indTool);
    }

    /**
     * Applies the same settings to both south tool windows.
     */
    protected void setupSouthTool() {
        ToolWindow scenariosTool = southToolWindowManager.getToolWindow("Scenarios");
        toolWindowSetup(scenariosTool);
        ToolWindow indTool = southToolWindowManager.getToolWindow("Indicators");
        toolWindowSetup(indTool);
    }

    /**
     * Docked windows show a preview after 1500 ms at 0.4 transparency, with a dock length of 300
     * px. Sliding and floating modes are turned off, so these windows cannot be slid out or
     * floated.
     */
    private void toolWindowSetup(ToolWindow toolWindow) {
        DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor) toolWindow
                .getTypeDescriptor(ToolWindowType.DOCKED);
        dockedTypeDescriptor.setPreviewEnabled(true);
        dockedTypeDescriptor.setPreviewDelay(1500);
        dockedTypeDescriptor.setPreviewTransparentRatio(0.4f);
        dockedTypeDescriptor.setDockLength(300);
        dockedTypeDescriptor.setPopupMenuEnabled(true);

        SlidingTypeDescriptor slidingTypeDescriptor = (SlidingTypeDescriptor) toolWindow
                .getTypeDescriptor(ToolWindowType.SLIDING);
        slidingTypeDescriptor.setEnabled(false);

        FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow
                .getTypeDescriptor(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setEnabled(false);
    }

    /**
     * The id "Constraint" is also the tab title. setupWestContentManagerUI reads getContent(0), so
     * this content has to be the first one added to this manager.
     */
    protected void initWestContentManager() {
        ContentManager contentManager = westToolWindowManager.getContentManager();
        Content content = contentManager.addContent("Constraint", "Constraint", null, overviewPanel);
        content.setToolTipText("Overview of Management Options and Indicators");
        setupWestContentManagerUI();
    }

    /**
     * Adds the Contours content to the east manager; setupEastContentManagerUI relies on it being
     * content 0.
     */
    protected void initEastContentManager() {
        ContentManager contentManager = eastToolWindowManager.getContentManager();
        Content content = contentManager.addContent("Contours", "Contours", null, cplomPanel);
        content.setToolTipText("Contour Plot Matrix of Indicators");
        setupEastContentManagerUI();
    }

    /**
     * Adds the Trade-offs content to the south manager; setupSouthContentManagerUI relies on it
     * being content 0.
     */
    protected void initSouthContentManager() {
        ContentManager contentManager = southToolWindowManager.getContentManager();
        Content content = contentManager.addContent("Trade-offs", "Trade-offs", null, tradeoffsPanel);
        content.setToolTipText("Trade-offs");
        setupSouthContentManagerUI();
    }

    /**
     * Shows the tab always at the top, turns a remove request into unticking the Window item, and
     * sizes the dialog when the tab is detached. Returning false from contentUIRemoving keeps the
     * content in place; only the panel is hidden through setSubPanelVisibility.
     */
    protected void setupWestContentManagerUI() {
        TabbedContentManagerUI contentManagerUI = (TabbedContentManagerUI) westToolWindowManager.getContentManager()
                .getContentManagerUI();
        contentManagerUI.setShowAlwaysTab(true);
        contentManagerUI.setTabPlacement(TabbedContentManagerUI.TabPlacement.TOP);
        contentManagerUI.addContentManagerUIListener(new ContentManagerUIListener() {
            public boolean contentUIRemoving(ContentManagerUIEvent event) {
                overviewWinMenuItem.setSelected(false);
                setSubPanelVisibility();
                return false;
            }

            public void contentUIDetached(ContentManagerUIEvent event) {
                // Once Constraint is detached, the west side collapses to zero width and Contours
                // takes the full top width.
                splitVertical.setDividerLocation(0);
            }
        });

        TabbedContentUI contentUI = (TabbedContentUI) westToolWindowManager.getContentManager().getContent(0)
                .getContentUI();
        contentUI.setCloseable(false);
        // Detaching is the only window action left enabled. Close and minimize are off.
        contentUI.setDetachable(true);
        contentUI.setMinimizable(false);
        contentUI.setTransparentMode(true);
        contentUI.setTransparentRatio(0.7f);
        contentUI.setTransparentDelay(1000);

        final Content content = westToolWindowManager.getContentManager().getContent(0);
        content.addPropertyChangeListener("detached", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // true means the tab was just detached: walk up from the panel to its
                // ContentDialog and give it the full tool size in the top left corner. false means
                // it came back, so the divider returns to 35 percent of the frame width.
                if (propertyChangeEvent.getNewValue().equals(Boolean.TRUE)) {
                    Container container = content.getComponent().getParent();
                    while (!(container instanceof ContentDialog)) {
                        container = container.getParent();
                    }
                    ContentDialog dialog = (ContentDialog) container;
                    dialog.setLocation(0, 0);
                    dialog.setSize(getToolDimension());
                } else {
                    splitVertical.setDividerLocation((int) (frame.getWidth() * 0.35));
                }
            }
        });
    }

    protected void setupEastContentManagerUI() {
        TabbedContentManagerUI contentManagerUI = (TabbedContentManagerUI) eastToolWindowManager.getContentManager()
                .getContentManagerUI();
        contentManagerUI.setShowAlwaysTab(true);
        contentManagerUI.setTabPlacement(TabbedContentManagerUI.TabPlacement.TOP);
        // Same pattern as the west view, for Contours.
        contentManagerUI.addContentManagerUIListener(new ContentManagerUIListener() {
            public boolean contentUIRemoving(ContentManagerUIEvent event) {
                cplomWinMenuItem.setSelected(false);
                setSubPanelVisibility();
                return false;
            }

            public void contentUIDetached(ContentManagerUIEvent event) {
                // Once Contours is detached, the divider moves to the full frame width and
                // Constraint fills the top half.
                splitVertical.setDividerLocation(frame.getWidth());
            }
        });

        TabbedContentUI contentUI = (TabbedContentUI) eastToolWindowManager.getContentManager().getContent(0)
                .getContentUI();
        contentUI.setCloseable(false);
        contentUI.setDetachable(true);
        contentUI.setMinimizable(false);
        contentUI.setTransparentMode(true);
        contentUI.setTransparentRatio(0.7f);
        contentUI.setTransparentDelay(1000);

        final Content content = eastToolWindowManager.getContentManager().getContent(0);
        content.addPropertyChangeListener("detached", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                if (propertyChangeEvent.getNewValue().equals(Boolean.TRUE)) {
                    Container container = content.getComponent().getParent();
                    while (!(container instanceof ContentDialog)) {
                        container = container.getParent();
                    }
                    ContentDialog dialog = (ContentDialog) container;
                    dialog.setLocation(0, 0);
                    dialog.setSize(getToolDimension());
                } else {
                    // When Contours reattaches, the divider returns to 35 percent of the frame
                    // width, as it does for Constraint.
                    splitVertical.setDividerLocation((int) (frame.getWidth() * 0.35));
                }
            }
        });
    }

    protected void setupSouthContentManagerUI() {
        TabbedContentManagerUI tabbedContentManagerUI = (TabbedContentManagerUI) southToolWindowManager
                .getContentManager().getContentManagerUI();
        tabbedContentManagerUI.setShowAlwaysTab(true);
        tabbedContentManagerUI.setTabPlacement(TabbedContentManagerUI.TabPlacement.TOP);
        // Same pattern for Trade-offs, plus tracking of the detached dialog.
        tabbedContentManagerUI.addContentManagerUIListener(new ContentManagerUIListener() {
            public boolean contentUIRemoving(ContentManagerUIEvent event) {
                tradeoffsWinMenuItem.setSelected(false);
                setSubPanelVisibility();
                return false;
            }

            public void contentUIDetached(ContentManagerUIEvent event) {
                // Once Trade-offs is detached, the divider moves to the full frame height and the
                // top half fills the window.
                splitHorizontal.setDividerLocation(frame.getHeight());
            }
        });
        TabbedContentUI contentUI = (TabbedContentUI) southToolWindowManager.getContentManager().getContent(0)
                .getContentUI();
        contentUI.setCloseable(false);
        contentUI.setDetachable(true);
        contentUI.setMinimizable(false);
        contentUI.setTransparentMode(true);
        contentUI.setTransparentRatio(0.7f);
        contentUI.setTransparentDelay(1000);
        final Content content = southToolWindowManager.getContentManager().getContent(0);
        content.addPropertyChangeListener("detached", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                if (propertyChangeEvent.getNewValue().equals(Boolean.TRUE)) {
                    Container container = content.getComponent().getParent();
                    while (!(container instanceof ContentDialog)) {
                        container = container.getParent();
                    }
                    // Kept so that repaintTradeoffsPanel can repaint the detached dialog; cleared
                    // again when the tab comes back.
                    tradeoffsContentDialog = (ContentDialog) container;
                    tradeoffsContentDialog.setLocation(0, 0);
                    tradeoffsContentDialog.setSize(getToolDimension());
                } else {
                    splitHorizontal.setDividerLocation((int) (frame.getHeight() * 0.65));
                    tradeoffsContentDialog = null;
                }
                // Runs after both detach and reattach, so the plots are rebuilt for the new
                // container size.
                tradeoffsPanel.addPlots();
            }

        });
    }

    /**
     * With no data loaded, all four panels are hidden and the dividers stay where they are.
     * Otherwise the three Window boxes pick one of eight layouts, given as fractions of the frame
     * width and height. For example, all three ticked on a 1440 by 900 frame puts the vertical
     * divider at 504 px and the horizontal one at 585 px.
     */
    private void setSubPanelVisibility() {
        double verSplitPosition;
        double horSplitPosition;

        if (openMenuItem.isEnabled()) {
            northPanel.setVisible(false);
            westPanel.setVisible(false);
            eastPanel.setVisible(false);
            southPanel.setVisible(false);
        } else {
            northPanel.setVisible(true);
            westPanel.setVisible(true);
            eastPanel.setVisible(true);
            southPanel.setVisible(true);
            if (overviewWinMenuItem.isSelected()) {

                if (cplomWinMenuItem.isSelected()) {
                    if (tradeoffsWinMenuItem.isSelected()) {
                        verSplitPosition = 0.35;
                        horSplitPosition = 0.65;

                    } else {
                        // Trade-offs is off, so the horizontal divider goes to the full height and
                        // south is hidden.
                        verSplitPosition = 0.35;
                        horSplitPosition = 1;
                        southPanel.setVisible(false);
                    }
                } else {
                    if (tradeoffsWinMenuItem.isSelected()) {
                        // Contours is off, so Constraint takes the whole top width.
                        verSplitPosition = 1;
                        horSplitPosition = 0.65;
                        eastPanel.setVisible(false);

                    } else {
                        verSplitPosition = 1;
                        horSplitPosition = 1;
                        eastPanel.setVisible(false);
                        southPanel.setVisible(false);
                    }

                }
            } else {
                if (cplomWinMenuItem.isSelected()) {
                    if (tradeoffsWinMenuItem.isSelected()) {
                        // Constraint is off, so the vertical divider goes to 0 and Contours takes
                        // the whole top width.
                        verSplitPosition = 0;
                        horSplitPosition = 0.65;
                        westPanel.setVisible(false);
                    } else {

                        verSplitPosition = 0;
                        horSplitPosition = 1;
                        westPanel.setVisible(false);
                        southPanel.setVisible(false);
                    }

                } else {
                    // With Constraint and Contours both off, the whole top half is hidden and the
                    // horizontal divider goes to 0, giving Trade-offs the full height. The
                    // vertical fraction matters only because the shared code below sets it. With
                    // all three off, the window shows nothing below the menu bar.
                    if (tradeoffsWinMenuItem.isSelected()) {
                        verSplitPosition = 1;
                        horSplitPosition = 0;
                        northPanel.setVisible(false);

                    } else {
                        verSplitPosition = 1;
                        horSplitPosition = 0;
                        northPanel.setVisible(false);
                        southPanel.setVisible(false);

                    }

                }
            }
            // The int cast drops the fraction: 0.65 × 901 = 585.65 gives 585.
            splitVertical.setDividerLocation((int) (frame.getWidth() * verSplitPosition));
            splitHorizontal.setDividerLocation((int) (frame.getHeight() * horSplitPosition));

        }
    }

    /**
     * Called from outside this class. It closes the dialog and clears the Window box so the box
     * matches the dialog again.
     */
    public void closeVisualRefLineDialog() {
        visualRefLineDialog.close();
        visualRefLineDialog = null;
        visualRefLineWinMenuItem.setSelected(false);
    }

    public void setPreferences() {
        System.out.println("preferences set!");
    }

    /**
     * Creates the instance on the first call if main has not. It does not call run, so an instance
     * created here has no frame or panels until run is called and its queued task has executed.
     */
    public static Ralvalor getRalvalorInstance() {
        if (ralvalorInstance == null) {
            ralvalorInstance = new Ralvalor();
        }
        return ralvalorInstance;
    }

    /**
     * true shows the Trade-offs view; false hides it and hands its height to the top half.
     */
    public void haveScenarios(boolean have) {
        tradeoffsWinMenuItem.setSelected(have);
        setSubPanelVisibility();
    }

    public CplomPanel getCplomPanel() {
        return cplomPanel;
    }

    public OverviewPanel getOverviewPanel() {
        return overviewPanel;
    }

    public ScenariosPanel getScenarioPanel() {
        return scenariosPanel;
    }

    public TradeoffsPanel getTradeoffsPanel() {
        return tradeoffsPanel;
    }

    public IndicatorsPanel getTradeoffsIndicatorsPanel() {
        return tradeoffsIndicatorsPanel;
    }

    /**
     * Repaints the panel itself and then every GUI inside it.
     */
    public void repaintCplomPanel() {
        cplomPanel.repaint();
        cplomPanel.repaintAllGUIs();
    }

    public void repaintOptionsPanel() {
        optionsPanel.repaint();
    }

    public void repaintOverviewPanel() {
        overviewPanel.repaint();
    }

    /**
     * When attached, repainting southPanel is enough. When detached, the dialog is repainted, and
     * if tradeoffsPanel asks for it, the dialog is shrunk by one pixel and restored. For example,
     * 1440 by 900 becomes 1439 by 900 and then 1440 by 900 again. The two size changes make Swing
     * lay the dialog out again at the same final size.
     */
    public void repaintTradeoffsPanel() {
        if (tradeoffsContentDialog == null) {
            southPanel.repaint();
        } else {
            tradeoffsContentDialog.repaint();
            if (tradeoffsPanel.needsRepaintingInMax()) {
                int width = tradeoffsContentDialog.getWidth();
                int height = tradeoffsContentDialog.getHeight();
                tradeoffsContentDialog.setSize(width - 1, height);
                tradeoffsContentDialog.setSize(width, height);
            }
        }
    }

    /**
     * Shows the Trade-offs view in the layout.
     */
    public void setTradeoffsWinMenuItemSelected() {
        tradeoffsWinMenuItem.setSelected(true);
        setSubPanelVisibility();
    }

    /**
     * Each indicator's visible flag, by rank, goes to its contour plot, the matching Contours
     * popup entry, both IndicatorsPanels and the Indicators menu box. Then the layout and all
     * plots are refreshed. indicatorCheckBoxMenuItems must already hold one item per indicator, so
     * this may run only after openFilePostActions.
     */
    public void updateIndicatorVisibility() {

        for (int rank = 0; rank < Session.getIndicatorNum(); rank++) {
            boolean visible = Session.getIndicator(rank).isVisible();
            cplomPanel.setContourPlotVisible(rank, visible);
            // The popup entry is the inverse: it is shown exactly when the plot is hidden.
            cplomPanel.setPlotMenuItemVisible(rank, !visible);
            optionsIndicatorsPanel.setIndicatorCBoxSelected(rank, visible);
            // The change notice runs per indicator, right after each box is set.
            optionsIndicatorsPanel.indicatorCBoxSelectedChanged();
            tradeoffsIndicatorsPanel.setIndicatorCBoxSelected(rank, visible);
            tradeoffsIndicatorsPanel.indicatorCBoxSelectedChanged();
            indicatorCheckBoxMenuItems.get(rank).setSelected(visible);
        }

        cplomPanel.repaintPanelLayout();
        updatePlots();
    }

    /**
     * A plot added here is repainted by every later updatePlots until it is removed.
     */
    public void addScatterPlot(ScatterPlot scatterPlot) {
        scatterPlotList.add(scatterPlot);
    }

    public void removeScatterPlot(ScatterPlot scatterPlot) {
        scatterPlotList.remove(scatterPlot);
    }

    /**
     * Shows the wait cursor around the refresh. repaint calls only queue painting, so the cursor
     * mainly covers the direct work such as repaintAllGUIs and tradeoffsPanel.addPlots.
     */
    public void updatePlots() {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        cplomPanel.repaintAllGUIs();
        overviewPanel.repaint();
        scenariosPanel.repaint();
        tradeoffsPanel.addPlots();
        southPanel.repaint();
        // Repaints every registered scatter plot in the order it was added.
        for (ScatterPlot sp : scatterPlotList) {
            sp.repaint();
        }
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Starts the GUI. If a path is given as the first argument, it loads that file and then moves
     * and clicks the real mouse pointer with a Robot. Any further arguments are ignored.
     */
    public static void main(String[] args) {
        // Makes the Metal look and feel use plain fonts instead of bold ones.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        // Assigned before run() so that getRalvalorInstance, called from the window listener and
        // from main, returns this same object.
        ralvalorInstance = new Ralvalor();
        try {
            // Returns at once; setUp and start run later on the event thread.
            ralvalorInstance.run();
            if (args.length > 0) {
                System.out.println("hello! :)");
                System.out.println("Opening file located at " + args[0]);

                long openStart = System.currentTimeMillis();
                File f = new File(args[0]);
                // Waits until the event thread has run setUp and start, queued by run(), before the
                // data is read and openFilePostActions touches the panels.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
                // Unlike Open Data, this reads on the main thread with no progress bar and without
                // adding the file to the recent list. An exception reaches the outer catch and is
                // only printed.
                FileHandler.readDataFile(f);
                // The views are built on the event thread.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        getRalvalorInstance().openFilePostActions();
                    }
                });
                long openEnd = System.currentTimeMillis();
                // The elapsed time also includes the wait for setUp and start above.
                System.out.println("Took " + (openEnd - openStart) + " ms to open and load");

                System.out.println("Waiting for 5000 ms");
                // This is Ralvalor.sleep, which ignores interruption.
                sleep(5000);

                // Moves the real on-screen pointer. The frame sits at 0,0, so screen and frame
                // coordinates match.
                Robot robot = new Robot();
                int mouseStartX = 520;
                int mouseStartY = 140;
                System.out.println("Moving the cursor from <" + (mouseStartX) + ", " + (mouseStartY) + "> to <"
                        + (mouseStartX + 100) + ", " + (mouseStartY + 50) + ">");
                robot.mouseMove(mouseStartX, mouseStartY);
                // 51 moves, 2 px right and 1 px down every 30 ms: from (520, 140) at i = 0 to
                // (620, 190) at i = 50, in about 1.5 s.
                for (int i = 0; i <= 50; i++) {
                    sleep(30);
                    int mouseX = mouseStartX + (2) * i;
                    int mouseY = mouseStartY + (1) * i;
                    robot.mouseMove(mouseX, mouseY);
                }
                System.out.println("Waiting for 5000 ms");

                sleep(5000);
                // Five clicks moving back toward the start: i = 5 at (620, 190), i = 4 at (600,
                // 180), down to i = 1 at (540, 150). Each comes 400 ms after the move, which
                // itself comes 400 ms after the last click.
                for (int i = 5; i > 0; i--) {
                    sleep(400);
                    int mouseX = mouseStartX + 20 * i;
                    int mouseY = mouseStartY + 10 * i;
                    robot.mouseMove(mouseX, mouseY);
                    sleep(400);
                    // Presses and releases the left mouse button at the current pointer position.
                    robot.mousePress(InputEvent.BUTTON1_MASK);
                    robot.mouseRelease(InputEvent.BUTTON1_MASK);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fixed 1440 by 900 size, whatever the screen size. It sizes the frame and every detached
     * dialog.
     */
    public Dimension getToolDimension() {
        return new Dimension(1440, 900);
    }

    /**
     * Pauses the calling thread. An interrupt ends the pause early and is swallowed; Thread.sleep
     * clears the interrupt flag when it throws, so the caller cannot see it.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
