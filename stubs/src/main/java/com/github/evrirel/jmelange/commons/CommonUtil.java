// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons;

import java.util.Set;

public class CommonUtil
{
	public static boolean checkBoolean(String _s)
	{
		return _s != null && Set.of("true", "yes", "on", "1").contains(_s.toLowerCase());
	}
}
