// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.commons.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.*;
import lombok.SneakyThrows;

public class HttpOkClient
{
	static final HttpClient _CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

	@SneakyThrows
	public static String fetchToString(String _url)
	{
		HttpResponse<String> _r = _CLIENT.send(HttpRequest.newBuilder(URI.create(_url)).build(), HttpResponse.BodyHandlers.ofString());
		if(_r.statusCode() >= 400) throw new IOException("HTTP " + _r.statusCode() + " for " + _url);
		return _r.body();
	}
}
