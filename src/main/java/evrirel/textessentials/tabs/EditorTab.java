/*
 * A bordered panel holding an editor pane and a button row whose first two buttons, Open at index
 * 0 and Save at 1, read or write the whole text through a file chooser. init builds all of this
 * and must run before anything else is used; the static create methods call it right after
 * construction. A change flag is set by any edit and cleared after each successful open or save.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.edit.BasicEditorPane;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import lombok.SneakyThrows;
import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;

/**
 * A titled text editor with Open and Save. Subclasses add their own controls to the button row.
 */
public class EditorTab extends JXPanel
{
	public static EditorTab create(MainGUI _main, String _title, boolean _editable)
	{
		EditorTab _t = new EditorTab();
		_t.init(_main, _title, _editable);
		return _t;
	}

	protected MainGUI main;
	protected BasicEditorPane editor;
	protected JPanel buttons;
	/**
	 * True after any document edit since the last open or save; read through isChanged.
	 */
	private boolean changed;

	protected void init(MainGUI _main, String _title, boolean _editable)
	{
		main = _main;
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), _title));
		setLayout(new BorderLayout());
		add(editor = new BasicEditorPane(), BorderLayout.CENTER);
		editor.getTextArea().setEditable(_editable);
		// every insert or removal is an edit, so typing marks the tab as changed
		editor.getTextArea().getDocument().addUndoableEditListener(_e -> changed = true);
		buttons = SwingHelper.createHxBox();
		buttons.add(SwingHelper.createButton("Open", ()->handleFile(true)));
		buttons.add(SwingHelper.createButton("Save", ()->handleFile(false)));
		add(buttons, BorderLayout.SOUTH);
	}

	public boolean isChanged()
	{
		return changed;
	}

	public String getText()
	{
		return editor.getText();
	}

	private void handleFile(boolean _open)
	{
		JFileChooser _j = SwingHelper.createFileChooser(_open ? "Open File ..." : "Save File ...", _open ? "Open" : "Save",
				MainGUI.APPLICATION_NAME, main.getLastDirFromConfig(), true);
		if((_open ? _j.showOpenDialog(this) : _j.showSaveDialog(this)) == JFileChooser.APPROVE_OPTION)
		{
			if(_open) open(_j.getSelectedFile());
			else save(_j.getSelectedFile());
		}
	}

	@SneakyThrows
	public void open(File _file)
	{
		// remember runs after setText, so the flag ends up cleared even if loading the text fires
		// edits.
		editor.setText(Files.readString(_file.toPath()));
		remember(_file);
	}

	@SneakyThrows
	public void save(File _file)
	{
		// writeString creates or replaces the file; on an I/O failure SneakyThrows rethrows the
		// exception unchecked, remember is skipped and the flag stays set.
		Files.writeString(_file.toPath(), editor.getText());
		remember(_file);
	}

	private void remember(File _file)
	{
		// getAbsoluteFile gives a relative path a parent directory to remember.
		main.setLastDirToConfig(_file.getAbsoluteFile().getParentFile());
		main.addRecent(_file.getAbsolutePath());
		changed = false;
		main.logProgress(100, _file.getName());
	}
}
