package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import ralvalor.component.DualSlider;
import ralvalor.component.IndicatorSlider;
import ralvalor.component.MonoSlider;
import ralvalor.data.Indicator;
import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.plot.HistogramPlot;
import ralvalor.plot.IndicatorOverviewPlot;
import ralvalor.plot.ProbabilityPlot;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * The Constraint view: a range slider per management option, and per indicator a histogram with
 * its constraint slider and a probability plot with its probability slider.
 * <br>The sliders and titles are brought up to date with the model whenever the panel paints.
 *
 */
public class OverviewPanel extends JPanel {
	
	private static int densityFunc = 0; // 0 for PDF, 1 for CDF
	
	private final int sliderWidth = 300;
	private final int sliderHeight = 20;
	
	private JPanel mngOptionsPanel; // holds the management option sliders
	private JPanel indicatorsPanel; // holds one sub-panel per indicator
	
	private List<DualSlider> dualSliders = new ArrayList<DualSlider>();
	private List<JPanel> indSubPanels = new ArrayList<JPanel>();
	private List<JLabel> indTitleLabels = new ArrayList<JLabel>();
	private List<IndicatorSlider> indicatorSliders = new ArrayList<IndicatorSlider>();
	private List<ProbabilityPlot> probabilityPlots = new ArrayList<ProbabilityPlot>();
	private List<Double> countedConstraints = new ArrayList<Double>(); // constraint each plot counted against
	private List<MonoSlider> probabilitySliders = new ArrayList<MonoSlider>();
	
	OverviewPanel(){
		init();
	}
	
	/**
	 * Define the user interface components.
	 */
	protected void init() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBackground(Color.WHITE);
		// Rows: management options, the PDF / CDF choice, indicators.
		double[][] mainLayout = {
				{TableLayout.FILL},
				{TableLayout.PREFERRED, 25, TableLayout.PREFERRED}};
		mainPanel.setLayout(new TableLayout(mainLayout));
		
		mngOptionsPanel = new JPanel();
		mngOptionsPanel.setBackground(Color.WHITE);
		mainPanel.add(mngOptionsPanel, "0,0");
		
		mainPanel.add(createDensityFuncPanel(), "0,1");
		
		indicatorsPanel = new JPanel();
		indicatorsPanel.setBackground(Color.WHITE);
		mainPanel.add(indicatorsPanel, "0,2");
		
