/*
 * Main application window: a frame with a status bar, a seed row whose split-button menu opens
 * tool tabs, an output console tab strip, and a tool tab strip, shown side by side in a split
 * pane. Tools receive the frame (passed into their create methods or via the static INSTANCE) and
 * call back into it. They write console text, report progress on the status bar or in modal
 * dialogs, read and write settings scoped by APPLICATION_NAME, and draw numbers from the seeded
 * generator. main must prepare look and feel and directories before init(), which builds every
 * widget the log and progress methods later touch. Nearly all logging methods queue their Swing
 * work with invokeLater, so worker threads may call them.
 */
package evrirel.textessentials;

import com.alexandriasoftware.swing.JSplitButton;
import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;
import com.github.evrirel.jmelange.random.ArcRand;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.easylayout.Constraint;
import com.github.evrirel.jmelange.swing.edit.BasicEditorPane;
import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideComboBox;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;

import de.milchreis.uibooster.UiBooster;
import de.milchreis.uibooster.components.ProgressDialog;
import de.milchreis.uibooster.components.WaitingDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;

import lombok.SneakyThrows;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXStatusBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import evrirel.textessentials.fixpdf.ChangeMediaBoxTab;
import evrirel.textessentials.fixpdf.FixFontTab;
import evrirel.textessentials.fixpdf.ImgToPdfTab;
import evrirel.textessentials.fixpdf.SetMetaTab;
import evrirel.textessentials.tabs.CodeLuaEditorTab;
import evrirel.textessentials.tabs.CodePmlEditorTab;
import evrirel.textessentials.tabs.ConfluxEditorTab;
import evrirel.textessentials.tabs.DiceTab;
import evrirel.textessentials.tabs.EditorTab;
import evrirel.textessentials.tabs.ExtractionatorEditorTab;
import evrirel.textessentials.tabs.MarkdownTab;
import evrirel.textessentials.tabs.RangedTableEditorTab;
import evrirel.textessentials.tabs.SentencerEditorTab;
import evrirel.textessentials.tabs.StopWordsTab;
import evrirel.textessentials.tabs.StructorEditorTab;
import evrirel.textessentials.tabs.ViewImageTab;
import evrirel.textessentials.tabs.ViewTextTab;
import evrirel.textessentials.tabs.WorldMapGenTab;
import evrirel.textessentials.tabs.proc.HtmlPackerTab;
import evrirel.textessentials.util.Helper;

/**
 * The single frame of the application; the widget fields stay null until init() runs, so no log,
 * progress or font method may be used before that.
 */
public class MainGUI extends JXFrame {
	private static final Logger log = LoggerFactory.getLogger(MainGUI.class);

	/**
	 * Every CfgDataUtil call in this class passes this value as the application scope, and main
	 * hands it to OsUtil before anything else runs.
	 */
	public static String APPLICATION_NAME = "text-essentials";

	private JPanel panel;
	private JTextArea _textArea;
	private JScrollPane _scroll;
	private JideTabbedPane _outputTabs;
	/**
	 * Public so tools can add tabs; index 0 is always the dice tab and index 1 the stopwords tab,
	 * and the close button relies on that order.
	 */
	public JideTabbedPane _toolTabs;
	private JideComboBox _seed_box;
	private JButton _seed_btn;
	/**
	 * Created lazily by getArcRand and replaced on every Reset or Randomize.
	 */
	private ArcRand _arcRand;
	/**
	 * Theme and look-and-feel names; replaced from config in createTabbedArea and matched
	 * case-insensitively as "laf/theme" against the theme menu entries.
	 */
	String _theme = "Ocean";
	String _laf = "System";
	/**
	 * Set in main from the app.home property, saved config or the current directory;
	 * setLastDirToConfig keeps _lastdir and the stored value in step.
	 */
	public File _startdir;
	public String _lastdir = null;

	private JProgressBar progressBar;
	/**
	 * Model behind the seed combo box; once its listener is attached, every add, remove or
	 * selection change rewrites the stored seed list.
	 */
	public DefaultComboBoxModel _seed;
	private JideSplitPane _split;
	private OceanTheme _oceanTheme;
	private DefaultMetalTheme _defaultTheme;
	private JLabel progressLabel;
	/**
	 * Defaults only; the constructor replaces both with the saved output font before the text area
	 * exists.
	 */
	private String _fontName = "Agave";
	private int _fontSize = 12;

	private JSplitButton _menuButton;
	private BasicEditorPane _stopWordsArea;

	/**
	 * Reads only the saved output font; no widget is built here, and createTabbedArea applies
	 * these values once the text area exists.
	 */
	public MainGUI() throws HeadlessException
	{
		super("Text Essentials 2024.10.292-20241029");
		_fontName = getConfigAsString("_font-output", _fontName);
		_fontSize = getConfigAsInteger("_font-size-output", _fontSize);
	}

	/**
	 * Row height for the seed controls; the status bar widgets use half of it, 15 px with the
	 * default 30, and the label font is 15.0f.
	 */
	public static int _BHEIGHT = 30;

	/**
	 * Order matters: the border panel must exist before createSeedGUI and createTabbedArea add
	 * into it, and the look and feel chosen in createTabbedArea is applied before pack() sizes the
	 * frame.
	 */
	public void init()
	{
		setStartPosition(JXFrame.StartPosition.CenterInScreen);
		setMinimumSize(new Dimension(800,600));
		// Preferred size comes from the keys gui-width and gui-height, falling back to 1280 by
		// 900.
		setPreferredSize(new Dimension(
				CfgDataUtil.getConfigAsInteger("gui-width", 1280),
				CfgDataUtil.getConfigAsInteger("gui-height",900)
				));

		createStatusBar();

		panel = SwingHelper.createBorderPanel(null);
		add(panel);

		createSeedGUI();

		createTabbedArea();

		setDefaultCloseOperation(EXIT_ON_CLOSE);

		this.setResizable(true);

		this.pack();
		this.setVisible(true);
	}

