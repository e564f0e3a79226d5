/*
 * Checks each generator tab by properties instead of exact output: with the seed reset before each
 * click, two clicks must print the same lines, and those lines must follow rules derived from the
 * input, such as dice ranges, letter triples or word pairs. Bad input must print nothing and name
 * the problem in the status bar.
 */
package evrirel.textessentials.tabs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;
import org.junit.jupiter.api.Test;

import evrirel.textessentials.TestSupport;

class GeneratorTabsTest
{
	@SneakyThrows
	static void run(Runnable _r)
	{
		SwingUtilities.invokeAndWait(_r);
	}

	/** Clicks the button after Reset twice, checks both outputs are the same and returns the lines. */
	static String[] twice(Component _tab, String _text, String _button)
	{
		// Only EditorTab tabs take _text; null leaves the tab's current fields as they are.
		if(_text != null) run(()->((EditorTab) _tab).editor.setText(_text));
		String _first = null;
		for(int _i = 0; _i < 2; _i++)
		{
			// Output is cleared before each click so only this run's lines count, and Reset
			// reseeds so the second run must repeat the first.
			TestSupport.clearOutput();
			TestSupport.click(TestSupport.main(), "Reset");
			TestSupport.click((java.awt.Container) _tab, _button);
			if(_first == null) _first = TestSupport.output();
		}
		assertEquals(_first, TestSupport.output());
		// Empty output gives zero lines rather than one empty string, which rejected depends on.
		return _first.isEmpty() ? new String[0] : _first.split("\n");
	}

	/** Input that must be reported in the status bar with _message and print nothing. */
	static void rejected(Component _tab, String _text, String _button, String _message)
	{
		assertEquals(0, twice(_tab, _text, _button).length, _text);
		assertTrue(TestSupport.status().contains(_message), TestSupport.status());
	}

	@Test
	void diceRollsEachExpressionAndRejectsMalformed()
	{
		// Tab 0 is used directly, without the menu; its first text field holds the dice
		// expressions.
		Component _tab = TestSupport.main()._toolTabs.getComponentAt(0);
		JTextField _field = TestSupport.find(_tab, JTextField.class).get(0);
		run(()->_field.setText("3d6+2 d20 2d8-1"));
		String[] _lines = twice(_tab, null, "Roll");
		assertEquals(3, _lines.length);
		// Each line holds the expression, its dice in brackets, an optional signed modifier and
		// the total; e.g. 3d6+2 rolling 4, 1, 6 must total 4+1+6+2 = 13.
		Pattern _p = Pattern.compile("(\\S+): \\[([\\d, ]+)\\](?: ([+-]\\d+))? = (-?\\d+)");
		// Per expression: dice count, faces, modifier; d20 counts as one die with no modifier.
		int[][] _expect = {{3, 6, 2}, {1, 20, 0}, {2, 8, -1}};
		for(int _i = 0; _i < 3; _i++)
		{
			Matcher _m = _p.matcher(_lines[_i]);
			assertTrue(_m.matches(), _lines[_i]);
			int[] _dice = Arrays.stream(_m.group(2).split(", ")).mapToInt(Integer::parseInt).toArray();
			int[] _e = _expect[_i];
			assertEquals(_e[0], _dice.length);
			assertTrue(Arrays.stream(_dice).allMatch(_d -> _d >= 1 && _d <= _e[1]), _lines[_i]);
			assertEquals(Arrays.stream(_dice).sum() + _e[2], Integer.parseInt(_m.group(4)));
		}
		// Empty text, an unknown token, zero faces, a missing face count and a trailing sign must
		// each be rejected.
		for(String _bad : new String[]{"", "d20 3x6", "d0", "2d", "3d6+"})
		{
			run(()->_field.setText(_bad));
			rejected(_tab, null, "Roll", "not a dice expression");
		}
	}

	@Test
	void confluxChainsOnlyLetterTriplesOfTheSamples()
	{
		Component _tab = TestSupport.openMenu("Word-Confluxer");
		String _samples = "banana bandana cabana Ananas";
		String[] _words = twice(_tab, _samples, "Generate");
		assertEquals(10, _words.length);
		// Each sample is lowercased and padded as ^^word$, so starts and ends form triples too:
		// banana gives ^^b, ^ba, ban, ana, nan, ana, na$.
		String _padded = Arrays.stream(_samples.toLowerCase().split(" ")).map(_w -> "^^" + _w + "$").reduce("", String::concat);
		for(String _w : _words)
		{
			String _g = "^^" + _w + "$";
			// Every three-character window of a padded generated word must occur somewhere in the
			// padded samples.
			for(int _i = 3; _i <= _g.length(); _i++) assertTrue(_padded.contains(_g.substring(_i - 3, _i)), _w);
		}
		// Only digits and spaces, so no sample words remain.
		rejected(_tab, " 1 2 ", "Generate", "no sample words");
	}

