// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.script;

import java.io.OutputStream;
import java.util.Map;

public interface ITemplateContext
{
	void compile(String _source, String _name) throws Exception;

	void run(Map<String, Object> _ctx, OutputStream _out) throws Exception;
}
