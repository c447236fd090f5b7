package com.sysarex.gui.panels;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.plugins.SQGlobalEvents;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TaskFrameEAA
 * 
 *	Main frame of the EAA product: menu bar, top toolbar, a side toolbar with a button per task tab,
 *	the task panels above the databank tables, and a status bar. The constructor builds it through
 *	the hooks initMenu, initTopToolbar, initSideToolbar, initMenuToolbarPlugins and initStatusBar,
 *	in this order. Closing the window does nothing by itself; the subclass decides.
 */
public abstract class TaskFrameEAA extends TaskFrame {

	protected JMenuBar menuBar = new JMenuBar();
	protected JToolBar toolBar = new JToolBar();

	private final ImageIcon sideBackground;
	private final JToolBar sideToolBar;
	private final CardLayout taskCards = new CardLayout();
	private final JPanel taskPanels = new JPanel(taskCards);
	private final ButtonGroup taskButtonsGroup = new ButtonGroup();
	private final HashMap<String, JToggleButton> taskButtons = new HashMap<String, JToggleButton>();
	private final JTabbedPane databanksPane = new JTabbedPane();
	private final ArrayList<String> databankNames = new ArrayList<String>();

	/**
	 * @param icon - the window icon
	 * @param sideBackground - image tiled behind the side toolbar
	 */
	public TaskFrameEAA(ImageIcon icon, ImageIcon sideBackground) {
		super();
		this.sideBackground = sideBackground;

		setIconImage(icon.getImage());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setJMenuBar(menuBar);
		getContentPane().setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		add(toolBar, BorderLayout.NORTH);

		sideToolBar = new JToolBar(SwingConstants.VERTICAL) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				int w = TaskFrameEAA.this.sideBackground.getIconWidth(), h = TaskFrameEAA.this.sideBackground.getIconHeight();
				if (w <= 0 || h <= 0)
					return;
				for (int x = 0; x < getWidth(); x += w)
					for (int y = 0; y < getHeight(); y += h)
						g.drawImage(TaskFrameEAA.this.sideBackground.getImage(), x, y, null);
			}
		};
		sideToolBar.setFloatable(false);
		add(sideToolBar, BorderLayout.WEST);

		databanksPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		databanksPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int i = databanksPane.getSelectedIndex();
				if (i >= 0)
					SQGlobalEvents.getInstance().callChangeEvent("DatabankSelectionChanged", databankNames.get(i));
			}
		});

		// the task panels take most of the height, the databank tables the rest
		taskPanels.setPreferredSize(new Dimension(900, 480));
		databanksPane.setPreferredSize(new Dimension(900, 200));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, taskPanels, databanksPane);
		split.setResizeWeight(0.7);
		split.setOneTouchExpandable(true);
		add(split, BorderLayout.CENTER);

		initMenu();
		initTopToolbar();
		initSideToolbar();
		initMenuToolbarPlugins();
		initStatusBar();

		// SelectDatabank switches the databank tab to the named databank
		SQGlobalEvents.getInstance().addChangeListener(new SQPlugin() {
			public void init() {}
			public String getProduct() { return "any"; }
			public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {}
			public String registerForChangeEvents() { return "SelectDatabank"; }
			public void changeEvent(String eventName, Object data) {
				final int i = databankNames.indexOf(data);
				if (i >= 0)
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							databanksPane.setSelectedIndex(i);
						}
					});
			}
		});
	}

	protected abstract void initMenu();

	protected abstract void initTopToolbar();

	protected abstract void initSideToolbar();

	protected abstract void initMenuToolbarPlugins();

	protected abstract void initStatusBar();

	/**
	 * Adds a task tab: its button in the side toolbar and its panel, shown when the button is
	 * pressed. The first tab added is shown at start.
	 */
	public void addTaskTab(String label, ImageIcon icon, String tooltip, final String tabName, TaskPanel panel) {
		JToggleButton button = new JToggleButton(label, icon);
		button.setToolTipText(tooltip);
		button.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectTaskTab(tabName);
			}
		});

		taskPanels.add(panel, tabName);
		sideToolBar.add(button);
		taskButtonsGroup.add(button);
		button.setSelected(taskButtons.isEmpty());
		taskButtons.put(tabName, button);
	}

	/**
	 * Shows the task tab and fires TaskChanged with its name; an unknown name changes nothing.
	 */
	@Override
	public void selectTaskTab(String tabName) {
		JToggleButton button = taskButtons.get(tabName);
		if (button == null)
			return;

		button.setSelected(true);
		taskCards.show(taskPanels, tabName);
		SQGlobalEvents.getInstance().callChangeEvent("TaskChanged", tabName);
	}

	/**
	 * Adds a databank tab showing the table of a new databank, registered in DatabanksRegistry
	 * under name.
	 */
	public void addDatabank(String label, String name) {
		DatabankResults databank = new DatabankResults(name);
		DatabanksRegistry.register(databank);

		databankNames.add(name);
		databanksPane.addTab(label, new JScrollPane(databank.getTable()));
	}
}
