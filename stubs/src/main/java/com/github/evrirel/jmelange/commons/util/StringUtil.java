// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.util;

public class StringUtil
{
	public static boolean isBlank(String _s) { return _s == null || _s.isBlank(); }
}
