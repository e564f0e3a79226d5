/*
 * Tests HtmlPacker, MarkdownUtil and ResourceHelper against files that put writes into a fresh
 * JUnit temp directory. The first test drives the whole "Html Standalonizer" tab: it fills the row
 * fields, clicks Execute and waits until the status ends with "FINIS.". The other tests call the
 * static steps directly. createContext starts a context, and addCompile sorts each file by suffix
 * into its CSS, JS or HTML lists, its data files or its template. makeContext merges the data, and
 * quickCompile plus renderOut build the output file.
 */
package evrirel.textessentials.tabs.proc.htmlproc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.SneakyThrows;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrirel.textessentials.TestSupport;

class HtmlPackerTest
{
	/**
	 * JUnit injects a new directory for each test, so files from one test never leak into another.
	 */
	@TempDir
	Path dir;

	@SneakyThrows
	File put(String _name, String _text)
	{
		// Files.writeString writes UTF-8 and does not create parent directories. Any subdirectory
		// must exist before put is called.
		return Files.writeString(dir.resolve(_name), _text).toFile();
	}

	@Test
	void standalonizerPacksEveryRowIntoOneFile()
	{
		// bg.png is referenced only from inside the CSS, so the packer must follow url()
		// references found in stylesheets.
		put("style.css", "body { background: url('bg.png'); }");
		put("bg.png", "PNG");
		put("pic.gif", "GIF");
		put("app.js", "var packed = 1;");
		// The favicon is expected to stay a plain link to fav.png; its content "ICO" must not
		// appear in the output.
		put("fav.png", "ICO");
		File _main = put("main.html", "<html><head><link rel='icon' href='fav.png'><link rel='stylesheet' href='style.css'><script src='app.js'></script></head>"
				+ "<body><p>Main page</p><img src='pic.gif'></body></html>");
		dir.resolve("sub").toFile().mkdir();
		File _md = put("notes.md", "# Notes Title");
		File _side = put("sub/side.html", "<html><body><img src='pic.gif'></body></html>");
		File _data = put("data.json", "{\"who\":\"World\"}");
		File _page = put("page.html.hbs", "<html><body><p>Hello {{who}}</p></body></html>");
		File _out = dir.resolve("out.html").toFile();

		JPanel _tab = (JPanel) TestSupport.openMenu("Html Standalonizer");
		List<JTextField> _f = TestSupport.find(_tab, JTextField.class);
		// Row fields are filled in component order: the main page, markdown, an empty row, JSON
		// data, a Handlebars template, then a page in a subdirectory. The empty row checks that a
		// blank entry does not break the run.
		String[] _rows = {_main.getPath(), _md.getPath(), "", _data.getPath(), _page.getPath(), _side.getPath()};
		for(int _i = 0; _i < _rows.length; _i++) _f.get(_i).setText(_rows[_i]);
		// Field index 20 is the output path.
		_f.get(20).setText(_out.getPath());
		TestSupport.main().logProgress(0, "-");
		TestSupport.click(_tab, "Execute");
		TestSupport.await(() -> TestSupport.status().endsWith("FINIS."));

		String _html = read(_out);
		// Inlined CSS urls keep single quotes, while rewritten src attributes come out
		// double-quoted.
		assertTrue(_html.contains("url('data:image/png;base64,"), _html);
		assertTrue(_html.contains("src=\"data:image/gif;base64,"), _html);
		assertTrue(_html.contains("<link rel=\"icon\" href=\"fav.png\">") && !_html.contains("ICO"), _html);
		assertTrue(_html.contains("src=\"data:text/javascript;base64,"), _html);
		for(String _local : List.of("style.css", "bg.png", "pic.gif", "app.js")) assertFalse(_html.contains(_local), _local);
		// "Hello World" shows the template took who from data.json.
		assertTrue(_html.contains("Main page") && _html.contains("Notes Title</h1>") && _html.contains("Hello World"), _html);
	}

	@SneakyThrows
	String read(File _f)
	{
		return Files.readString(_f.toPath());
	}

