/*
 * Reads symbol lines and structure lines from the text and logs Count words. Each word is built
 * from a randomly picked structure whose characters are replaced by a random value of the symbol
 * they name.
 */
package evrirel.textessentials.tabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JSpinner;

import evrirel.textessentials.MainGUI;

public class StructorEditorTab extends EditorTab
{
	public static StructorEditorTab create(MainGUI _main)
	{
		StructorEditorTab _t = new StructorEditorTab();
		_t.init(_main, "Word-Structor", true);
		_t.count = Gen.addCount(_t, "Generate", _t::handleGenerate);
		return _t;
	}

	private JSpinner count;

	/** "C: b d k" defines the symbol C; other lines are structures whose symbols are replaced, other characters kept. */
	private void handleGenerate()
	{
		Map<Character, String[]> _symbols = new HashMap<>();
		List<String> _structures = new ArrayList<>();
		String[] _lines = getText().split("\n");
		for(int _i = 0; _i < _lines.length; _i++)
		{
			String _l = _lines[_i].trim();
			// A line without ':' is a structure, so a structure cannot contain ':'; a symbol line
			// needs its colon right after a one-character name and at least one value.
			if(_l.indexOf(':') < 0)
			{
				if(!_l.isEmpty()) _structures.add(_l);
			}
			else if(_l.indexOf(':') == 1 && !_l.substring(2).isBlank()) _symbols.put(_l.charAt(0), _l.substring(2).trim().split("\\s+"));
			else
			{
				// Reached when a colon is anywhere else or has no values after it; no word is
				// generated.
				main.logProgressError("Word-Structor: line " + (_i + 1) + " is not a symbol line such as 'C: b d k'");
				return;
			}
		}
		if(_structures.isEmpty())
		{
			main.logProgressError("Word-Structor: no structure lines such as 'CVC'");
			return;
		}
		Random _r = main.getArcRand();
		for(int _n = Gen.value(count); _n > 0; _n--)
		{
			StringBuilder _w = new StringBuilder();
			for(char _c : Gen.pick(_r, _structures).toCharArray())
			{
				// All lines are parsed first, so a symbol may be defined after the structures that
				// use it. With 'C: b d k', 'V: a e' and structure 'C-V', a word could be 'k-e';
				// '-' names no symbol and stays.
				String[] _v = _symbols.get(_c);
				_w.append(_v == null ? String.valueOf(_c) : _v[_r.nextInt(_v.length)]);
			}
			main.logTo(_w.toString());
		}
	}
}
