// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.util;

import com.github.evrirel.jmelange.commons.CommonUtil;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;
import lombok.SneakyThrows;

// Per application: a config dir and a data dir under user.home; a config key is a UTF-8 file in the config dir.
public class CfgDataUtil
{
	static File dir(String _sub, String _app)
	{
		File _d = new File(System.getProperty("user.home"), _sub + File.separator + _app);
		_d.mkdirs();
		return _d;
	}

	public static File getConfigDir(String _app) { return dir(".config", _app); }

	public static File getDataDir(String _app) { return dir(".local/share", _app); }

	public static List<File> getConfigDirs(String _app) { return ListMapUtil.toList(getConfigDir(_app)); }

	public static List<File> getDataDirs(String _app) { return ListMapUtil.toList(getDataDir(_app)); }

	public static File getConfigFile(String _app, String _name) { return new File(getConfigDir(_app), _name); }

	// Files in the data dirs named <prefix>...<ext>.
	public static List<File> scanForDataFiles(String _app, boolean _doprint, String _prefix, String... _exts)
	{
		List<File> _res = new ArrayList<>();
		for(File _d : getDataDirs(_app)) {
			File[] _fs = _d.listFiles((_x, _n) -> _n.startsWith(_prefix) && Arrays.stream(_exts).anyMatch(_n::endsWith));
			Arrays.sort(_fs);
			for(File _f : _fs) {
				if(_doprint) System.out.println(_f);
				_res.add(_f);
			}
		}
		return _res;
	}

	@SneakyThrows
	public static String getConfigAsString(String _app, String _key, String _def)
	{
		File _f = getConfigFile(_app, _key);
		return _f.exists() ? Files.readString(_f.toPath()).strip() : _def;
	}

	@SneakyThrows
	public static void setConfigAsString(String _app, String _key, String _value)
	{
		Files.writeString(getConfigFile(_app, _key).toPath(), _value);
	}

	public static int getConfigAsInteger(String _app, String _key, int _def)
	{
		String _v = getConfigAsString(_app, _key, null);
		return _v == null ? _def : Integer.parseInt(_v);
	}

	public static int getConfigAsInteger(String _key, int _def) { return getConfigAsInteger(OsUtil.getApplicationName(), _key, _def); }

	public static void setConfigAsInteger(String _app, String _key, int _value) { setConfigAsString(_app, _key, Integer.toString(_value)); }

	public static boolean getConfigAsBoolean(String _app, String _key, boolean _def)
	{
		String _v = getConfigAsString(_app, _key, null);
		return _v == null ? _def : CommonUtil.checkBoolean(_v);
	}

	public static List<String> getConfigAsStringList(String _app, String _key, String _def) { return getConfigAsStringList(getConfigFile(_app, _key), _def); }

	@SneakyThrows
	public static List<String> getConfigAsStringList(File _f, String _def)
	{
		if(!_f.exists()) return _def == null ? new ArrayList<>() : ListMapUtil.toList(_def);
		return Files.readAllLines(_f.toPath()).stream().filter(_l -> !_l.isBlank()).collect(Collectors.toCollection(ArrayList::new));
	}

	@SneakyThrows
	public static void setConfigAsStringList(String _app, String _key, List<String> _value)
	{
		Files.write(getConfigFile(_app, _key).toPath(), _value);
	}

	public static List<File> getConfigAsFileList(String _app, String _key, File _def)
	{
		return getConfigAsStringList(_app, _key, _def == null ? null : _def.getPath()).stream().map(File::new).collect(Collectors.toCollection(ArrayList::new));
	}

	public static void setConfigAsFileList(String _app, String _key, List<File> _value)
	{
		setConfigAsStringList(_app, _key, _value.stream().map(File::getPath).collect(Collectors.toList()));
	}

	public static List<String> getRecentFromConfig(String _app, String _def) { return getConfigAsStringList(_app, "_recent", _def); }

	public static void addRecentToConfig(String _app, String _entry)
	{
		List<String> _l = getRecentFromConfig(_app, null);
		_l.remove(_entry);
		_l.add(0, _entry);
		setConfigAsStringList(_app, "_recent", _l);
	}

	public static File getLastDirFromConfig(String _app, String _def)
	{
		String _v = getConfigAsString(_app, "_lastdir", _def);
		return _v == null ? null : new File(_v);
	}

	public static void setLastDirToConfig(String _app, String _dir) { setConfigAsString(_app, "_lastdir", _dir); }

	// Config values are text: a stored map's values come back as strings, as "true" or "false".
	@SneakyThrows
	public static Object getConfigAsComplex(String _app, String _key, Object _def)
	{
		File _f = getConfigFile(_app, _key);
		return _f.exists() ? LdataUtil._GSON.fromJson(Files.readString(_f.toPath()), new TypeToken<Map<String, String>>(){}.getType()) : _def;
	}
}