	@Test
	void addCompileDispatchesBySuffix()
	{
		HtmlPacker.HtmlPackerContext _ctx = HtmlPacker.createContext(dir.toFile());
		// .css goes to cssFiles wrapped in a style element; .js goes to jsFiles. .png, .svg, .pd
		// and .html.tri are appended to htmlFiles in call order. .hbs becomes the template, and
		// .txt is rejected with false.
		assertTrue(HtmlPacker.addCompile(_ctx, put("a.css", "p{}")));
		assertTrue(HtmlPacker.addCompile(_ctx, put("a.js", "x=1")));
		assertTrue(HtmlPacker.addCompile(_ctx, put("a.png", "PNG")));
		assertTrue(HtmlPacker.addCompile(_ctx, put("a.svg", "<svg id='s'></svg>")));
		assertTrue(HtmlPacker.addCompile(_ctx, put("a.pd", "*pegged*")));
		assertTrue(HtmlPacker.addCompile(_ctx, put("b.html.tri", "<p>tri{{x}}</p>")));
		File _tpl = put("t.hbs", "");
		assertTrue(HtmlPacker.addCompile(_ctx, _tpl));
		assertFalse(HtmlPacker.addCompile(_ctx, put("a.txt", "")));
		assertEquals(List.of("<style>\np{}\n</style>"), _ctx.cssFiles);
		assertEquals(1, _ctx.jsFiles.size());
		// "UE5H" is the base64 of the three bytes "PNG", so the image is embedded as a data URI.
		assertTrue(_ctx.htmlFiles.get(0).contains("data:image/png;base64,UE5H"));
		assertTrue(_ctx.htmlFiles.get(1).startsWith("<div><svg id='s'>"));
		assertTrue(_ctx.htmlFiles.get(2).contains("<em>pegged</em>"));
		// With no data loaded, {{x}} renders empty, so "tri{{x}}" becomes "tri".
		assertTrue(_ctx.htmlFiles.get(3).contains("<p>tri</p>"));
		assertEquals(_tpl, _ctx.template);
	}

	@Test
	void makeContextLetsLaterDataFilesWin()
	{
		HtmlPacker.HtmlPackerContext _ctx = HtmlPacker.createContext(dir.toFile());
		// Both .json and .pdata count as data files. The later file's "a"=3 overrides "a"=1, while
		// "b"=2 survives.
		HtmlPacker.addCompile(_ctx, put("a.json", "{\"a\":\"1\",\"b\":\"2\"}"));
		HtmlPacker.addCompile(_ctx, put("b.pdata", "{\"a\":\"3\"}"));
		assertEquals("{a=3, b=2}", HtmlPacker.makeContext(_ctx).toString());
	}

	@Test
	void markdownSuffixPicksPegdownOrMarkedJ()
	{
		// .pegdown selects pegdown, while .mdj and plain .md select markedjs. The second argument
		// names the wrapping element.
		assertTrue(MarkdownUtil.processAuto(put("a.pegdown", "x"), "section").startsWith("<section class=\"markdown pegdown\">"));
		assertTrue(MarkdownUtil.processAuto(put("a.mdj", "x"), "section").startsWith("<section class=\"markdown markedjs\">"));
		assertTrue(MarkdownUtil.processAuto(put("a.md", "x"), "section").startsWith("<section class=\"markdown markedjs\">"));
	}

	@Test
	void templateRowMakesTheOutputFromTheTemplate()
	{
		// In the template, bodies is iterated for its content and jsfiles as plain strings. Triple
		// braces insert them without HTML escaping.
		HtmlPacker.HtmlPackerContext _ctx = HtmlPacker.quickCompile(List.of(
				put("m.html", "<html><body><p>body one</p></body></html>"),
				put("x.js", "var x = 1;"),
				put("wrap.hbs", "<main>{{#bodies}}{{{content}}}{{/bodies}}</main>{{#jsfiles}}{{{this}}}{{/jsfiles}}<p id='after'>end</p>")));
		File _out = dir.resolve("o.html").toFile();
		assertTrue(HtmlPacker.renderOut(_ctx, _out));
		assertTrue(read(_out).startsWith("<main><p>body one</p></main>"));
		Document _doc = Jsoup.parse(read(_out));
		assertNotNull(_doc.getElementById("after"));
		// The JS is not written as inline text in its script element, and the paragraph after it
		// still parses as its own element.
		assertEquals("", _doc.selectFirst("script[data-path=x.js]").html());
	}

	@Test
	void cssUrlsInlineOnlyWhenAskedAndFound()
	{
		put("i.gif", "GIF");
		String _css = "a{background:url(i.gif)} b{background:url(\"none.gif\")}";
		// With inlining off, the CSS is only wrapped. With it on, url(i.gif) is found and becomes
		// a data URI ("R0lG" is the base64 of "GIF"), while none.gif is not found and stays
		// unchanged.
		assertEquals("<style>\n" + _css + "\n</style>", ResourceHelper.stringifyCssCode(_css, List.of(dir.toFile()), false));
		assertEquals("<style>\na{background:url('data:image/gif;base64,R0lG')} b{background:url(\"none.gif\")}\n</style>",
				ResourceHelper.stringifyCssCode(_css, List.of(dir.toFile()), true));
		// The search directories are tried in order, a directory that does not exist is passed
		// over, and null is returned when no directory holds the file.
		assertEquals(dir.resolve("i.gif").toFile(), ResourceHelper.findResource("i.gif", List.of(new File("/nonexistent"), dir.toFile())));
		assertNull(ResourceHelper.findResource("none.gif", List.of(dir.toFile())));
	}
}
