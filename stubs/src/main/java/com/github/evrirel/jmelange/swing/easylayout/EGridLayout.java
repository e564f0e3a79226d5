// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.swing.easylayout;

import java.awt.*;
import java.util.HashSet;
import java.util.Set;

// GridBagLayout taking Constraint objects; next() fills cells row by row
public class EGridLayout extends GridBagLayout
{
	final int cols;
	final Set<Point> used = new HashSet<>();
	int cursor;

	public EGridLayout(int[] _cols, int[] _rows)
	{
		cols = _cols.length;
		columnWeights = new double[cols];
		for(int _i = 0; _i < cols; _i++) columnWeights[_i] = _cols[_i];
		rowWeights = new double[_rows.length];
		for(int _i = 0; _i < _rows.length; _i++) rowWeights[_i] = _rows[_i];
	}

	@Override
	public void addLayoutComponent(Component _comp, Object _o)
	{
		Constraint _c = _o instanceof Constraint ? (Constraint) _o : Constraint.next();
		Point _p = new Point(_c.x, _c.y);
		if(_c.x < 0)
		{
			while(used.contains(_p = new Point(cursor % cols, cursor / cols))) cursor++;
		}
		used.add(_p);
		GridBagConstraints _g = new GridBagConstraints();
		_g.gridx = _p.x;
		_g.gridy = _p.y;
		_g.insets = new Insets(1, 1, 1, 1);
		_g.fill = _c.align == Constraint.Alignment.FC ? GridBagConstraints.BOTH
				: _c.align == Constraint.Alignment.HF ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		_g.anchor = _c.align == Constraint.Alignment.WC ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
		super.addLayoutComponent(_comp, _g);
	}
}
