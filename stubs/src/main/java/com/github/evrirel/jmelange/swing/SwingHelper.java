// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.swing;

import com.alexandriasoftware.swing.JSplitButton;
import com.github.evrirel.jmelange.swing.easylayout.EGridLayout;
import de.milchreis.uibooster.components.ProgressDialog;
import de.milchreis.uibooster.model.UiBoosterOptions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.*;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SwingHelper
{
	public static JPanel createBorderPanel(String _title)
	{
		return titled(new JPanel(new BorderLayout()), _title);
	}

	public static JPanel createEGrid(int[] _cols, int[] _rows, String _title)
	{
		return titled(new JPanel(new EGridLayout(_cols, _rows)), _title);
	}

	public static JPanel createEGrid(int[] _cols, int[] _rows) { return createEGrid(_cols, _rows, null); }

	static JPanel titled(JPanel _p, String _title)
	{
		if(_title != null) _p.setBorder(BorderFactory.createTitledBorder(_title));
		return _p;
	}

	public static int[] toArray(int... _v) { return _v.clone(); }

	public static int[] toIntArray(int _n, int _value)
	{
		int[] _a = new int[_n];
		Arrays.fill(_a, _value);
		return _a;
	}

	// preferred width (and height when > 0), keeping the preferred height otherwise
	static <T extends JComponent> T sized(T _c, int _w, int _h)
	{
		_c.setPreferredSize(new Dimension(_w, _h > 0 ? _h : _c.getPreferredSize().height));
		return _c;
	}

	public static JButton createButton(String _text, Runnable _action)
	{
		JButton _b = new JButton(_text);
		_b.addActionListener(_e -> _action.run());
		return _b;
	}

	public static JButton createButton(String _text, int _width, Runnable _action)
	{
		JButton _b = createButton(_text, _action);
		_b.setMargin(new Insets(2, 2, 2, 2)); // so a narrow "X" still shows its text
		return sized(_b, _width, 0);
	}

	public static JSplitButton createSplitButton(String _text, Icon _icon, Runnable _onButtonClick, int _width)
	{
		JSplitButton _b = new JSplitButton(_text, _icon);
		_b.addButtonClickedActionListener(_e -> _onButtonClick.run());
		return sized(_b, _width, 0);
	}

	public static JMenuItem createPopupMenu(JPopupMenu _menu, String _text, Runnable _action)
	{
		JMenuItem _i = new JMenuItem(_text);
		_i.addActionListener(_e -> _action.run());
		_menu.add(_i);
		return _i;
	}

	public static JFileChooser createFileChooser(String _title, String _approveText, String _app, File _lastDir, boolean _acceptAll, FileFilter... _filters)
	{
		JFileChooser _j = new JFileChooser(_lastDir);
		_j.setDialogTitle(_title);
		_j.setApproveButtonText(_approveText);
		_j.setAcceptAllFileFilterUsed(_acceptAll);
		for(FileFilter _f : _filters) _j.addChoosableFileFilter(_f);
		if(_filters.length > 0) _j.setFileFilter(_filters[0]);
		return _j;
	}

	public static JFileChooser createDirectoryChooser(String _title, String _approveText, String _app, File _lastDir)
	{
		JFileChooser _j = createFileChooser(_title, _approveText, _app, _lastDir, true);
		_j.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return _j;
	}

	// modal: the user answers before the action runs
	public static void showConfirmDialog(String _title, String _msg, Runnable _onYes)
	{
		if(JOptionPane.showConfirmDialog(null, _msg, _title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) _onYes.run();
	}

	public static void showNotification(String _title, String _msg) { show(_title, _msg, JOptionPane.INFORMATION_MESSAGE); }

	public static void showException(String _title, String _msg, Throwable _th)
	{
		StringWriter _w = new StringWriter();
		_th.printStackTrace(new PrintWriter(_w));
		JTextArea _t = new JTextArea(_w.toString(), 15, 70);
		_t.setEditable(false);
		show(_title, new Object[]{ _msg, new JScrollPane(_t) }, JOptionPane.ERROR_MESSAGE);
	}

	// non-modal, so no caller (or test) waits on it
	static void show(String _title, Object _msg, int _type)
	{
		SwingUtilities.invokeLater(() -> {
			JDialog _d = new JOptionPane(_msg, _type).createDialog(_title);
			_d.setModal(false);
			_d.setVisible(true);
		});
	}

	public static Font createEditFont(float _size) { return new Font(Font.MONOSPACED, Font.PLAIN, 12).deriveFont(_size); }

	// an unknown name comes back as the "Dialog" family; then monospaced when asked
	public static Font createFont(String _name, boolean _bold, boolean _italic, int _size, boolean _fallbackToMonospaced)
	{
		int _style = (_bold ? Font.BOLD : 0) | (_italic ? Font.ITALIC : 0);
		Font _f = new Font(_name, _style, _size);
		if(_fallbackToMonospaced && Font.DIALOG.equals(_f.getFamily()) && !Font.DIALOG.equalsIgnoreCase(_name)) _f = new Font(Font.MONOSPACED, _style, _size);
		return _f;
	}

	public static JLabel createLabel(String _text) { return new JLabel(_text); }

	public static JLabel createLabel(String _text, int _width) { return sized(new JLabel(_text), _width, 0); }

	public static JTextField createTextField(int _columns, String _tooltip, int _width, int _height, Consumer<String> _onEnter)
	{
		JTextField _t = sized(new JTextField(_columns), _width, _height);
		_t.setToolTipText(_tooltip);
		if(_onEnter != null) _t.addActionListener(_e -> _onEnter.accept(_t.getText()));
		return _t;
	}

	public static JPanel createHxBox()
	{
		JPanel _p = new JPanel();
		_p.setLayout(new BoxLayout(_p, BoxLayout.X_AXIS));
		return _p;
	}

	public static FileNameExtensionFilter createSimpleFileNameFilter(String _description, String... _exts)
	{
		return createSimpleFileNameFilter(_description, true, _exts);
	}

	public static FileNameExtensionFilter createSimpleFileNameFilter(String _description, boolean _listExts, String... _exts)
	{
		return new FileNameExtensionFilter(_listExts ? _description + " (*." + String.join(", *.", _exts) + ")" : _description, _exts);
	}

	public static UiBoosterOptions makeUiBoosterOptions() { return new UiBoosterOptions(); }

	public static ProgressDialog showProgressDialogPercent(String _title, String _msg) { return new ProgressDialog(_title, _msg); }
}
