package evrirel.textessentials.tabs;

import evrirel.textessentials.MainGUI;

/**
 * An editor for PML code files; no PML interpreter exists, so it only opens, edits and saves.
 */
public class CodePmlEditorTab extends EditorTab
{
	public static CodePmlEditorTab create(MainGUI _main)
	{
		CodePmlEditorTab _t = new CodePmlEditorTab();
		_t.init(_main, "PML Code", true);
		return _t;
	}
}
