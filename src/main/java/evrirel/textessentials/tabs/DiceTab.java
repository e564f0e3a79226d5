/*
 * Rolls each whitespace-separated dice expression in the field, on Enter or on Roll, and logs each
 * die, the modifier and the total. Every expression is checked before any is rolled, so one bad
 * expression logs an error and nothing is rolled.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;

public class DiceTab extends JXPanel
{
	public static DiceTab create(MainGUI _main)
	{
		DiceTab _t = new DiceTab();
		_t.main = _main;
		_t.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "RNG & Dice"));
		_t.setLayout(new BorderLayout());
		JPanel _row = SwingHelper.createHxBox();
		_row.add(SwingHelper.createLabel("Dice:"));
		_row.add(_t.dice = SwingHelper.createTextField(40, "dice expressions such as 3d6+2 d20 2d8-1", 400, 30, _s -> _t.handleRoll()));
		_t.dice.setText("3d6+2 d20 2d8-1");
		_row.add(SwingHelper.createButton("Roll", _t::handleRoll));
		_t.add(_row, BorderLayout.NORTH);
		return _t;
	}

	// [count]d<sides>[+-modifier]; the digit limits keep a roll small
	private static final Pattern DICE = Pattern.compile("([1-9]\\d{0,2})?[dD]([1-9]\\d{0,5})([+-]\\d{1,6})?");

	private MainGUI main;
	private JTextField dice;

	private void handleRoll()
	{
		String[] _exprs = dice.getText().trim().split("\\s+");
		for(String _e : _exprs)
		{
			// An empty field splits to one empty string, which fails here too.
			if(!DICE.matcher(_e).matches())
			{
				main.logProgressError("RNG & Dice: not a dice expression: '" + _e + "'");
				return;
			}
		}
		Random _r = main.getArcRand();
		for(String _e : _exprs)
		{
			Matcher _m = DICE.matcher(_e);
			// matches() must run before group() can be read; the check above ensures it succeeds.
			_m.matches();
			// Count defaults to 1; with at most 999 dice of at most 999999 sides and a modifier
			// below a million, the sum stays well within int.
			int _n = _m.group(1) == null ? 1 : Integer.parseInt(_m.group(1));
			// parseInt accepts a leading '+' as well as '-', so the modifier seeds the sum with
			// its sign.
			int _sum = _m.group(3) == null ? 0 : Integer.parseInt(_m.group(3));
			List<Integer> _dice = new ArrayList<>();
			for(int _i = 0; _i < _n; _i++)
			{
				// nextInt gives 0 to sides-1, hence the 1+. '3d6+2' might log '3d6+2: [4, 1, 6] +2
				// = 13'.
				_dice.add(1 + _r.nextInt(Integer.parseInt(_m.group(2))));
				_sum += _dice.get(_i);
			}
			main.logTo(_e + ": " + _dice + (_m.group(3) == null ? "" : " " + _m.group(3)) + " = " + _sum);
		}
	}
}
