/*
 * Parses lines such as '1-3 text' or '4 text' into rows and checks that the rows, sorted by their
 * low numbers, join end to end. It then rolls a number over the whole range and logs the row
 * holding it. Any bad line, overlap or gap logs one error and stops before rolling.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrirel.textessentials.MainGUI;

public class RangedTableEditorTab extends EditorTab
{
	public static RangedTableEditorTab create(MainGUI _main)
	{
		RangedTableEditorTab _t = new RangedTableEditorTab();
		_t.init(_main, "Ranged-Table", true);
		_t.buttons.add(SwingHelper.createButton("Roll", _t::handleRoll));
		return _t;
	}

	/**
	 * Numbers of at most nine digits always fit an int; the text must start with a non-space.
	 */
	private static final Pattern ROW = Pattern.compile("(\\d{1,9})(?:\\s*-\\s*(\\d{1,9}))?\\s+(\\S.*)");

	private record Row(int lo, int hi, int line, String text) {}

	/** The rows, sorted by their numbers, must cover one range without gaps or overlaps. */
	private void handleRoll()
	{
		List<Row> _rows = new ArrayList<>();
		String[] _lines = getText().split("\n");
		for(int _i = 0; _i < _lines.length; _i++)
		{
			if(_lines[_i].isBlank()) continue;
			// Lines are trimmed, so indentation and a trailing carriage return still match.
			Matcher _m = ROW.matcher(_lines[_i].trim());
			boolean _ok = _m.matches();
			int _lo = _ok ? Integer.parseInt(_m.group(1)) : 0, _hi = _ok && _m.group(2) != null ? Integer.parseInt(_m.group(2)) : _lo;
			if(!_ok || _lo > _hi)
			{
				main.logProgressError("Ranged-Table: line " + (_i + 1) + " is not '1-3 text' or '4 text'");
				return;
			}
			_rows.add(new Row(_lo, _hi, _i + 1, _m.group(3)));
		}
		if(_rows.isEmpty())
		{
			main.logProgressError("Ranged-Table: no rows such as '1-3 text'");
			return;
		}
		_rows.sort(Comparator.comparingInt(Row::lo));
		for(int _i = 1; _i < _rows.size(); _i++)
		{
			Row _p = _rows.get(_i - 1), _c = _rows.get(_i);
			// With rows 1-3 and 3-5, 3 is not 4 and 3 <= 3, so an overlap is reported; with 1-3
			// and 5-6 a gap is reported.
			if(_c.lo() != _p.hi() + 1)
			{
				main.logProgressError("Ranged-Table: line " + _c.line() + (_c.lo() <= _p.hi() ? " overlaps line " : " leaves a gap after line ") + _p.line());
				return;
			}
		}
		int _lo = _rows.get(0).lo(), _hi = _rows.get(_rows.size() - 1).hi();
		// For rows 1-3 and 4-6 this is 1 plus nextInt(6), so 1 to 6, each equally likely.
		int _roll = _lo + main.getArcRand().nextInt(_hi - _lo + 1);
		for(Row _row : _rows)
		{
			// Because the ranges join without overlap, exactly one row matches.
			if(_roll >= _row.lo() && _roll <= _row.hi()) main.logTo(_roll + " (" + _lo + "-" + _hi + "): " + _row.text());
		}
	}
}
