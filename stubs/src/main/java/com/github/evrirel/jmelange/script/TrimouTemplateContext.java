// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.script;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.trimou.engine.*;
import org.trimou.Mustache;

public class TrimouTemplateContext implements ITemplateContext
{
	static final MustacheEngine _ENGINE = MustacheEngineBuilder.newBuilder().build();
	private Mustache _mustache;

	public void compile(String _source, String _name) { _mustache = _ENGINE.compileMustache(_name, _source); }

	public void run(Map<String, Object> _ctx, OutputStream _out) throws IOException
	{
		Writer _w = new OutputStreamWriter(_out, StandardCharsets.UTF_8);
		_mustache.render(_w, _ctx);
		_w.flush();
	}
}
