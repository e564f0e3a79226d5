/*
 * Converts Markdown, given as a string or read from a file, into HTML with either the PegDown or
 * the MarkedJ renderer, optionally wrapped in a caller-named element. The shorter overloads pass
 * null for the missing element and classes and delegate to the three-argument forms. File forms
 * return "" for a missing file and otherwise read the whole file into the String forms.
 * processAuto chooses the renderer from the file name.
 */
package evrirel.textessentials.tabs.proc.htmlproc;

import com.github.evrirel.jmelange.commons.util.StringUtil;

import io.github.gitbucket.markedj.Marked;
import io.github.gitbucket.markedj.Options;

import java.io.File;

import lombok.SneakyThrows;
import org.codehaus.plexus.util.FileUtils;
import org.pegdown.PegDownProcessor;

public class MarkdownUtil
{
	public static String _AUTO_EXTENSIONS[] = new String[] { "pd", "pdown", "pegdown", "mdj", "markedjs", "md", "mdown", "markdown"};
	/**
	 * processAuto checks this list before _MDJ_EXTENSIONS, so a name accepted by both goes to
	 * PegDown.
	 */
	public static String _PEG_EXTENSIONS[] = new String[] { "pd", "pdown", "pegdown"};
	public static String _MDJ_EXTENSIONS[] = new String[] { "mdj", "markedjs"};

	public static String processAuto(File _file)
	{
		return processAuto(_file, null, null);
	}

	public static String processAuto(File _file, String _sectionElement)
	{
		return processAuto(_file, _sectionElement, null);
	}

	@SneakyThrows
	public static String processAuto(File _file, String _sectionElement, String _sectionClasses)
	{
		// A missing file yields an empty string, not an exception; read errors still escape
		// unchecked through @SneakyThrows.
		if (!_file.exists()) return "";

		// ResourceHelper.isSuffix tests the file name against the given list. Any name it rejects
		// here, such as "notes.md", ends up in MarkedJ by either later branch.
		if (ResourceHelper.isSuffix(_file.getName(), _PEG_EXTENSIONS))
		{
			return processPegDown(FileUtils.fileRead(_file), _sectionElement, _sectionClasses);
		}
		else if (ResourceHelper.isSuffix(_file.getName(), _MDJ_EXTENSIONS))
		{
			return processMarkedJ(FileUtils.fileRead(_file), _sectionElement, _sectionClasses);
		}
		else
		{
			return processMarkedJ(FileUtils.fileRead(_file), _sectionElement, _sectionClasses);
		}
	}

	public static String processPegDown(File _file)
	{
		return processPegDown(_file, null, null);
	}
	public static String processPegDown(File _file, String _sectionElement)
	{
		return processPegDown(_file, _sectionElement, null);
	}

	public static String processPegDown(String _file)
	{
		return processPegDown(_file, null, null);
	}
	
	public static String processPegDown(String _file, String _sectionElement)
	{
		return processPegDown(_file, _sectionElement, null);
	}

	@SneakyThrows
	public static String processPegDown(File _file, String _sectionElement, String _sectionClasses)
	{
		if (!_file.exists()) return "";

		return processPegDown(FileUtils.fileRead(_file), _sectionElement, _sectionClasses);
	}

	@SneakyThrows
	public static String processPegDown(String _content, String _sectionElement, String _sectionClasses)
	{
		// A fresh processor is built on every call, so no renderer state is shared between calls.
		PegDownProcessor _p = new PegDownProcessor();
		String _src = _p.markdownToHtml(_content);

		// With element "section" and classes "intro", the result is <section class="markdown
		// pegdown intro">HTML</section>. If the element is blank, the HTML is returned bare and
		// any classes are dropped.
		if(!(StringUtil.isBlank(_sectionClasses)) && !(StringUtil.isBlank(_sectionElement)))
		{
			_src = String.format("<%s class=\"markdown pegdown %s\">%s</%s>",
					_sectionElement, _sectionClasses, _src, _sectionElement);
		}
		else if(!(StringUtil.isBlank(_sectionElement)))
		{
			_src = String.format("<%s class=\"markdown pegdown\">%s</%s>",
					_sectionElement, _src, _sectionElement);
		}

		return _src;
	}

	public static String processMarkedJ(File _file)
	{
		return processMarkedJ(_file, null, null);
	}
	public static String processMarkedJ(File _file, String _sectionElement)
	{
		return processMarkedJ(_file, _sectionElement, null);
	}

	public static String processMarkedJ(String _file)
	{
		return processMarkedJ(_file, null, null);
	}

	public static String processMarkedJ(String _file, String _sectionElement)
	{
		return processMarkedJ(_file, _sectionElement, null);
	}

	@SneakyThrows
	public static String processMarkedJ(File _file, String _sectionElement, String _sectionClasses)
	{
		if (!_file.exists()) return "";

		return processMarkedJ(FileUtils.fileRead(_file), _sectionElement, _sectionClasses);
	}

	@SneakyThrows
	public static String processMarkedJ(String _content, String _sectionElement, String _sectionClasses)
	{
		Options options = new Options();
		// GitHub-flavoured syntax and tables are enabled, and sanitize is set for the MarkedJ path
		// only; the PegDown path sets no options.
		options.setGfm(true);
		options.setTables(true);
		options.setSanitize(true);
		String _src = Marked.marked(_content, options);

		// The wrapping rule matches the PegDown method, but the class list starts with "markdown
		// markedjs" so callers can style output by renderer.
		if(!(StringUtil.isBlank(_sectionClasses)) && !(StringUtil.isBlank(_sectionElement)))
		{
			_src = String.format("<%s class=\"markdown markedjs %s\">%s</%s>",
					_sectionElement, _sectionClasses, _src, _sectionElement);
		}
		else if(!(StringUtil.isBlank(_sectionElement)))
		{
			_src = String.format("<%s class=\"markdown markedjs\">%s</%s>",
					_sectionElement, _src, _sectionElement);
		}

		return _src;
	}
}
