package evrirel.textessentials.tabs;

import evrirel.textessentials.MainGUI;

/**
 * A read-only EditorTab: Open shows a text file.
 */
public class ViewTextTab extends EditorTab
{
	public static ViewTextTab create(MainGUI _main)
	{
		ViewTextTab _t = new ViewTextTab();
		_t.init(_main, "Text Viewer", false);
		// a viewer has nothing to save
		_t.buttons.remove(1);
		return _t;
	}
}
