/*
 * Helpers for the UI tests: they start the one MainGUI, drain the event queue, press menu entries
 * and buttons by their text, and read the output area and status bar.
 */
package evrirel.textessentials;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.alexandriasoftware.swing.JSplitButton;
import com.jidesoft.swing.JideTabbedPane;

import lombok.SneakyThrows;
import org.jdesktop.swingx.JXStatusBar;

/** Starts the program once per test run, as its users do, on a fresh user.home. */
public class TestSupport
{
	@SneakyThrows
	public static synchronized MainGUI main()
	{
		// synchronized so that two first calls start only one program; user.home is set before
		// main runs so all config goes to a new temp directory.
		if(MainGUI.INSTANCE == null)
		{
			System.setProperty("user.home", Files.createTempDirectory("te-home").toString());
			MainGUI.main(new String[0]);
			flush();
		}
		return MainGUI.INSTANCE;
	}

	/** Runs everything posted to the event thread so far, twice, for loaders that post again. */
	@SneakyThrows
	public static void flush()
	{
		SwingUtilities.invokeAndWait(()->{});
		SwingUtilities.invokeAndWait(()->{});
	}

	/** Clicks the Menu entry and returns the tab it opened. */
	@SneakyThrows
	public static JComponent openMenu(String _text)
	{
		// The Menu split button is taken to be the first JSplitButton in the window.
		JSplitButton _menu = find(main(), JSplitButton.class).get(0);
		for(Component _c : _menu.getPopupMenu().getComponents())
		{
			if(_c instanceof JMenuItem && _text.equals(((JMenuItem) _c).getText()))
			{
				SwingUtilities.invokeAndWait(((JMenuItem) _c)::doClick);
				flush();
				// The opened tab is read as the selected one, after flush lets the click's posted
				// work finish.
				return (JComponent) main()._toolTabs.getSelectedComponent();
			}
		}
		throw new AssertionError("no menu entry " + _text);
	}

	@SneakyThrows
	public static void click(Container _in, String _text)
	{
		for(AbstractButton _b : find(_in, AbstractButton.class))
		{
			if(_text.equals(_b.getText()))
			{
				SwingUtilities.invokeAndWait(_b::doClick);
				flush();
				return;
			}
		}
		throw new AssertionError("no button " + _text);
	}

	public static JTextArea outputArea()
	{
		for(JideTabbedPane _t : find(main(), JideTabbedPane.class))
		{
			int _i = _t.indexOfTab("OUTPUT");
			// The OUTPUT tab holds a scroll pane whose view is the output text area.
			if(_i >= 0) return (JTextArea) ((JScrollPane) _t.getComponentAt(_i)).getViewport().getView();
		}
		throw new AssertionError("no output area");
	}

	public static String output()
	{
		flush();
		return outputArea().getText();
	}

	public static JLabel statusLabel()
	{
		// The first label inside the first status bar.
		return find(find(main(), JXStatusBar.class).get(0), JLabel.class).get(0);
	}

	public static String status()
	{
		flush();
		return statusLabel().getText();
	}

	@SneakyThrows
	public static void clearOutput()
	{
		SwingUtilities.invokeAndWait(()->outputArea().setText(""));
	}

	/** Waits up to 30 seconds for a job that runs on its own thread. */
	@SneakyThrows
	public static void await(BooleanSupplier _done)
	{
		// 300 tries 100 ms apart; after the limit it returns anyway and leaves failure to the
		// caller's assertions.
		for(int _i = 0; _i < 300 && !_done.getAsBoolean(); _i++) Thread.sleep(100);
		flush();
	}

	public static <T> List<T> find(Component _c, Class<T> _type)
	{
		List<T> _found = new ArrayList<>();
		// Depth-first, parent before children, _c itself included.
		if(_type.isInstance(_c)) _found.add(_type.cast(_c));
		if(_c instanceof Container)
		{
			for(Component _k : ((Container) _c).getComponents()) _found.addAll(find(_k, _type));
		}
		return _found;
	}
}
