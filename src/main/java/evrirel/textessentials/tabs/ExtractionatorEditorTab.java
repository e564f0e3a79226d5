/*
 * Counts the words of the text, leaving out the stop words from the stopwords area, and logs each
 * word with its count from most to least frequent, or an error if none remain.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evrirel.textessentials.MainGUI;

public class ExtractionatorEditorTab extends EditorTab
{
	public static ExtractionatorEditorTab create(MainGUI _main, boolean _editable)
	{
		ExtractionatorEditorTab _t = new ExtractionatorEditorTab();
		_t.init(_main, "Extractionator", _editable);
		_t.buttons.add(SwingHelper.createButton("Extract", _t::handleExtract));
		return _t;
	}

	/** Words are compared in lower case; ties keep alphabetical order. */
	private void handleExtract()
	{
		List<String> _stop = List.of(main.getStopWordsArea().getText().toLowerCase().split("\\s+"));
		Map<String, Integer> _count = new TreeMap<>();
		// A leading separator yields an empty first word, hence the isEmpty check.
		for(String _w : getText().toLowerCase().split("[^\\p{L}\\p{N}]+"))
		{
			if(!_w.isEmpty() && !_stop.contains(_w)) _count.merge(_w, 1, Integer::sum);
		}
		if(_count.isEmpty())
		{
			main.logProgressError("Extractionator: no words");
			return;
		}
		// The TreeMap yields keys alphabetically and the sort is stable, so 'b a b c' logs b: 2,
		// a: 1, c: 1.
		_count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.forEach(_e -> main.logTo(_e.getKey() + ": " + _e.getValue()));
	}
}
