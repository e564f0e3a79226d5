package evrirel.textessentials.util;

import com.github.evrirel.jmelange.swing.SwingHelper;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import evrirel.textessentials.MainGUI;

public class Helper
{
	/**
	 * Sizes a component for the seed row: a negative width is a minimum width, the height is the
	 * row height, and the margin is an empty border around the component's own border.
	 */
	public static <T extends JComponent> T correctMargins(T _c, int _width, int _height, int _margin)
	{
		_c.setMinimumSize(new Dimension(Math.abs(_width), _height));
		_c.setPreferredSize(new Dimension(_width < 0 ? Math.max(-_width, _c.getPreferredSize().width) : _width, _height));
		_c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(_margin, _margin, _margin, _margin), _c.getBorder()));
		return _c;
	}

	public static final int[] _SIZES = { 10, 12, 14, 16, 18, 20, 24 };

	/**
	 * One submenu per installed family (only the monospaced ones when _monoOnly): its first entry
	 * keeps the current size, the others set family and size when _withSizes. A last entry sets the
	 * default edit font.
	 */
	public static void createFontSetterMenuList(MainGUI _main, JideSplitButton _btn, boolean _monoOnly, boolean _withSizes,
			Consumer<String> _setFamily, BiConsumer<String, Integer> _setFamilySize, Consumer<Font> _setFont)
	{
		for(String _name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
		{
			FontMetrics _fm = _main.getFontMetrics(new Font(_name, Font.PLAIN, 12));
			if(_monoOnly && _fm.charWidth('i') != _fm.charWidth('W')) continue;
			JMenu _menu = new JMenu(_name);
			_menu.add(new JMenuItem(new AbstractAction(_name) {
				@Override
				public void actionPerformed(ActionEvent _e) { _setFamily.accept(_name); }
			}));
			for(int _size : _withSizes ? _SIZES : new int[0])
			{
				_menu.add(new JMenuItem(new AbstractAction(_name + " " + _size) {
					@Override
					public void actionPerformed(ActionEvent _e) { _setFamilySize.accept(_name, _size); }
				}));
			}
			_btn.add(_menu);
		}
		_btn.add(new JMenuItem(new AbstractAction("Default") {
			@Override
			public void actionPerformed(ActionEvent _e) { _setFont.accept(SwingHelper.createEditFont(12f)); }
		}));
	}
}
