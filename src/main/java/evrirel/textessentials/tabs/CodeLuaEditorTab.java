package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.lib.jse.JsePlatform;

import evrirel.textessentials.MainGUI;

/**
 * Lua code; Run executes it with LuaJ on its own thread, print going to the output area.
 */
public class CodeLuaEditorTab extends EditorTab
{
	public static CodeLuaEditorTab create(MainGUI _main)
	{
		CodeLuaEditorTab _t = new CodeLuaEditorTab();
		_t.init(_main, "Lua Code", true);
		_t.buttons.add(SwingHelper.createButton("Run", _t::handleRun));
		return _t;
	}

	private void handleRun()
	{
		String _code = editor.getText();
		new Thread(()->{
			Globals _g = JsePlatform.standardGlobals();
			// collects bytes and hands them on as text on each flush, so UTF-8 stays whole
			_g.STDOUT = new PrintStream(new ByteArrayOutputStream() {
				@Override
				public void flush()
				{
					main.logPrint(toString(StandardCharsets.UTF_8));
					reset();
				}
			}, true, StandardCharsets.UTF_8);
			try
			{
				_g.load(_code, "lua").call();
				_g.STDOUT.flush();
				main.logProgress(100, "Lua done.");
			}
			catch(LuaError _e)
			{
				_g.STDOUT.flush();
				main.logProgressError(_e.getMessage());
			}
		}).start();
	}
}
