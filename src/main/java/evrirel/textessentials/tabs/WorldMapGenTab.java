/*
 * Generates a Width x Height height map from five layers of value noise and colours each pixel by
 * the height band it falls in. It then shows the image and logs the share of pixels in each band.
 * Random numbers come from main's generator.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.stream.DoubleStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;

import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;

public class WorldMapGenTab extends JXPanel
{
	public static WorldMapGenTab create(MainGUI _main)
	{
		WorldMapGenTab _t = new WorldMapGenTab();
		_t.main = _main;
		_t.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "World Map Gen"));
		_t.setLayout(new BorderLayout());
		JPanel _row = SwingHelper.createHxBox();
		_row.add(SwingHelper.createLabel("Width:"));
		_row.add(_t.width = Gen.spinner(480, 4096));
		_row.add(SwingHelper.createLabel("Height:"));
		_row.add(_t.height = Gen.spinner(320, 4096));
		_row.add(SwingHelper.createButton("Generate", _t::handleGenerate));
		_t.add(_row, BorderLayout.NORTH);
		_t.add(new JScrollPane(_t.map = new JLabel()), BorderLayout.CENTER);
		return _t;
	}

	private static final String[] BANDS = {"water", "shore", "land", "hills", "snow"};
	/**
	 * Upper limits of the bands on heights normalised to 0..1; the last, 2, lies above any
	 * normalised height, so the band search always stops inside the arrays. BANDS, TOPS and COLORS
	 * are parallel.
	 */
	private static final double[] TOPS = {.45, .5, .7, .85, 2};
	private static final int[] COLORS = {0x2a5caa, 0xe8d8a0, 0x4c9a3a, 0x8a6a44, 0xf4f4f4};

	private MainGUI main;
	private JSpinner width, height;
	private JLabel map;

	/** Value noise: random heights on a lattice, smoothly interpolated, summed over halving cell sizes and weights. */
	private void handleGenerate()
	{
		int _w = Gen.value(width), _h = Gen.value(height);
		Random _r = main.getArcRand();
		double[] _v = new double[_w * _h];
		double _amp = 1;
		// Cell sizes 64, 32, 16, 8 and 4 with weights 1, 0.5, 0.25, 0.125 and 0.0625.
		for(int _cell = 64; _cell >= 4; _cell /= 2, _amp /= 2)
		{
			// Two extra lattice columns and rows keep _k + 1 and _k + _gw + 1 inside _g, since
			// x/cell never exceeds w/cell.
			int _gw = _w / _cell + 2;
			double[] _g = new double[_gw * (_h / _cell + 2)];
			for(int _i = 0; _i < _g.length; _i++) _g[_i] = _r.nextDouble();
			for(int _i = 0; _i < _v.length; _i++)
			{
				int _x = _i % _w, _y = _i / _w, _k = _y / _cell * _gw + _x / _cell;
				// The fraction across the cell, smoothed: x = 80 with cell 64 gives 16/64 = 0.25,
				// smoothed to 0.15625.
				double _fx = smooth(_x % _cell / (double) _cell), _fy = smooth(_y % _cell / (double) _cell);
				_v[_i] += _amp * lerp(lerp(_g[_k], _g[_k + 1], _fx), lerp(_g[_k + _gw], _g[_k + _gw + 1], _fx), _fy);
			}
		}
		// The 1e-9 keeps the division defined when all heights are equal, as on a 1x1 map, which
		// then comes out all water.
		double _min = DoubleStream.of(_v).min().getAsDouble(), _span = DoubleStream.of(_v).max().getAsDouble() - _min + 1e-9;
		BufferedImage _img = new BufferedImage(_w, _h, BufferedImage.TYPE_INT_RGB);
		int[] _count = new int[BANDS.length];
		for(int _i = 0; _i < _v.length; _i++)
		{
			// A normalised height of 0.6 passes 0.45 and 0.5 and stops at 0.7, so it is land.
			int _b = 0;
			while((_v[_i] - _min) / _span >= TOPS[_b]) _b++;
			_count[_b]++;
			_img.setRGB(_i % _w, _i / _w, COLORS[_b]);
		}
		map.setIcon(new ImageIcon(_img));
		StringBuilder _s = new StringBuilder("World map " + _w + "x" + _h + ":");
		// Integer percentages are rounded down, so their sum can be below 100.
		for(int _b = 0; _b < BANDS.length; _b++) _s.append(' ').append(BANDS[_b]).append(' ').append(100 * _count[_b] / _v.length).append('%');
		main.logTo(_s.toString());
	}

	private static double smooth(double _t)
	{
		// Smoothstep: 0 at 0 and 1 at 1, flat at both ends so cell edges do not show.
		return _t * _t * (3 - 2 * _t);
	}

	private static double lerp(double _a, double _b, double _t)
	{
		return _a + (_b - _a) * _t;
	}
}
