// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.swing.easylayout;

public class Constraint
{
	public enum Alignment { WC, FC, HF }
	public static final Alignment ALIGN_HF = Alignment.HF;

	final int x, y;
	final Alignment align;

	Constraint(int _x, int _y, Alignment _a) { x = _x; y = _y; align = _a; }

	public static Constraint from(int _x, int _y, Alignment _a) { return new Constraint(_x, _y, _a); }

	// x < 0: the next free cell
	public static Constraint next(Alignment _a) { return new Constraint(-1, -1, _a); }

	public static Constraint next() { return next(Alignment.WC); }
}
