/*
 * Renders a template, given as a file or a stream, to a UTF-8 string by compiling its source with
 * a template engine and running it against a map of values. The auto and trimou entry points all
 * use the shared factory found under the name "trimou" and hand off to one of two process
 * overloads. Checked exceptions pass through undeclared via SneakyThrows.
 */
package evrirel.textessentials.tabs.proc.htmlproc;

import com.github.evrirel.jmelange.script.ITemplateContext;
import com.github.evrirel.jmelange.script.ITemplateContextFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.SneakyThrows;
import org.codehaus.plexus.util.FileUtils;
import org.codehaus.plexus.util.IOUtil;

public class TemplateUtil
{
	public static String[] _AUTO_EXTENSIONS = { "tri", "trimou", "hbs", "handlebars" };
	public static String[] _TRI_EXTENSIONS = { "tri", "trimou", "hbs", "handlebars" };
	
	/**
	 * Looked up once when the class loads and shared by every call; each call makes a fresh
	 * context from it, so compiled templates are not reused.
	 */
	static ITemplateContextFactory _trimouFactory = ITemplateContextFactory.findByName("trimou");
	
	@SneakyThrows
	public static String processAuto(File _file, Map<String, Object> _context)
	{
		if(ResourceHelper.isSuffix(_file.getName(), _TRI_EXTENSIONS))
		{
			return process(_trimouFactory, _file, _context);
		}
		return process(_trimouFactory, _file, _context);
	}
	
	@SneakyThrows
	public static String processAuto(InputStream _file, String _FileName, Map<String, Object> _context)
	{
		if(ResourceHelper.isSuffix(_FileName, _TRI_EXTENSIONS))
		{
			return process(_trimouFactory, _file, _FileName, _context);
		}
		return process(_trimouFactory, _file, _FileName, _context);
	}

	@SneakyThrows
	public static String processTrimou(File _file, Map<String, Object> _context)
	{
		return process(_trimouFactory, _file, _context);
	}
	
	@SneakyThrows
	public static String processTrimou(InputStream _file, String _FileName, Map<String, Object> _context)
	{
		return process(_trimouFactory, _file, _FileName, _context);
	}

	@SneakyThrows
	public static String process(ITemplateContextFactory _f, File _file, Map<String, Object> _context)
	{
		ITemplateContext _t = _f.newInstance();
		String sourceContent = FileUtils.fileRead(_file);
		// Only the file's simple name is passed as the template name, not its path.
		_t.compile(sourceContent, _file.getName());
		ByteArrayOutputStream _baos = new ByteArrayOutputStream();
		_t.run(_context, _baos);
		// Output bytes are decoded as UTF-8, so non-ASCII text survives only if the engine writes
		// UTF-8.
		return _baos.toString(StandardCharsets.UTF_8);
	}
	
	@SneakyThrows
	public static String process(ITemplateContextFactory _f, InputStream _file, String _FileName, Map<String, Object> _context)
	{
		try {
			ITemplateContext _t = _f.newInstance();
			String sourceContent = IOUtil.toString(_file);
			_t.compile(sourceContent, _FileName);
			ByteArrayOutputStream _baos = new ByteArrayOutputStream();
			_t.run(_context, _baos);
			return _baos.toString(StandardCharsets.UTF_8);
		}
		finally	
		{
			// The caller's stream is closed whether compiling and rendering succeed or throw, so
			// callers must not read it again.
			IOUtil.close(_file);
		}
	}

}
