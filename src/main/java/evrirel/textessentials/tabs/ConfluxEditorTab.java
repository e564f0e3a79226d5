package evrirel.textessentials.tabs;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JSpinner;

import evrirel.textessentials.MainGUI;

public class ConfluxEditorTab extends EditorTab
{
	public static ConfluxEditorTab create(MainGUI _main)
	{
		ConfluxEditorTab _t = new ConfluxEditorTab();
		_t.init(_main, "Word-Confluxer", true);
		_t.count = Gen.addCount(_t, "Generate", _t::handleGenerate);
		return _t;
	}

	private JSpinner count;

	/** Each word is padded "^^word$", so every two letters map to the letters seen after them, '$' ending a word. */
	private void handleGenerate()
	{
		Map<String, StringBuilder> _next = new HashMap<>();
		for(String _w : getText().toLowerCase().split("[^\\p{L}]+"))
		{
			String _p = "^^" + _w + "$";
			for(int _i = 2; _i < _p.length() && !_w.isEmpty(); _i++)
			{
				_next.computeIfAbsent(_p.substring(_i - 2, _i), _k -> new StringBuilder()).append(_p.charAt(_i));
			}
		}
		if(_next.isEmpty())
		{
			main.logProgressError("Word-Confluxer: no sample words");
			return;
		}
		Random _r = main.getArcRand();
		for(int _n = Gen.value(count); _n > 0; _n--)
		{
			String _w = "^^";
			// the length cap stops a chain that keeps looping
			while(_w.length() < 32)
			{
				StringBuilder _f = _next.get(_w.substring(_w.length() - 2));
				char _c = _f.charAt(_r.nextInt(_f.length()));
				if(_c == '$') break;
				_w += _c;
			}
			main.logTo(_w.substring(2));
		}
	}
}
