// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.script;

public interface ITemplateContextFactory
{
	static ITemplateContextFactory findByName(String _name)
	{
		return "trimou".equalsIgnoreCase(_name) ? TrimouTemplateContext::new : null;
	}

	ITemplateContext newInstance();
}
