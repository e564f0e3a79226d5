// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.util;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import lombok.SneakyThrows;

public class LdataUtil
{
	// Whole numbers stay Long so templates print "3", not "3.0"; gson's fromJson reads leniently.
	static final Gson _GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	@SneakyThrows
	public static Map<String, Object> loadFrom(File _file, boolean _a, boolean _b)
	{
		return _GSON.fromJson(Files.readString(_file.toPath()), new TypeToken<Map<String, Object>>(){}.getType());
	}
}
