// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.util;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import lombok.SneakyThrows;

public class IOUtil
{
	// URL streams serve both file: and http(s): URIs.
	@SneakyThrows
	public static String toString(URI _uri)
	{
		try(InputStream _in = _uri.toURL().openStream()) {
			return new String(_in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
