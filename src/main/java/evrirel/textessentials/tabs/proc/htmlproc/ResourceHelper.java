package evrirel.textessentials.tabs.proc.htmlproc;

import com.github.evrirel.jmelange.commons.util.IOUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

/** Finds resources and turns them into data URLs and inlined style elements for HtmlPacker. */
public class ResourceHelper
{
	public static final Collection<String> IMAGE_EXT = List.of("png", "jpg", "jpeg", "gif", "bmp", "webp", "ico");

	static final Map<String, String> MIME = Map.ofEntries(Map.entry("png", "image/png"), Map.entry("jpg", "image/jpeg"),
			Map.entry("jpeg", "image/jpeg"), Map.entry("gif", "image/gif"), Map.entry("bmp", "image/bmp"),
			Map.entry("webp", "image/webp"), Map.entry("ico", "image/x-icon"), Map.entry("svg", "image/svg+xml"),
			Map.entry("css", "text/css"), Map.entry("js", "text/javascript"), Map.entry("html", "text/html"),
			Map.entry("woff", "font/woff"), Map.entry("woff2", "font/woff2"), Map.entry("ttf", "font/ttf"));

	static final Pattern CSS_URL = Pattern.compile("url\\(\\s*(['\"]?)([^'\")]+)\\1\\s*\\)");

	/** True when the name ends in "." and one of the extensions, any case. */
	public static boolean isSuffix(String _name, String... _exts)
	{
		String _n = _name.toLowerCase();
		for(String _e : _exts) if(_n.endsWith("." + _e.toLowerCase())) return true;
		return false;
	}

	public static boolean isImageSuffix(String _name)
	{
		return isSuffix(_name, IMAGE_EXT.toArray(new String[0]));
	}

	/** True for names like page.html.hbs: the inner suffix followed by one of the outer ones. */
	public static boolean isMultiSuffix(String _name, String _inner, String... _exts)
	{
		for(String _e : _exts) if(isSuffix(_name, _inner + "." + _e)) return true;
		return false;
	}

	static boolean isHttp(String _s)
	{
		return _s.startsWith("http:") || _s.startsWith("https:");
	}

	/** A local path or an http(s) URL as a data URL, its MIME type taken from the suffix. */
	@SneakyThrows
	public static String resourceToDataUrl(String _res)
	{
		URI _u = isHttp(_res) ? URI.create(_res) : new File(_res).toURI();
		try(InputStream _in = _u.toURL().openStream())
		{
			return makeDataUrl(mimeOf(_u.getPath()), _in.readAllBytes());
		}
	}

	static String mimeOf(String _name)
	{
		String _ext = _name.substring(_name.lastIndexOf('.') + 1).toLowerCase();
		return MIME.getOrDefault(_ext, "application/octet-stream");
	}

	@SneakyThrows
	public static String makeDataUrl(String _mime, File _file)
	{
		return makeDataUrl(_mime, java.nio.file.Files.readAllBytes(_file.toPath()));
	}

	public static String makeDataUrl(String _mime, String _content)
	{
		return makeDataUrl(_mime, _content.getBytes(StandardCharsets.UTF_8));
	}

	static String makeDataUrl(String _mime, byte[] _data)
	{
		return "data:" + _mime + ";base64," + Base64.getEncoder().encodeToString(_data);
	}

	/** The text of a local file (used for svg markup put straight into the page). */
	public static String getStringBySuffix(String _path)
	{
		return IOUtil.toString(new File(_path).toURI());
	}

	/** The file itself if it exists, else the name under each dir in order; null when none. */
	public static File findResource(String _name, List<File> _dirs)
	{
		File _f = new File(_name);
		if(_f.exists()) return _f;
		for(File _d : _dirs)
		{
			_f = new File(_d, _name);
			if(_f.exists()) return _f;
		}
		return null;
	}

	/** A remote style sheet; its relative url(...) refs resolve against its URI. */
	public static String stringifyCss(URI _uri, boolean _inline)
	{
		return styleOf(IOUtil.toString(_uri), _inline, (_ref) -> resourceToDataUrl(_uri.resolve(_ref).toString()));
	}

	/** Files added as rows are inlined with their url(...) images, as the output must stand alone. */
	public static String stringifyCss(String _name, List<File> _dirs)
	{
		return stringifyCss(_name, _dirs, true);
	}

	/** The style sheet found by findResource; its url(...) refs are looked up beside it first. */
	public static String stringifyCss(String _name, List<File> _dirs, boolean _inline)
	{
		File _f = findResource(_name, _dirs);
		List<File> _sl = new ArrayList<>();
		_sl.add(_f.getAbsoluteFile().getParentFile());
		_sl.addAll(_dirs);
		return stringifyCssCode(IOUtil.toString(_f.toURI()), _sl, _inline);
	}

	public static String stringifyCssCode(String _css, List<File> _dirs, boolean _inline)
	{
		return styleOf(_css, _inline, (_ref) -> {
			if(isHttp(_ref)) return resourceToDataUrl(_ref);
			File _f = findResource(_ref, _dirs);
			return _f == null ? null : resourceToDataUrl(_f.getAbsolutePath());
		});
	}

	/** Wraps the css in a style element, replacing each url(...) whose data URL can be made. */
	static String styleOf(String _css, boolean _inline, Function<String, String> _toData)
	{
		if(_inline)
		{
			Matcher _m = CSS_URL.matcher(_css);
			StringBuilder _sb = new StringBuilder();
			while(_m.find())
			{
				String _ref = _m.group(2).trim();
				String _data = _ref.startsWith("data:") || _ref.startsWith("#") ? null : _toData.apply(_ref);
				_m.appendReplacement(_sb, Matcher.quoteReplacement(_data == null ? _m.group() : "url('" + _data + "')"));
			}
			_css = _m.appendTail(_sb).toString();
		}
		return "<style>\n" + _css + "\n</style>";
	}
}