		setLayout(new BorderLayout());
		add(new JScrollPane(mainPanel));
	}
	
	/**
	 * The PDF / CDF choice of the histograms.
	 */
	private JPanel createDensityFuncPanel() {
		JPanel panel = new JPanel(new TableLayout(new double[][] {{10, 120, 70, 70, TableLayout.FILL}, {TableLayout.FILL}}));
		panel.setBackground(Constants.OVERVIEW_SEPARATION_BG_COLOR);
		panel.add(new JLabel("Histograms"), "1,0");
		ButtonGroup group = new ButtonGroup();
		String[] names = {"PDF", "CDF"};
		for (int i = 0; i < names.length; i++) {
			final int func = i;
			JRadioButton radioButton = new JRadioButton(names[i], densityFunc == i);
			radioButton.setOpaque(false);
			radioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					densityFunc = func;
					repaint();
				}
			});
			group.add(radioButton);
			panel.add(radioButton, (i + 2) + ",0");
		}
		return panel;
	}
	
	/**
	 * One row per management option: its name and a range slider over its constraints.
	 */
	public void addMngOptionDualSliders() {
		double[][] layout = new double[2][];
		layout[0] = new double[] {10, 120, TableLayout.FILL, 10};
		layout[1] = new double[Session.getMngOptionNum() + 1];
		layout[1][0] = 10;
		for (int i = 1; i < layout[1].length; i++) {
			layout[1][i] = 35;
		}
		mngOptionsPanel.setLayout(new TableLayout(layout));
		
		for (int i = 0; i < Session.getMngOptionNum(); i++) {
			final MngOption mngOption = Session.getMngOption(i);
			JLabel nameLabel = new JLabel(mngOption.getName());
			nameLabel.setFont(Constants.OVERVIEW_TITLE_FONT);
			nameLabel.setForeground(Constants.MAIN_COLOR);
			mngOptionsPanel.add(nameLabel, "1," + (i + 1));
			
			final DualSlider dualSlider = new DualSlider(mngOption.getMin(), mngOption.getMax(),
					mngOption.getMinConstraint(), mngOption.getMaxConstraint(), sliderWidth, sliderHeight);
			dualSlider.setMngOption(mngOption);
			ToolTipManager.sharedInstance().registerComponent(dualSlider);
			addSliderListener(dualSlider, new SliderListener() {
				protected void changed() {
					mngOption.setMinConstraint(dualSlider.getLowValue());
					mngOption.setMaxConstraint(dualSlider.getHighValue());
				}
			});
			dualSliders.add(dualSlider);
			mngOptionsPanel.add(dualSlider, "2," + (i + 1));
		}
	}
	
	/**
	 * One row per indicator, in Session order.
	 */
	public void createIndPanelLayouts() {
		double[][] layout = new double[2][];
		layout[0] = new double[] {TableLayout.FILL};
		layout[1] = new double[Session.getIndicatorNum()];
		for (int i = 0; i < layout[1].length; i++) {
			layout[1][i] = TableLayout.PREFERRED;
		}
		indicatorsPanel.setLayout(new TableLayout(layout));
	}
	
	/**
	 * Rows of a sub-panel: title, histogram, constraint slider, probability plot, probability
	 * slider.
	 */
	public void createIndSubPanels() {
		for (int i = 0; i < Session.getIndicatorNum(); i++) {
			JPanel subPanel = new JPanel();
			subPanel.setBackground(Color.WHITE);
			double[][] layout = {
					{10, TableLayout.FILL, 10},
					{25, 40, sliderHeight, 5, 30, sliderHeight, 10}};
			subPanel.setLayout(new TableLayout(layout));
			indSubPanels.add(subPanel);
			indicatorsPanel.add(subPanel, "0," + i);
		}
	}
	
	public void addIndicatorGUIs() {
		for (int i = 0; i < Session.getIndicatorNum(); i++) {
			final Indicator indicator = Session.getIndicator(i);
			JPanel subPanel = indSubPanels.get(i);
			
			JLabel titleLabel = new JLabel(getIndicatorTitle(indicator));
			titleLabel.setFont(Constants.OVERVIEW_TITLE_FONT);
			titleLabel.setForeground(Constants.MAIN_COLOR);
			indTitleLabels.add(titleLabel);
			subPanel.add(titleLabel, "1,0");
			
			IndicatorOverviewPlot overviewPlot = new IndicatorOverviewPlot(indicator);
			addHistogramListener(overviewPlot);
			subPanel.add(overviewPlot, "1,1");
			
			IndicatorSlider indicatorSlider = new IndicatorSlider(indicator.getMin(), indicator.getMax(),
					indicator.isMinBest(), sliderWidth, sliderHeight);
			indicatorSlider.setIndicator(indicator);
			// The slider sets the indicator's constraint itself.
			addSliderListener(indicatorSlider, new SliderListener() {
				protected void changed() {}
			});
			indicatorSliders.add(indicatorSlider);
			subPanel.add(indicatorSlider, "1,2");
			
			ProbabilityPlot probabilityPlot = new ProbabilityPlot(indicator);
			probabilityPlot.calcFullfilments();
			countedConstraints.add(indicator.getConstraintValue());
			addHistogramListener(probabilityPlot);
			probabilityPlots.add(probabilityPlot);
			subPanel.add(probabilityPlot, "1,4");
			
			final MonoSlider probabilitySlider = new MonoSlider(0, 1, false, sliderWidth, sliderHeight);
			addSliderListener(probabilitySlider, new SliderListener() {
				protected void changed() {
					indicator.setProbabilityValue(probabilitySlider.getValue());
				}
			});
			probabilitySliders.add(probabilitySlider);
			subPanel.add(probabilitySlider, "1,5");
		}
	}
	
	/**
	 * Name, unit and the current constraint, e.g. "Cost (Mio) &le; 12".
	 */
	private String getIndicatorTitle(Indicator indicator) {
		String title = indicator.getName();
		if (!indicator.getUnit().equals(Constants.NO_UNIT)) {
			title += " (" + indicator.getUnit() + ")";
		}
		String relation = indicator.isMinBest() ? Constants.LS_EQUAL : Constants.GR_EQUAL;
		return title + "  " + relation + " " + Util.format(indicator.getConstraintValue(), 2);
	}
	
	/**
	 * Brings the sliders, titles and probability plots up to date with the model's constraints,
	 * which a drag or a loaded project may have set, then paints. The scroll pane covers the
	 * panel, so Swing skips paintComponent; paint runs on every repaint.
	 */
	@Override
	public void paint(Graphics g) {
		for (DualSlider dualSlider : dualSliders) {
			MngOption mngOption = dualSlider.getMngOption();
			dualSlider.setRangeProperties(mngOption.getMinConstraint(),
					mngOption.getMaxConstraint() - mngOption.getMinConstraint(),
					dualSlider.getMinimum(), dualSlider.getMaximum());
		}
		// The indicator rows exist only once addIndicatorGUIs has run, and probabilitySliders is
		// filled last.
		for (int i = 0; i < probabilitySliders.size(); i++) {
			Indicator indicator = Session.getIndicator(i);
			indicatorSliders.get(i).setValue(indicator.getConstraintValue());
			indTitleLabels.get(i).setText(getIndicatorTitle(indicator));
			// The fulfilments are counted against the constraint, so they are counted again when it
			// has changed.
			if (indicator.getConstraintValue() != countedConstraints.get(i)) {
				probabilityPlots.get(i).calcFullfilments();
				countedConstraints.set(i, indicator.getConstraintValue());
			}
			probabilitySliders.get(i).setValue(indicator.getProbabilityValue());
		}
		super.paint(g);
	}
	
	/**
	 * Dragging a slider, or a double click that resets it, brings every view up to date.
	 */
	private abstract class SliderListener extends MouseAdapter {
		public void mouseDragged(MouseEvent e) {
			changed();
			Ralvalor.getRalvalorInstance().updatePlots();
		}
		
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				mouseDragged(e);
			}
		}
		
		protected abstract void changed();
	}
	
	private void addSliderListener(JComponent slider, SliderListener listener) {
		slider.addMouseListener(listener);
		slider.addMouseMotionListener(listener);
	}
	
	private void addHistogramListener(final HistogramPlot plot) {
		plot.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				plot.mouseMove(e.getX(), e.getY());
			}
		});
	}
	
	public static int getDensityFunc() {
		return densityFunc;
	}
}
