/*
 * Builds a table mapping each word of the whitespace-split sample to the words that follow it,
 * then logs Count generated sentences, each a walk through the table from a starting word.
 */
package evrirel.textessentials.tabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JSpinner;

import evrirel.textessentials.MainGUI;

public class SentencerEditorTab extends EditorTab
{
	public static SentencerEditorTab create(MainGUI _main)
	{
		SentencerEditorTab _t = new SentencerEditorTab();
		_t.init(_main, "Sentencer", true);
		_t.count = Gen.addCount(_t, "Generate", _t::handleGenerate);
		return _t;
	}

	/**
	 * A word ending in '.', '!' or '?', optionally followed by closing quotes or parentheses.
	 */
	private static final String END = ".*[.!?]['\")]*";

	private JSpinner count;

	/** A sentence starts with a word that starts one in the sample and ends at a word ending one. */
	private void handleGenerate()
	{
		String[] _w = getText().trim().split("\\s+");
		// Blank text trims and splits to a single empty string.
		if(_w[0].isEmpty())
		{
			main.logProgressError("Sentencer: no sample text");
			return;
		}
		Map<String, List<String>> _next = new HashMap<>();
		// The first sample word always counts as a start, as does any word that follows one
		// matching END.
		List<String> _starts = new ArrayList<>(List.of(_w[0]));
		for(int _i = 1; _i < _w.length; _i++)
		{
			// Followers keep duplicates, so common successors are picked more often.
			_next.computeIfAbsent(_w[_i - 1], _k -> new ArrayList<>()).add(_w[_i]);
			if(_w[_i - 1].matches(END)) _starts.add(_w[_i]);
		}
		Random _r = main.getArcRand();
		for(int _n = Gen.value(count); _n > 0; _n--)
		{
			String _cur = Gen.pick(_r, _starts);
			StringBuilder _s = new StringBuilder(_cur);
			// A sentence stops at a sentence-ending word, at a word with no follower such as the
			// sample's last word, or at 60 words.
			for(int _k = 1; _k < 60 && !_cur.matches(END) && _next.containsKey(_cur); _k++)
			{
				_cur = Gen.pick(_r, _next.get(_cur));
				_s.append(' ').append(_cur);
			}
			main.logTo(_s.toString());
		}
	}
}
