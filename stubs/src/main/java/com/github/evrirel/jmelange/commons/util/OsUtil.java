// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.util;

public class OsUtil
{
	static final String _OS = System.getProperty("os.name").toLowerCase();
	public static boolean isMac = _OS.contains("mac");
	public static boolean isWindows = _OS.contains("win");
	static String _app;

	public static void setApplicationName(String _name) { _app = _name; }

	public static String getApplicationName() { return _app; }
}
