/*
 * Drives the shared main window through its seed row, config store, output popup, font and theme
 * menus, stored menu visibility, tab closing, and status and dialog reporting, checking both
 * visible component state and what lands in config. Every test uses the one MainGUI from
 * TestSupport.main(), so a seed, font, look and feel or config key left by one test is seen by the
 * next; some tests undo what they change for that reason. Swing state is changed and read on the
 * event thread through invokeAndWait, and TestSupport.flush follows where a click posts more work.
 */
package evrirel.textessentials;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import com.alexandriasoftware.swing.JSplitButton;
import com.jidesoft.swing.JideComboBox;
import com.jidesoft.swing.JideSplitButton;

import org.junit.jupiter.api.Test;

import evrirel.textessentials.tabs.EditorTab;

class MainGUITest
{
	/**
	 * The first call also points user.home at a new temp directory, so the config files written by
	 * these tests start empty.
	 */
	MainGUI main = TestSupport.main();

	int[] draw()
	{
		// Three ints from the arc random source; two draws are compared to show whether it was put
		// back into the same state.
		Random _r = main.getArcRand();
		return new int[] { _r.nextInt(), _r.nextInt(), _r.nextInt() };
	}

	@Test
	void seedRowAddsResetsRandomizesRemovesAndKeepsSeeds() throws Exception
	{
		// The seed row's editable combo is the first JideComboBox in the window; the item is
		// committed by posting the editor field's action event, as pressing Enter would.
		JideComboBox _box = TestSupport.find(main, JideComboBox.class).get(0);
		SwingUtilities.invokeAndWait(()->{
			_box.getEditor().setItem("alpha");
			((JTextField) _box.getEditor().getEditorComponent()).postActionEvent();
		});
		assertEquals("alpha", main._seed.getSelectedItem());
		// Reset twice with the same seed must give identical draws, which shows reseeding without
		// depending on the generator's actual numbers.
		TestSupport.click(main, "Reset");
		int[] _first = draw();
		TestSupport.click(main, "Reset");
		assertArrayEquals(_first, draw());

		// Randomize replaces the selected seed with a new one, so draws differ from alpha's, and
		// both seeds are stored, oldest first.
		TestSupport.click(main, "Randomize");
		String _uuid = main._seed.getSelectedItem().toString();
		assertNotEquals("alpha", _uuid);
		assertFalse(java.util.Arrays.equals(_first, draw()));
		assertEquals(List.of("alpha", _uuid), main.readSeedsFromConfig());

		// X removes the selected seed; the _seeds file is read directly so the test sees that the
		// removal was written to disk.
		TestSupport.click(main, "X");
		assertEquals(List.of("alpha"), Files.readAllLines(main.getConfigFile("_seeds").toPath()));

		// The overload reads an explicit file with one seed per line.
		File _seeds = File.createTempFile("seeds", ".txt");
		Files.write(_seeds.toPath(), List.of("one", "two"));
		assertEquals(List.of("one", "two"), main.readSeedsFromConfig(_seeds));
	}

	@Test
	void configRoundTripsAndMissingKeys()
	{
		// For a missing key, a null default gives an empty list, while a given default comes back
		// as a one-element list.
		assertEquals(List.of(), main.getConfigAsStringList("missing", null));
		assertEquals(List.of("d"), main.getConfigAsStringList("missing", "d"));
		assertEquals(7, main.getConfigAsInteger("missing", 7));
		main.setConfigAsInteger("n", 42);
		assertEquals(42, main.getConfigAsInteger("n", 7));
		main.addRecent("a");
		main.addRecent("b");
		// Adding a again moves it to the front instead of duplicating it; only the first two
		// entries are checked, because earlier tests may have added more recents.
		main.addRecent("a");
		assertEquals(List.of("a", "b"), main.getRecent().subList(0, 2));
		assertEquals(1, java.util.Collections.frequency(main.getRecent(), "a"));
		main.setLastDirToConfig(new File("/tmp"));
		// Both sides go through getAbsoluteFile, so only the location has to survive the round
		// trip.
		assertEquals(new File("/tmp").getAbsoluteFile(), main.getLastDirFromConfig().getAbsoluteFile());
	}

