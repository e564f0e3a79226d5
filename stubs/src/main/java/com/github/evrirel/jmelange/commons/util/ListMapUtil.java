// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.util;

import java.util.*;

public class ListMapUtil
{
	@SafeVarargs
	public static <T> List<T> toList(T... _items) { return new ArrayList<>(Arrays.asList(_items)); }

	public static Map<String, Object> toMap(Object... _kv)
	{
		Map<String, Object> _m = new LinkedHashMap<>();
		for(int _i = 0; _i + 1 < _kv.length; _i += 2) _m.put(String.valueOf(_kv[_i]), _kv[_i + 1]);
		return _m;
	}

	public static String[] asArray(Collection<String> _c) { return _c.toArray(new String[0]); }
}
