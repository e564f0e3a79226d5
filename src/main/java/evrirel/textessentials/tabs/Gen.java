package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.util.List;
import java.util.Random;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Pieces the generator tabs share. */
final class Gen
{
	/** A number field from 1 to _max; a spinner reverts malformed text, and keeps its width in a button row. */
	static JSpinner spinner(int _value, int _max)
	{
		JSpinner _s = new JSpinner(new SpinnerNumberModel(_value, 1, _max, 1));
		_s.setMaximumSize(_s.getPreferredSize());
		return _s;
	}

	/** Adds "Count:", its field and the action button to the tab's button row. */
	static JSpinner addCount(EditorTab _t, String _button, Runnable _action)
	{
		JSpinner _s = spinner(10, 1000);
		_t.buttons.add(SwingHelper.createLabel("Count:"));
		_t.buttons.add(_s);
		_t.buttons.add(SwingHelper.createButton(_button, _action));
		return _s;
	}

	static int value(JSpinner _s)
	{
		return (Integer) _s.getValue();
	}

	static <T> T pick(Random _r, List<T> _l)
	{
		return _l.get(_r.nextInt(_l.size()));
	}
}