	@Test
	void outputPopupCopiesOnlyWithSelectionAndClears() throws Exception
	{
		JTextArea _out = TestSupport.outputArea();
		main.logTo("hello");
		TestSupport.flush();
		JPopupMenu _menu = rightClick(_out);
		assertEquals(List.of("Copy", "Copy All", "Select All", "Clear"), texts(_menu));
		// With nothing selected, Copy is disabled; the first popup is hidden before selecting 0..3
		// and opening a second one, whose Copy is enabled.
		assertFalse(((JMenuItem) _menu.getComponent(0)).isEnabled());
		SwingUtilities.invokeAndWait(()->{ _menu.setVisible(false); _out.select(0, 3); });
		JPopupMenu _second = rightClick(_out);
		assertTrue(((JMenuItem) _second.getComponent(0)).isEnabled());
		// getComponent counts non-item children too, so Clear, the fourth text, sits at component
		// index 5.
		SwingUtilities.invokeAndWait(((JMenuItem) _second.getComponent(5))::doClick);
		assertEquals("", _out.getText());
		SwingUtilities.invokeAndWait(()->_second.setVisible(false));
	}

	JPopupMenu rightClick(JTextArea _out) throws Exception
	{
		SwingUtilities.invokeAndWait(()->{
			// The last constructor flag marks this as a popup trigger; each mouse listener is
			// called directly on the event thread instead of dispatching the event.
			MouseEvent _e = new MouseEvent(_out, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3);
			for(MouseListener _l : _out.getMouseListeners()) _l.mouseReleased(_e);
		});
		// The popup that opened is the root of the current menu selection path.
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	List<String> texts(JPopupMenu _menu)
	{
		// Only JMenuItem descendants, in depth-first component order.
		return TestSupport.find(_menu, JMenuItem.class).stream().map(JMenuItem::getText).collect(Collectors.toList());
	}

	JideSplitButton splitButton(String _text)
	{
		// Exact label match; get() throws if no such button exists.
		return TestSupport.find(main, JideSplitButton.class).stream().filter(x->_text.equals(x.getText())).findFirst().get();
	}

	@Test
	void fontMenuSizesAndSaves() throws Exception
	{
		JTextArea _out = TestSupport.outputArea();
		JMenu _family = (JMenu) splitButton("+F").getMenuComponent(0);
		// Entry 1 of the first family submenu is clicked; afterwards the output area's font family
		// must be that submenu's name.
		SwingUtilities.invokeAndWait(((JMenuItem) _family.getMenuComponent(1))::doClick);
		assertEquals(_family.getText(), _out.getFont().getFamily());
		int _size = _out.getFont().getSize();
		TestSupport.click(main, "A↑");
		assertEquals(_size + 2, _out.getFont().getSize());
		// The split button's own action, not one of its entries, stores the output font's family
		// and size under _font-output and _font-size-output.
		SwingUtilities.invokeAndWait(()->splitButton("+F").getAction().actionPerformed(null));
		assertEquals(_family.getText(), main.getConfigAsString("_font-output", null));
		assertEquals(_size + 2, main.getConfigAsInteger("_font-size-output", 0));
	}

	@Test
	void themeMenuRestylesAndSaves() throws Exception
	{
		JideSplitButton _theme = splitButton("+Theme");
		JMenu _plastic = (JMenu) _theme.getMenuComponent(1);
		// Entry 0 of menu entry 1 applies a look and feel whose name must equal the submenu's
		// label.
		SwingUtilities.invokeAndWait(((JMenuItem) _plastic.getMenuComponent(0))::doClick);
		TestSupport.flush();
		assertEquals(_plastic.getText(), UIManager.getLookAndFeel().getName());
		SwingUtilities.invokeAndWait(()->_theme.getAction().actionPerformed(null));
		assertEquals(_plastic.getText(), main.getConfigAsString("_laf", null));
		// Applies the first entry of the first submenu, so later tests do not run under the theme
		// chosen above.
		SwingUtilities.invokeAndWait(((JMenuItem) ((JMenu) _theme.getMenuComponent(0)).getMenuComponent(0))::doClick);
		TestSupport.flush();
	}

	@Test
	void storedMenuItemsHideEntries() throws Exception
	{
		// Written before a second MainGUI is built so its init reads it; with editor-menu-item
		// false, Editor must drop out while the other entries keep their order.
		Files.writeString(main.getConfigFile("menu-items").toPath(), "{\"editor-menu-item\": false, \"word-sentencer-menu-item\": true,"
				+ " \"range-table-menu-item\": true, \"image-menu-item\": true, \"html-menu-item\": true}");
		MainGUI _other = new MainGUI();
		SwingUtilities.invokeAndWait(_other::init);
		List<String> _items = texts(TestSupport.find(_other, JSplitButton.class).get(0).getPopupMenu());
		SwingUtilities.invokeAndWait(_other::dispose);
		// Deleted so that later window starts are not affected; main built its menu earlier and
		// still lists Editor.
		main.getConfigFile("menu-items").delete();
		assertEquals(List.of("Sentencer", "Ranged-Table", "Image", "Html Standalonizer"), _items);
		assertTrue(texts(TestSupport.find(main, JSplitButton.class).get(0).getPopupMenu()).contains("Editor"));
	}

	@Test
	void tabCloseAsksFirstOnlyForAChangedEditor() throws Exception
	{
		EditorTab _t = (EditorTab) TestSupport.openMenu("Editor");
		SwingUtilities.invokeAndWait(()->TestSupport.find(_t, JTextArea.class).get(0).setText("edited"));
		AbstractButton _x = (AbstractButton) main._toolTabs.getTabTrailingComponent();
		// invokeLater, not invokeAndWait, because the confirmation dialog is modal and would block
		// the event thread call until answered.
		SwingUtilities.invokeLater(_x::doClick);
		// Polls from the test thread until the dialog's question shows up in a visible window.
		TestSupport.await(()->shown().contains("Do you really want to close"));
		AbstractButton _no = visible().stream().flatMap(w->TestSupport.find(w, AbstractButton.class).stream())
				.filter(b->"No".equals(b.getText())).findFirst().get();
		SwingUtilities.invokeAndWait(_no::doClick);
		// After No, the tab is still present, past the first two tabs.
		assertTrue(main._toolTabs.indexOfComponent(_t) > 1);

		_t.save(File.createTempFile("edited", ".txt"));
		// Once saved, the tab counts as unchanged, so the same button closes it at once with no
		// modal dialog, and invokeAndWait cannot block here.
		SwingUtilities.invokeAndWait(_x::doClick);
		assertEquals(-1, main._toolTabs.indexOfComponent(_t));
	}

	@Test
	void statusBarAndDialogsShowWhatTheyAreGiven() throws Exception
	{
		main.logProgress(50, "half way");
		// Status text is checked by its ending only; an error also turns the status label's
		// background red.
		assertTrue(TestSupport.status().endsWith("half way"));
		main.logProgressError("broken");
		assertTrue(TestSupport.status().endsWith("broken"));
		assertEquals(Color.RED, TestSupport.statusLabel().getBackground());

		main.logWaitStart("waiting title");
		main.logWaitUpdate("step one");
		TestSupport.flush();
		// The wait dialog shows its update text while it is open and no longer after
		// logWaitStopOK.
		assertTrue(shown().contains("step one"));
		main.logWaitStopOK("done");
		TestSupport.flush();
		assertFalse(shown().contains("step one"));

		main.logProgressStart("progress title");
		main.logProgressUpdate(40, "forty");
		TestSupport.flush();
		assertTrue(shown().contains("forty"));
		// The progress dialog must show both the update text and a bar at the given value.
		assertTrue(visible().stream().flatMap(w->TestSupport.find(w, JProgressBar.class).stream()).anyMatch(b->b.getValue() == 40));
		main.logProgressStopOK("over");
		TestSupport.flush();
		assertFalse(shown().contains("forty"));
	}

	List<Window> visible()
	{
		// Showing windows other than the main frame, i.e. the dialogs opened by the code under
		// test.
		return java.util.Arrays.stream(Window.getWindows()).filter(w->w.isShowing() && w != main).collect(Collectors.toList());
	}

	String shown()
	{
		// All text component and label texts of those windows joined together, so a message can be
		// found without knowing the dialog's layout.
		StringBuilder _sb = new StringBuilder();
		for(Window _w : visible())
		{
			for(Component _c : TestSupport.find(_w, Component.class))
			{
				if(_c instanceof JTextComponent) _sb.append(((JTextComponent) _c).getText());
				if(_c instanceof javax.swing.JLabel) _sb.append(((javax.swing.JLabel) _c).getText());
			}
		}
		return _sb.toString();
	}
}
