// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.random;

import java.nio.charset.StandardCharsets;
import java.util.Random;

// RC4 keystream as the bit source of java.util.Random.
public class ArcRand extends Random
{
	private final int[] _s = new int[256];
	private int _i, _j;

	ArcRand(byte[] _key)
	{
		super(0);
		for(int _k = 0; _k < 256; _k++) _s[_k] = _k;
		for(int _k = 0, _m = 0; _k < 256; _k++) {
			_m = (_m + _s[_k] + (_key.length == 0 ? 0 : _key[_k % _key.length] & 0xff)) & 0xff;
			swap(_k, _m);
		}
	}

	public static ArcRand from(String _seed) { return new ArcRand(_seed.getBytes(StandardCharsets.UTF_8)); }

	private void swap(int _a, int _b) { int _t = _s[_a]; _s[_a] = _s[_b]; _s[_b] = _t; }

	private int nextByte()
	{
		_i = (_i + 1) & 0xff;
		_j = (_j + _s[_i]) & 0xff;
		swap(_i, _j);
		return _s[(_s[_i] + _s[_j]) & 0xff];
	}

	@Override
	protected synchronized int next(int _bits)
	{
		int _v = nextByte() << 24 | nextByte() << 16 | nextByte() << 8 | nextByte();
		return _v >>> (32 - _bits);
	}
}