	private void createStatusBar()
	{
		setStatusBar(new JXStatusBar());
		// The bar starts at range 0 to 100; logProgress with an explicit maximum can change that,
		// and the percent variants reset it to 100.
		getStatusBar().add(progressBar = new JProgressBar(0,100));
		progressBar.setMinimumSize(new Dimension(200,_BHEIGHT/2));
		progressBar.setMaximumSize(new Dimension(200,_BHEIGHT/2));
		progressBar.setPreferredSize(new Dimension(200,_BHEIGHT/2));
		progressBar.setSize(new Dimension(200,_BHEIGHT/2));

		getStatusBar().add(progressLabel = new JLabel());
		progressLabel.setMinimumSize(new Dimension(600, _BHEIGHT/2));
		// The label may stretch without limit, so long messages take all the space left in the
		// status bar.
		progressLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, _BHEIGHT/2));
		progressLabel.setFont(SwingHelper.createEditFont(_BHEIGHT/2.0f));
	}

	/**
	 * Keys of the "menu-items" config map; each value is run through checkBoolean to decide
	 * whether its menu entries appear.
	 */
	public static final String _CONFLUX_MENU_ITEM = "word-conflux-menu-item";
	public static final String _STRUCT_MENU_ITEM = "word-structor-menu-item";
	public static final String _SENTENCER_MENU_ITEM = "word-sentencer-menu-item";
	public static final String _WORLDMAP_MENU_ITEM = "world-map-menu-item";
	public static final String _RANGE_TABLE_MENU_ITEM = "range-table-menu-item";
	public static final String _EXTRACTIONATOR_MENU_ITEM = "extractionator-menu-item";
	public static final String _EDITOR_MENU_ITEM = "editor-menu-item";
	public static final String _LUA_EDITOR_MENU_ITEM = "lua-editor-menu-item";
	public static final String _PML_EDITOR_MENU_ITEM = "pml-editor-menu-item";
	public static final String _IMAGE_MENU_ITEM = "image-menu-item";
	public static final String _MANUAL_MENU_ITEM = "manual-menu-item";
	public static final String _HTML_MENU_ITEM = "html-menu-item";
	public static final String _XHTML_MENU_ITEM = "xhtml-menu-item";
	public static final String _TEXT_MENU_ITEM = "text-menu-item";
	public static final String _PDF_MENU_ITEM = "pdf-menu-item";
	/**
	 * Every key listed here gets the default value "true" in createSeedGUI, so a fresh
	 * configuration shows each listed group.
	 */
	public static final String[] _MENU_ITEMS = {
			_CONFLUX_MENU_ITEM,
			_STRUCT_MENU_ITEM,
			_SENTENCER_MENU_ITEM,
			_WORLDMAP_MENU_ITEM,
			_RANGE_TABLE_MENU_ITEM,
			_EXTRACTIONATOR_MENU_ITEM,
			_EDITOR_MENU_ITEM,
			_LUA_EDITOR_MENU_ITEM,
			_PML_EDITOR_MENU_ITEM,
			_IMAGE_MENU_ITEM,
			_MANUAL_MENU_ITEM,
			_HTML_MENU_ITEM,
			_TEXT_MENU_ITEM,
			_PDF_MENU_ITEM,
	};

	// set while the menu popup was opened by the split button, so a second click closes it
	boolean _toggle;
	/**
	 * Builds the "Seed" row as six weighted columns (65,3,2,10,10,10): the editable seed combo,
	 * file import, remove, randomize, reset and the tool menu button.
	 */
	private void createSeedGUI()
	{
		JPanel _panel = SwingHelper.createEGrid(SwingHelper.toArray(new int[]{65,3,2,10,10,10}), SwingHelper.toArray(new int[]{100}), "Seed");

		int _i = 0;

		_seed = new DefaultComboBoxModel();
		// The stored seeds are loaded before the list listener is attached further down, so
		// filling the model at startup does not write the list back.
		readSeedsFromConfig().forEach(x->_seed.addElement(x));


		_seed_box = Helper.correctMargins(new JideComboBox(_seed), -200, _BHEIGHT, 0);
		_seed_box.setEditable(true);
		_seed_box.addActionListener(x->
		{
			// "comboBoxEdited" is the command a JComboBox fires when typed text is committed; the
			// text is appended and selected, so each commit adds an entry, duplicates included,
			// and triggers a save.
			if("comboBoxEdited".equalsIgnoreCase(x.getActionCommand()))
			{
				String _s = _seed_box.getEditor().getItem().toString();
				_seed.addElement( _s );
				_seed.setSelectedItem(_s);
			}
		});
		// DefaultComboBoxModel reports selection changes as contentsChanged, so merely picking
		// another seed also rewrites the whole stored list.
		_seed.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				MainGUI.this.writeSeedsToConfig();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				MainGUI.this.writeSeedsToConfig();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				MainGUI.this.writeSeedsToConfig();
			}
		});
		_panel.add(_seed_box, Constraint.from(_i++,0, Constraint.ALIGN_HF));

		// Imports seeds from a chosen file by appending each one to the model; each append fires
		// intervalAdded, so the stored list grows with the file's entries.
		_panel.add(SwingHelper.createButton("...", ()->{
			JFileChooser _j = SwingHelper.createFileChooser("Select Seeds ...", "Select",
					APPLICATION_NAME, getLastDirFromConfig(), true);
			int _opt =_j.showOpenDialog(this);
			if(_opt == JFileChooser.APPROVE_OPTION) {
				readSeedsFromConfig(_j.getSelectedFile()).forEach(x->_seed.addElement(x));
			}
		}), Constraint.from(_i++,0, Constraint.ALIGN_HF));

		// Removes the selected seed; with nothing selected the model finds no match and nothing
		// changes.
		_panel.add(SwingHelper.createButton("X", ()->_seed.removeElement(_seed.getSelectedItem())),
				Constraint.from(_i++,0, Constraint.ALIGN_HF));
		_panel.add(SwingHelper.createButton("Randomize", ()->handleSeedRandomEvent()),
				Constraint.from(_i++,0, Constraint.ALIGN_HF));
		_panel.add(SwingHelper.createButton("Reset", this::handleSeedResetEvent),
				Constraint.from(_i++,0, Constraint.ALIGN_HF));

		// Shows the popup just below the button. When a click on the button dismisses an open
		// popup, the popup is already hidden by the time this runs but _toggle is still true, so
		// the flag is only cleared instead of reopening the menu.
		_panel.add(_menuButton = SwingHelper.createSplitButton("Menu", null, ()->{
			if (!_menuButton.getPopupMenu().isShowing() && !_menuButton.getPopupMenu().isVisible() && !_toggle) {
				_menuButton.getPopupMenu().show(_menuButton, 0, _menuButton.getHeight());
				_toggle = true;
			}
			else {
				_toggle = false;
			}
		}, 75), Constraint.from(_i++,0, Constraint.ALIGN_HF));

		_menuButton.setPopupMenu(new JPopupMenu());

		// The map of all-true defaults is the fallback for the stored "menu-items" map; the cast
		// assumes the stored value maps strings to strings.
		Map<String, String> _default = new HashMap<>();
		for(String _it : _MENU_ITEMS) { _default.put(_it,"true"); }
		_default = (Map<String, String>) CfgDataUtil.getConfigAsComplex(OsUtil.getApplicationName(),"menu-items", _default);

		// A separator goes in after a group only when that group added an entry, and the flag is
		// then cleared; for example, with the three word tools disabled, nothing separates the top
		// of the menu from World Map Gen.
		boolean hasPrev = false;

		if(CommonUtil.checkBoolean(_default.get(_CONFLUX_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Word-Confluxer", this::loadNewConfluxerTab);
			hasPrev = true;
		}
		if(CommonUtil.checkBoolean(_default.get(_STRUCT_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Word-Structor", this::loadNewStructorTab);
			hasPrev = true;
		}
		if(CommonUtil.checkBoolean(_default.get(_SENTENCER_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Sentencer", this::loadNewSentencerTab);
			hasPrev = true;
		}
		if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); hasPrev = false; }
		if(CommonUtil.checkBoolean(_default.get(_WORLDMAP_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "World Map Gen", this::loadMapGenTab);
			hasPrev = true;
		}
		if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); hasPrev = false; }
		if(CommonUtil.checkBoolean(_default.get(_RANGE_TABLE_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Ranged-Table", this::loadNewRangedTableTab);
			hasPrev = true;
		}
		if(CommonUtil.checkBoolean(_default.get(_EXTRACTIONATOR_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Extractionator", this::loadNewSourceTab);
			hasPrev = true;
		}
		if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); hasPrev = false; }
		if(CommonUtil.checkBoolean(_default.get(_EDITOR_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Editor", this::loadNewEditTab);
			hasPrev = true;
		}
		if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); hasPrev = false; }
		if(CommonUtil.checkBoolean(_default.get(_LUA_EDITOR_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Lua-Code", this::loadNewCodeTab);
			hasPrev = true;
		}
		if(CommonUtil.checkBoolean(_default.get(_PML_EDITOR_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "PML-Code", this::loadNewPmlCodeTab);
			hasPrev = true;
		}
		if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); hasPrev = false; }
		if(CommonUtil.checkBoolean(_default.get(_IMAGE_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Image", this::loadNewImageTab);
			hasPrev = true;
		}
		if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); hasPrev = false; }
		// One switch controls two entries, each opening a Markdown page loaded from the classpath
		// under /manual.
		if(CommonUtil.checkBoolean(_default.get(_MANUAL_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "TE Manual",
					()->loadManualTab("TE Manual", getClass().getResource("/manual/TE/index.md")));
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Markdown Syntax",
					()->loadManualTab("Markdown", getClass().getResource("/manual/Markdown/index.md")));
			hasPrev = true;
		}


		// Html Standalonizer and Open Text join the manual group with no separator; hasPrev is not
		// cleared after that group, so the PDF separator appears only when a manual, HTML or text
		// entry was added.
		if(CommonUtil.checkBoolean(_default.get(_HTML_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Html Standalonizer", this::loadHtmlPackerTab);
			hasPrev = true;
		}
		if(CommonUtil.checkBoolean(_default.get(_TEXT_MENU_ITEM))) {
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Open Text",
					this::loadNewViewTab);
			hasPrev = true;
		}
		// One switch adds all four PDF tools.
		if(CommonUtil.checkBoolean(_default.get(_PDF_MENU_ITEM))) {
			if(hasPrev) { _menuButton.getPopupMenu().addSeparator(); }
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Image To Pdf", this::loadImgToPdfPanelTab);
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Fix Mbx/Wmk To Pdf", this::loadMbWmToPdfTab);
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Set Meta To Pdf", this::loadMetaToPdfTab);
			SwingHelper.createPopupMenu(_menuButton.getPopupMenu(), "Fix Fonts To Pdf", this::loadFixFontsToPdfTab);
			hasPrev = true;
		}

		panel.add(_panel, BorderLayout.NORTH);
	}

	/**
	 * Each tab loader follows the same pattern: on the event thread it creates the tool, appends
	 * it titled with a prefix plus the shared counter _num, and selects the new last tab.
	 */
	private void loadFixFontsToPdfTab() {
		SwingUtilities.invokeLater(()->{
			FixFontTab _set = FixFontTab.create();
			_toolTabs.addTab("FXFTPDF_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadHtmlPackerTab() {
		SwingUtilities.invokeLater(()->{
			HtmlPackerTab _set = HtmlPackerTab.create();
			_toolTabs.addTab("HTML_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadMbWmToPdfTab() {
		SwingUtilities.invokeLater(()->{
			ChangeMediaBoxTab _set = ChangeMediaBoxTab.create();
			_toolTabs.addTab("MBWMPDF_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}
	private void loadMetaToPdfTab() {
		SwingUtilities.invokeLater(()->{
			SetMetaTab _set = SetMetaTab.create();
			_toolTabs.addTab("MTPDF_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	/**
	 * Returns null until createTabbedArea has run.
	 */
	public BasicEditorPane getStopWordsArea() {
		return _stopWordsArea;
	}

	/**
	 * Builds the read-only console (white on black), the output tab strip with font and theme
	 * controls, the tool tab strip with its two fixed tabs, and the split pane holding both
	 * strips.
	 */
	private void createTabbedArea()
	{
		_textArea = new JTextArea(40,40);
		_textArea.setEditable(false);
		DefaultCaret caret = (DefaultCaret)_textArea.getCaret();
		// ALWAYS_UPDATE moves the caret on each document change whatever thread made it, so
		// appended output stays in view.
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

		// Must follow the creation of _textArea, because handleSetFont sets the font on it.
		handleSetFont(_fontName, _fontSize);
		_textArea.setForeground(Color.WHITE);
		_textArea.setBackground(Color.BLACK);

		// A fresh popup is built on each right-button release; Copy is enabled only when the
		// selection is non-empty, Copy All leaves the whole text selected after copying, and Clear
		// empties the console.
		_textArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					JTextArea component = (JTextArea) e.getComponent();
					JPopupMenu menu = new JPopupMenu();
					JMenuItem item = new JMenuItem(new DefaultEditorKit.CopyAction());
					item.setText("Copy");
					item.setEnabled( component.getSelectionStart() != component.getSelectionEnd());
					menu.add(item);
					item = new JMenuItem(new AbstractAction("Copy All"){
						@Override
						public void actionPerformed(ActionEvent e) {
							_textArea.selectAll();
							_textArea.copy();
						}
					});
					item.setEnabled(true);
					menu.add(item);
					menu.addSeparator();
					item = new JMenuItem(new AbstractAction("Select All")
					{
						@Override
						public void actionPerformed(ActionEvent e) {
							_textArea.selectAll();
						}
					}
					);
					item.setEnabled(true);
					menu.add(item);
					menu.addSeparator();
					item = new JMenuItem(new AbstractAction()
					{
						@Override
						public void actionPerformed(ActionEvent e) {
							_textArea.setText("");
						}
					}
					);
					item.setText("Clear");
					menu.add(item);
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		_scroll = new JScrollPane(_textArea);
		_scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		_outputTabs = new JideTabbedPane(SwingConstants.TOP, JideTabbedPane.SCROLL_TAB_LAYOUT);
		_outputTabs.setTabShape(0);
		_outputTabs.setTabTrailingComponent(new JXPanel());

		JideSplitButton _btn = null;
		((JXPanel) _outputTabs.getTabTrailingComponent()).add((_btn = new JideSplitButton(new AbstractAction("+F") {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainGUI.this.logProgress(0, "-");
				MainGUI.this.setConfigAsString("_font-output", MainGUI.this._fontName);
				MainGUI.this.setConfigAsInteger("_font-size-output", MainGUI.this._fontSize);
				MainGUI.this.logProgress(100, "Font-Config saved.");
			}
		        })));
		// The dropdown gets a font chooser menu wired to all three handleSetFont overloads.
		Helper.createFontSetterMenuList(this, _btn, true, true, this::handleSetFont, this::handleSetFont, this::handleSetFont);

		((JXPanel) _outputTabs.getTabTrailingComponent()).add(new JideButton(new AbstractAction("A↑"){

			@Override
			public void actionPerformed(ActionEvent e) {
				handleIncreaseFontSize();
			}
		}));
		((JXPanel) _outputTabs.getTabTrailingComponent()).add(new JideButton(new AbstractAction("A↓"){

			@Override
			public void actionPerformed(ActionEvent e) {
				handleDecreaseFontSize();
			}
		}));

		_outputTabs.setMinimumSize(new Dimension(200,400));
		_outputTabs.setMaximumSize(new Dimension(800,4096));
		_outputTabs.addTab("OUTPUT", _scroll);

		// The saved names are read before the theme menu is built so that the loop below can
		// reapply the saved pair at startup.
		_theme = getConfigAsString("_theme", _theme);
		_laf = getConfigAsString("_laf", _laf);
		// Clicking the button body saves the pair last applied; its dropdown holds one submenu per
		// look and feel.
		_btn = new JideSplitButton(new AbstractAction("+Theme") {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainGUI.this.setConfigAsString("_theme", _theme);
				MainGUI.this.setConfigAsString("_laf", _laf);
				MainGUI.this.logProgress(100, "Theme-Config saved.");
			}
		});

		// Every look and feel gets every theme: Ocean, the default Metal theme, then the themes
		// installed with Plastic3D.
		List<MetalTheme> _themes = new Vector<>();
		_themes.add(_oceanTheme = new OceanTheme());
		_themes.add(_defaultTheme = new DefaultMetalTheme());
		_themes.addAll(Plastic3DLookAndFeel.getInstalledThemes());

		List<LookAndFeel> _lafs = new Vector<>();
		// The first entry is whatever look and feel main installed for the current OS; its
		// getName() becomes both the submenu label and the value stored as _laf.
		_lafs.add(UIManager.getLookAndFeel());
		_lafs.add(new Plastic3DLookAndFeel());

		for(LookAndFeel _lf : _lafs)
		{
			JMenu _menu = new JMenu(_lf.getName());
			_btn.add(_menu);
			for(final MetalTheme _lft: _themes)
			{
				// Entry labels take the form "laf/theme"; with MetalLookAndFeel and OceanTheme
				// this gives "Metal/Ocean", which matches a saved _laf of Metal and _theme of
				// Ocean.
				String _name = _lf.getName() + "/" + _lft.getName();
				_menu.add(new AbstractAction(_name) {
					@Override
					public void actionPerformed(ActionEvent _e)
					{
						// Runs later on the event thread; the theme is set on the look-and-feel
						// class before setLookAndFeel installs it, then the component tree is
						// refreshed and the frame repacked to fit the new metrics.
						SwingUtilities.invokeLater(()->{
							try {
								_theme = _lft.getName();
								_laf = _lf.getName();
								if (_lf instanceof MetalLookAndFeel) {
									MetalLookAndFeel.setCurrentTheme(_lft);
								} else if (_lf instanceof Plastic3DLookAndFeel) {
									Plastic3DLookAndFeel.setCurrentTheme(_lft);
								}
								UIManager.setLookAndFeel(_lf);
								SwingUtilities.updateComponentTreeUI(MainGUI.this);
								MainGUI.this.pack();
								MainGUI.this.logProgress(100, "Theme " + _name + " set.");
							} catch (Exception e) {}
						});
					}
				});

				// At construction time the entry that matches the saved pair is applied at once;
				// init() packs the frame afterwards, so no pack is done here.
				if(_name.equalsIgnoreCase(_laf+"/"+_theme)) {
					try
					{
						if (_lf instanceof MetalLookAndFeel) {
							MetalLookAndFeel.setCurrentTheme(_lft);
						} else if (_lf instanceof Plastic3DLookAndFeel) {
							Plastic3DLookAndFeel.setCurrentTheme(_lft);
						}
						UIManager.setLookAndFeel(_lf);
						SwingUtilities.updateComponentTreeUI(this);
					} catch (Exception e1){}
				}
			}
		}
		_outputTabs.setTabLeadingComponent(_btn);

		_toolTabs = new JideTabbedPane(SwingConstants.TOP, JideTabbedPane.SCROLL_TAB_LAYOUT);
		_stopWordsArea = new StopWordsTab();

		// The index is read when the button is clicked; an EditorTab with unsaved changes is
		// removed only after confirmation, and any other tab is removed at once.
		JideButton _btx = new JideButton(new AbstractAction("X"){
			@Override
			public void actionPerformed(ActionEvent e) {
				int _i = _toolTabs.getSelectedIndex();
				// the dice and stopwords tabs are fixed
				if(_i < 2) return;

				Component _tab = _toolTabs.getSelectedComponent();
				if(_tab instanceof EditorTab && ((EditorTab)_tab).isChanged()) {
					SwingHelper.showConfirmDialog("CONFIRM", "Do you really want to close "+_toolTabs.getTitleAt(_i), ()->{
						_toolTabs.removeTabAt(_i);
					});
				} else {
					_toolTabs.removeTabAt(_i);
				}
			}
		});

		_toolTabs.setTabTrailingComponent(_btx);

		// Adding order fixes dice at index 0 and stopwords at index 1, matching the index guard in
		// the close button.
		_toolTabs.addTab("RNG & Dice", DiceTab.create(this));
		_stopWordsArea.setName("Stopwords");
		_toolTabs.addTab(_stopWordsArea.getName(), _stopWordsArea);

		// The output strip is the first pane and the tool strip the second; continuous layout
		// repaints while the divider is dragged.
		_split = new JideSplitPane(SwingConstants.VERTICAL);
		_split.add(_outputTabs);
		_split.add(_toolTabs);
		_split.setContinuousLayout(true);
		panel.add(_split);
	}

	/**
	 * Changes only the face and keeps the size currently shown in the console.
	 */
	public void handleSetFont(String _fn)
	{
		int _size = _textArea.getFont().getSize();
		handleSetFont(_fn, _size);
	}

	/**
	 * Records name and size so that the +F save, the size buttons and this console stay in step.
	 */
	public void handleSetFont(String _fn, int _size)
	{
		this._fontName = _fn;
		this._fontSize = _size;
		_textArea.setFont(SwingHelper.createFont(_fn,false,false,_size,true));
	}

	/**
	 * The stored name comes from getFontName(), which is the face name of the given font.
	 */
	public void handleSetFont(Font _f)
	{
		this._fontName = _f.getFontName();
		this._fontSize = _f.getSize();
		_textArea.setFont(_f);
	}

	/**
	 * Steps by 2 from the displayed size, for example 12 to 14; the decrease below checks no lower
	 * bound, so from 2 it requests size 0.
	 */
	public void handleIncreaseFontSize()
	{
		int _size = _textArea.getFont().getSize() +2;
		handleSetFont(_fontName, _size);
	}

	public void handleDecreaseFontSize()
	{
		int _size = _textArea.getFont().getSize() -2;
		handleSetFont(_fontName, _size);
	}

	/**
	 * One counter for all numbered tool tabs, so titles read for example CFX_1, IMG_2, CFX_3 in
	 * opening order.
	 */
	AtomicInteger _num = new AtomicInteger(1);
	private void loadNewConfluxerTab()
	{
		SwingUtilities.invokeLater(()->{
			ConfluxEditorTab _set = ConfluxEditorTab.create(this);
			_toolTabs.addTab("CFX_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}
	private void loadNewRangedTableTab()
	{
		SwingUtilities.invokeLater(()->{
			RangedTableEditorTab _set = RangedTableEditorTab.create(this);
			_toolTabs.addTab("RNG_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadNewStructorTab()
	{
		SwingUtilities.invokeLater(()->{
			StructorEditorTab _set = StructorEditorTab.create(this);
			_toolTabs.addTab("STRCT_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	/**
	 * The tab title is the given name without a number, so opening the same manual twice gives two
	 * tabs with equal titles.
	 */
	private void loadManualTab(String _tab, URL _location)
	{
		SwingUtilities.invokeLater(()->{
			MarkdownTab _set = MarkdownTab.create(this, _tab, _location);
			_toolTabs.addTab(_tab, _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadNewViewTab()
	{
		SwingUtilities.invokeLater(()->{
			ViewTextTab _set = ViewTextTab.create(this);
			_toolTabs.addTab("VIEW_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadImgToPdfPanelTab()
	{
		SwingUtilities.invokeLater(()->{
			ImgToPdfTab _set = ImgToPdfTab.create();
			_toolTabs.addTab("IMGPDF_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}
	private void loadNewImageTab()
	{
		SwingUtilities.invokeLater(()->{
			ViewImageTab _set = ViewImageTab.create(this);
			_toolTabs.addTab("IMG_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadMapGenTab()
	{
		SwingUtilities.invokeLater(()->{
			WorldMapGenTab _set = WorldMapGenTab.create(this);
			_toolTabs.addTab("MAP_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}
	private void loadNewEditTab()
	{
		SwingUtilities.invokeLater(()->{
			EditorTab _set = EditorTab.create(this, "Text Editor", true);
			_toolTabs.addTab("EDIT_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadNewCodeTab()
	{
		SwingUtilities.invokeLater(()->{
			CodeLuaEditorTab _set = CodeLuaEditorTab.create(this);
			_toolTabs.addTab("CODE_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}
	private void loadNewPmlCodeTab()
	{
		SwingUtilities.invokeLater(()->{
			CodePmlEditorTab _set = CodePmlEditorTab.create(this);
			_toolTabs.addTab("PML_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadNewSentencerTab()
	{
		SwingUtilities.invokeLater(()->{
			SentencerEditorTab _set = SentencerEditorTab.create(this);
			_toolTabs.addTab("SNTCR_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	private void loadNewSourceTab()
	{
		SwingUtilities.invokeLater(()->{
			ExtractionatorEditorTab _set = ExtractionatorEditorTab.create(this, true);
			_toolTabs.addTab("SRC_"+_num.getAndIncrement(), _set);
			_toolTabs.setSelectedIndex(_toolTabs.getTabCount()-1);
		});
	}

	/**
	 * The first call seeds the generator from the selected seed; later calls return the same
	 * instance until Reset or Randomize replaces it.
	 */
	public ArcRand getArcRand() {
		if(_arcRand==null) {
			handleSeedResetEvent();
		}
		return _arcRand;
	}

	private void handleSeedResetEvent() {
		// Objects.toString turns a null selection into the text "null", which then serves as the
		// seed; reseeding with the same text restarts its sequence.
		_arcRand = ArcRand.from(Objects.toString(_seed.getSelectedItem()));
	}
	/**
	 * A fresh UUID becomes the seed: it is appended and selected, which triggers two saves, and
	 * only then is the generator rebuilt from it.
	 */
	private void handleSeedRandomEvent()
	{
		String _r = UUID.randomUUID().toString();
		_seed.addElement( _r );
		_seed.setSelectedItem(_r);
		handleSeedResetEvent();
	}

	/**
	 * Synchronization only orders the enqueueing; the append itself runs later on the event thread
	 * in submission order and ends with a newline and the caret at the end.
	 */
	public synchronized void logTo(String message) {
		SwingUtilities.invokeLater(() -> {
			_textArea.append(message);
			_textArea.append("\n");
			_textArea.setCaretPosition(_textArea.getDocument().getLength());
			_textArea.repaint();
		});
	}
	/**
	 * Same as logTo but prefixed with the current time in the locale's medium format and " - ".
	 */
	public synchronized void logToStamped(String message) {
		SwingUtilities.invokeLater(() -> {
			_textArea.append(_sdf.format(new Date())+" - "+message);
			_textArea.append("\n");
			_textArea.setCaretPosition(_textArea.getDocument().getLength());
			_textArea.repaint();
		});
	}

	/**
	 * Appends without adding a newline, so consecutive calls continue the same line.
	 */
	public synchronized void logPrint(String message) {
		SwingUtilities.invokeLater(() -> {
			_textArea.append(message);
			_textArea.setCaretPosition(_textArea.getDocument().getLength());
			_textArea.repaint();
		});
	}

	public synchronized void logPrintLn(String message) {
		logPrint(message+"\n");
	}

	/**
	 * The caret moves and the area repaints only on a newline, so text printed character by
	 * character scrolls once per line.
	 */
	public synchronized void logPrint(char _c) {
		SwingUtilities.invokeLater(() -> {
			_textArea.append(Character.toString(_c));
			if(_c=='\n')
			{
				_textArea.setCaretPosition(_textArea.getDocument().getLength());
				_textArea.repaint();
			}
		});
	}

	/**
	 * Used only inside runnables queued to the event thread.
	 */
	DateFormat _sdf = DateFormat.getTimeInstance(DateFormat.MEDIUM);

	/**
	 * A non-null field means that dialog is open; the update and stop methods send to it when set
	 * and fall back to the status bar when not.
	 */
	WaitingDialog _UI_WAITING;
	ProgressDialog _UI_PROGRESS;

	/**
	 * Resets the maximum to 100, so the value is read as a percentage.
	 */
	public synchronized void logProgress(int _pct, String _message)
	{
		SwingUtilities.invokeLater(() -> {
			progressBar.setMaximum(100);
			progressBar.setValue(_pct);
			progressLabel.setOpaque(true);
			progressLabel.setForeground(Color.WHITE);
			progressLabel.setBackground(Color.BLACK);
			progressLabel.setText(_sdf.format(new Date())+" - "+_message);
		});
	}

	/**
	 * Advances the bar by one against whatever maximum is current, for example from 7 to 8.
	 */
	public synchronized void logProgress(String _message)
	{
		SwingUtilities.invokeLater(() -> {
			progressBar.setValue(progressBar.getValue()+1);
			progressLabel.setOpaque(true);
			progressLabel.setForeground(Color.WHITE);
			progressLabel.setBackground(Color.BLACK);
			progressLabel.setText(_sdf.format(new Date())+" - "+_message);
		});
	}

	/**
	 * Any waiting dialog still open is closed first, so at most one exists.
	 */
	public synchronized void logWaitStart(String _title)
	{
		if(_UI_WAITING!=null)
		{
			_UI_WAITING.close();
			_UI_WAITING = null;
		}
		_UI_WAITING = new UiBooster(SwingHelper.makeUiBoosterOptions()).showWaitingDialog("Please wait", _title , "", true);
	}

	/**
	 * Messages accumulate in the dialog's large text area; without a dialog each message also
	 * steps the status bar by one.
	 */
	public synchronized void logWaitUpdate(String _msg)
	{
		if(_UI_WAITING!=null) {
			_UI_WAITING.addToLargeMessage(_msg);
		}
		else
		{
			logProgress(_msg);
		}
	}

	public synchronized void logWaitUpdate(int _pct, String _msg)
	{
		if(_UI_WAITING!=null) {
			// Values above 100 wrap, e.g. 130 shows as 30; 100 itself stays 100.
			_UI_WAITING.addToLargeMessage(String.format("%d%% - %s", _pct>100 ? _pct%100 : _pct, _msg));
		}
		else
		{
			logProgress(_pct>100 ? _pct%100 : _pct, _msg);
		}
	}

	/**
	 * The final message is set just before closing; without a dialog it goes to the status bar,
	 * stepping the bar by one.
	 */
	public synchronized void logWaitStopOK(String _msg)
	{
		if(_UI_WAITING!=null) {
			_UI_WAITING.setMessage(_msg);
			_UI_WAITING.close();
			_UI_WAITING=null;
		}
		else
		{
			logProgress(_msg);
		}
	}

	/**
	 * With a dialog the failure shows as a notification after closing; without one the status
	 * label turns red.
	 */
	public synchronized void logWaitStopNOK(String _msg)
	{
		if(_UI_WAITING!=null) {
			_UI_WAITING.close();
			_UI_WAITING=null;
			SwingHelper.showNotification("Wait Error, Failed.", _msg);
		}
		else
		{
			logProgressError(_msg);
		}
	}
	/**
	 * Same as the method above but shows the exception details, or without a dialog writes the
	 * stack trace to the console.
	 */
	public synchronized void logWaitStopNOK(String _msg, Exception _th)
	{
		if(_UI_WAITING!=null) {
			_UI_WAITING.close();
			_UI_WAITING=null;
			SwingHelper.showException("Wait Error, Failed.",_msg, _th);
		}
		else
		{
			logProgressError(_msg, _th);
		}
	}

	/**
	 * Replaces any open progress dialog, so at most one exists.
	 */
	public synchronized void logProgressStart(String _title)
	{
		if(_UI_PROGRESS!=null)
		{
			_UI_PROGRESS.close();
			_UI_PROGRESS = null;
		}
		_UI_PROGRESS = SwingHelper.showProgressDialogPercent(_title, "Please wait");
	}

	public synchronized void logProgressUpdate(int _x, String _msg)
	{
		if(_UI_PROGRESS!=null) {
			// Values above 100 wrap the same way, e.g. 130 shows as 30. Without a dialog, the
			// status bar is used instead with maximum 100.
			_UI_PROGRESS.setProgress(_x>100 ? _x%100 : _x);
			_UI_PROGRESS.setMessage(_msg);
		}
		else
		{
			logProgress(_x>100 ? _x%100 : _x, 100, _msg);
		}
	}

	/**
	 * Changes only the text, leaving the dialog's progress value as it is.
	 */
	public synchronized void logProgressUpdate(String _msg)
	{
		if(_UI_PROGRESS!=null) {
			_UI_PROGRESS.setMessage(_msg);
		}
		else
		{
			logProgress(_msg);
		}
	}

	/**
	 * Closes the dialog after setting the last message; without a dialog the status bar steps by
	 * one.
	 */
	public synchronized void logProgressStopOK(String _msg)
	{
		if(_UI_PROGRESS!=null) {
			_UI_PROGRESS.setMessage(_msg);
			_UI_PROGRESS.close();
			_UI_PROGRESS=null;
		}
		else
		{
			logProgress(_msg);
		}
	}

	/**
	 * Mirrors logWaitStopNOK for the progress dialog.
	 */
	public synchronized void logProgressStopNOK(String _msg)
	{
		if(_UI_PROGRESS!=null) {
			_UI_PROGRESS.close();
			_UI_PROGRESS=null;
			SwingHelper.showNotification("Progress Error, Failed.", _msg);
		}
		else
		{
			logProgressError(_msg);
		}
	}
	public synchronized void logProgressStopNOK(String _msg, Exception _th)
	{
		if(_UI_PROGRESS!=null) {
			_UI_PROGRESS.close();
			_UI_PROGRESS=null;
			SwingHelper.showException("Progress Error, Failed.", _msg, _th);
		}
		else
		{
			logProgressError(_msg, _th);
		}
	}

	/**
	 * Resets the bar to 0 of 100 and paints the label red until the next progress call repaints it
	 * black.
	 */
	public synchronized void logProgressError(String _message)
	{
		SwingUtilities.invokeLater(() -> {
			progressBar.setMaximum(100);
			progressBar.setValue(0);
			progressLabel.setOpaque(true);
			progressLabel.setForeground(Color.WHITE);
			progressLabel.setBackground(Color.RED);
			progressLabel.setText(_sdf.format(new Date())+" - "+_message);
		});
	}

	/**
	 * With a throwable, its full stack trace is also written to the console; with null only the
	 * label changes.
	 */
	public synchronized void logProgressError(String _message, Throwable _th)
	{
		logProgressError(_message);
		if(_th!=null) {
			StringWriter _sw = new StringWriter();
			PrintWriter _pw = new PrintWriter(_sw);
			_th.printStackTrace(_pw);
			logTo(_sw.getBuffer().toString());
		}
	}



	/**
	 * Sets an explicit range, for example logProgress(3, 12, msg) fills a quarter of the bar.
	 */
	public synchronized void logProgress(int _n, int _max, String _message)
	{
		SwingUtilities.invokeLater(() -> {
			progressBar.setMaximum(_max);
			progressBar.setValue(_n);
			progressLabel.setOpaque(true);
			progressLabel.setForeground(Color.WHITE);
			progressLabel.setBackground(Color.BLACK);
			progressLabel.setText(_sdf.format(new Date())+" - "+_message);
		});
	}


	public synchronized void logClear()
	{
		SwingUtilities.invokeLater(() -> {
			_textArea.setText("");
			_textArea.repaint();
		});
	}


	/**
	 * These wrappers pass APPLICATION_NAME as the scope to CfgDataUtil so that callers never
	 * repeat it.
	 */
	public List<File> getConfigDirs(){
		return CfgDataUtil.getConfigDirs(APPLICATION_NAME);

	}

	public List<File> scanForDataFiles(boolean doprint, String _prefix, String... _exts) {
		return CfgDataUtil.scanForDataFiles(APPLICATION_NAME, doprint, _prefix, _exts);
	}

	public List<File> getDataDirs() {
		return CfgDataUtil.getDataDirs(APPLICATION_NAME);
	}

	public File getConfigDir() {
		return CfgDataUtil.getConfigDir(APPLICATION_NAME);
	}

	public File getDataDir() {
		return CfgDataUtil.getDataDir(APPLICATION_NAME);
	}
	public File getConfigFile(String _file) {
		return CfgDataUtil.getConfigFile(APPLICATION_NAME, _file);
	}

	/**
	 * The in-memory _lastdir is passed as the fallback when nothing is stored.
	 */
	public File getLastDirFromConfig()
	{
		return CfgDataUtil.getLastDirFromConfig(APPLICATION_NAME, _lastdir);
	}
	/**
	 * Updates the field and the stored value in one step.
	 */
	public void setLastDirToConfig(File _ld)
	{
		 CfgDataUtil.setLastDirToConfig(APPLICATION_NAME, _lastdir = _ld.getAbsolutePath());
	}

	public void setLastDirToConfig(String _ld)
	{
		 CfgDataUtil.setLastDirToConfig(APPLICATION_NAME, _lastdir = _ld);
	}

	public String getConfigAsString(String _key, String _default)
	{
		return CfgDataUtil.getConfigAsString(APPLICATION_NAME, _key, _default);
	}

	public List<String> getRecent() {
		return CfgDataUtil.getRecentFromConfig(APPLICATION_NAME, null);
	}

	public void addRecent(String _r)
	{
		CfgDataUtil.addRecentToConfig(APPLICATION_NAME, _r);
	}

	public List<String> getConfigAsStringList(String _key, String _default)
	{
		return CfgDataUtil.getConfigAsStringList(APPLICATION_NAME, _key, _default);
	}
	public void setConfigAsString(String _key, String _value)
	{
		CfgDataUtil.setConfigAsString(APPLICATION_NAME, _key, _value);
	}

	public void setConfigAsStringList(String _key, List<String> _value)
	{
		CfgDataUtil.setConfigAsStringList(APPLICATION_NAME, _key, _value);
	}

	public void setConfigAsFileList(String _key, List<File> _value)
	{
		CfgDataUtil.setConfigAsFileList(APPLICATION_NAME, _key, _value);
	}
	public List<File> getConfigAsFileList(String _key, File _default)
	{
		return CfgDataUtil.getConfigAsFileList(APPLICATION_NAME, _key, _default);
	}
	public void setConfigAsInteger(String _key, int _value)
	{
		CfgDataUtil.setConfigAsInteger(APPLICATION_NAME, _key, _value);
	}
	public boolean getConfigAsBoolean(String _key, boolean _default)
	{
		return CfgDataUtil.getConfigAsBoolean(APPLICATION_NAME, _key, _default);
	}
	public int getConfigAsInteger(String _key, int _default)
	{
		return CfgDataUtil.getConfigAsInteger(APPLICATION_NAME, _key, _default);
	}

	/**
	 * Reads the "_seeds" list from this application's configuration.
	 */
	public List<String> readSeedsFromConfig()
	{
		return CfgDataUtil.getConfigAsStringList(APPLICATION_NAME, "_seeds", null);
	}

	/**
	 * Reads seeds from an arbitrary file, used by the import button.
	 */
	public List<String> readSeedsFromConfig(File _cfg)
	{
		return CfgDataUtil.getConfigAsStringList(_cfg, null);
	}

	/**
	 * Writes the seeds to the config file named "_seeds", the target of every list listener event.
	 */
	public void writeSeedsToConfig()
	{
		writeSeeds(getConfigFile("_seeds"));
	}

	@SneakyThrows
	public void write(List<String> _lines, File _cfg)
	{
		Files.write(_cfg.toPath(), _lines);
	}

	/**
	 * Copies the combo's items in display order through toString and writes them all, so the file
	 * always holds the full current list.
	 */
	public void writeSeeds(File _cfg)
	{
		int _c = _seed_box.getItemCount();
		List<String> _list = new Vector<>();
		for(int _i=0; _i<_c; _i++) _list.add(_seed_box.getItemAt(_i).toString());
		write(_list, _cfg);
	}

	/**
	 * Sets the bar directly instead of through invokeLater, so it belongs on the event thread.
	 */
	public void setProgress(int _p)
	{
		progressBar.setValue(_p);
	}

	public File getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * Set by main from the app.home property, else to the current directory.
	 */
	File baseDir;

	/**
	 * The application name is set first so that OsUtil-scoped config lookups such as the menu map
	 * use it; the look and feel is installed before the frame is constructed.
	 */
	@SneakyThrows
	public static void main(String[] args)
	{
		OsUtil.setApplicationName(APPLICATION_NAME);
		// On macOS the cross-platform look and feel plus the JIDE default extension are installed;
		// on Windows only the JIDE extension is added to the existing one.
		if(OsUtil.isMac)
		{
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

			System.setProperty("swing.defaultlaf", UIManager.getCrossPlatformLookAndFeelClassName());
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		}
		else if(OsUtil.isWindows)
		{
			LookAndFeelFactory.installJideExtension(1);
		}

		INSTANCE = new MainGUI();

		// With app.home set, the base directory comes from it, its data subdirectory becomes both
		// start and last directory, and the window icon is loaded from te-128x128.png there.
		if(System.getProperties().containsKey("app.home"))
		{
			INSTANCE.baseDir = new File(System.getProperty("app.home"));
			INSTANCE._lastdir = ( INSTANCE._startdir= new File(INSTANCE.baseDir, "data")).getAbsolutePath();

			URL _url = new File(INSTANCE.baseDir, "te-128x128.png").toURL();
			Toolkit _kit = Toolkit.getDefaultToolkit();
			Image _img = _kit.createImage(_url);
			INSTANCE.setIconImage(_img);
		}

		// A stored last directory overrides the app.home one; with neither, the current directory
		// is used, and the result is written back so the configuration always holds a value after
		// startup.
		File _ld = INSTANCE.getLastDirFromConfig();
		if(_ld!=null) {
			INSTANCE._lastdir = _ld.getAbsolutePath();
		}

		if(INSTANCE._lastdir == null)
		{
			INSTANCE._lastdir = new File(".").getAbsolutePath();
		}
		INSTANCE.setLastDirToConfig(INSTANCE._lastdir);

		if(INSTANCE.baseDir==null) {
			INSTANCE.baseDir = new File(".");
		}

		INSTANCE.init();
		INSTANCE.pack();
		INSTANCE.setVisible(true);
		// The config and data directory paths are printed to the console once the window is up.
		SwingUtilities.invokeLater(()->{
			INSTANCE.logPrintLn("conf = "+INSTANCE.getConfigDir().getAbsolutePath());
			INSTANCE.logPrintLn("data = "+INSTANCE.getDataDir().getAbsolutePath());
		});
	}

	/**
	 * Assigned in main before init(); code that reads it earlier gets null.
	 */
	public static MainGUI INSTANCE;
}