	@Test
	void structorFillsStructuresWithSymbols()
	{
		Component _tab = TestSupport.openMenu("Word-Structor");
		// Lines with a colon define symbol classes, the other non-empty lines are structures, and
		// the hyphen in VC-V is printed as written.
		String[] _words = twice(_tab, "C: b d k\nV: a e\n\nCVC\nVC-V", "Generate");
		assertEquals(10, _words.length);
		for(String _w : _words) assertTrue(_w.matches("[bdk][ae][bdk]|[ae][bdk]-[ae]"), _w);
		rejected(_tab, "C: b\nCC: a\nCV", "Generate", "line 2");
		rejected(_tab, "C: b d", "Generate", "no structure");
	}

	@Test
	void sentencerChainsWordsThatFollowEachOther()
	{
		Component _tab = TestSupport.openMenu("Sentencer");
		String _sample = "the cat sat. the dog ran home. a cat ran!";
		String[] _sentences = twice(_tab, _sample, "Generate");
		assertEquals(10, _sentences.length);
		for(String _s : _sentences)
		{
			// Each sentence starts with a sample opener and ends with one of the sample's end
			// marks.
			assertTrue(_s.matches("(the|a) .*[.!]"), _s);
			String[] _w = _s.split(" ");
			// Every adjacent word pair must appear in the sample, so only observed successions are
			// chained.
			for(int _i = 1; _i < _w.length; _i++) assertTrue(_sample.contains(_w[_i - 1] + " " + _w[_i]), _s);
		}
		rejected(_tab, "  \n ", "Generate", "no sample text");
	}

	@Test
	void rangedTableRollsOverTheRangeAndReportsBadRows()
	{
		Component _tab = TestSupport.openMenu("Ranged-Table");
		// Rows may be out of order and separated by blank lines, and a range may have spaces
		// around its dash; together they cover 1-6, so the one line shows the roll, (1-6) and the
		// matching label.
		String[] _lines = twice(_tab, "4 mid\n1-3 low\n\n5 - 6 high", "Roll");
		assertEquals(1, _lines.length);
		assertTrue(_lines[0].matches("[1-3] \\(1-6\\): low|4 \\(1-6\\): mid|[56] \\(1-6\\): high"), _lines[0]);
		// A gap (3 uncovered), an overlap (3 in two rows), a non-number and a reversed range are
		// each reported with the offending line.
		rejected(_tab, "1-2 a\n4 b", "Roll", "line 2 leaves a gap after line 1");
		rejected(_tab, "1-3 a\n5 c\n3-4 b", "Roll", "line 3 overlaps line 1");
		rejected(_tab, "1-2 a\nx b", "Roll", "line 2 is not");
		rejected(_tab, "1-2 a\n5-3 b", "Roll", "line 2 is not");
	}

	@Test
	void extractionatorCountsWordsWithoutStopWords()
	{
		Component _tab = TestSupport.openMenu("Extractionator");
		// Stop words are shared window state, saved here and put back at the end.
		String _stop = TestSupport.main().getStopWordsArea().getText();
		run(()->TestSupport.main().getStopWordsArea().setText("the\na\n"));
		// Counts are case-folded, so The and A are dropped as stop words, and the list runs from
		// the highest count down.
		assertArrayEquals(new String[]{"cat: 2", "and: 1", "dog: 1"}, twice(_tab, "The cat and the dog. A cat!", "Extract"));
		rejected(_tab, "the a", "Extract", "no words");
		run(()->TestSupport.main().getStopWordsArea().setText(_stop));
	}

	@Test
	void worldMapDrawsTheSizeAndItsBands()
	{
		Component _tab = TestSupport.openMenu("World Map Gen");
		run(()->{
			// Spinner 0 is the width and spinner 1 the height; both the summary line and the drawn
			// icon must come out 60x40.
			TestSupport.find(_tab, JSpinner.class).get(0).setValue(60);
			TestSupport.find(_tab, JSpinner.class).get(1).setValue(40);
		});
		String[] _lines = twice(_tab, null, "Generate");
		assertTrue(_lines[0].matches("World map 60x40: water \\d+% shore \\d+% land \\d+% hills \\d+% snow \\d+%"), _lines[0]);
		Icon _map = TestSupport.find(_tab, JLabel.class).stream().filter(_l -> _l.getIcon() != null).findFirst().get().getIcon();
		assertEquals(60, _map.getIconWidth());
		assertEquals(40, _map.getIconHeight());
	}
}
