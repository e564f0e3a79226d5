/*
 * Packs HTML pages and the images, scripts, stylesheets, markdown, data and templates they use
 * into one self-contained HTML file. Callers create an HtmlPackerContext, feed files one at a time
 * to addCompile, which picks a doCompile method by file suffix, and then call renderOut. The
 * compile steps turn local and remote resources into data URLs or CSS text through ResourceHelper
 * and collect them in the context's lists. renderOut either merges those lists into the first HTML
 * document or, when a template file was added, passes them to renderTemplateOut. Call order
 * matters: data files must come before the templated HTML that reads them.
 */
package evrirel.textessentials.tabs.proc.htmlproc;

import com.github.evrirel.jmelange.commons.http.HttpOkClient;
import com.github.evrirel.jmelange.commons.util.IOUtil;
import com.github.evrirel.jmelange.commons.util.LdataUtil;
import com.github.evrirel.jmelange.commons.util.ListMapUtil;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lombok.SneakyThrows;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public class HtmlPacker
{
    /**
     * Mutable state shared by all compile steps of one packing run; list order is the order in
     * which files and tags were processed.
     */
    public static class HtmlPackerContext
    {
        File template;
        File rootdir;
        List<String> cssFiles = new LinkedList<>();
        List<String> jsFiles = new LinkedList<>();
        List<Map<String, Object>> dataFiles = new LinkedList<>();
        List<String> htmlFiles = new LinkedList<>();
    }

    public static HtmlPackerContext createContext(File _rootdir)
    {
        HtmlPackerContext _hpc = new HtmlPackerContext();
        _hpc.rootdir = _rootdir;
        return _hpc;
    }

    public static HtmlPackerContext quickCompile(File _html)
    {
        HtmlPackerContext _hpc = createContext(_html.getParentFile());
        addCompile(_hpc, _html);
        return _hpc;
    }

    /**
     * The first file's parent directory becomes the root; an empty list fails on get(0).
     */
    public static HtmlPackerContext quickCompile(List<File> _html)
    {
        HtmlPackerContext _hpc = createContext(_html.get(0).getParentFile());
        for(File _htf : _html)
        {
            addCompile(_hpc, _htf);
        }
        return _hpc;
    }

    /**
     * The checks run top to bottom and the first match wins, so a name ending in html is compiled
     * as plain HTML before any template or markdown test is reached. Returns false when the file
     * is missing or its suffix is not recognised.
     */
    public static boolean addCompile(HtmlPackerContext _ctx, File _file)
    {
        // raw files
        if(ResourceHelper.isSuffix(_file.getName(), "svg"))
        {
            return doCompileImage(_ctx, _file);
        }

        if(ResourceHelper.isImageSuffix(_file.getName()))
        {
            return doCompileImage(_ctx, _file);
        }

        if(ResourceHelper.isSuffix(_file.getName(), "html"))
        {
            return doCompileHtml(_ctx, _file);
        }

        if(ResourceHelper.isSuffix(_file.getName(), "css"))
        {
            return doCompileCss(_ctx, _file);
        }

        if(ResourceHelper.isSuffix(_file.getName(), "scss"))
        {
            return doCompileScss(_ctx, _file);
        }

        if(ResourceHelper.isSuffix(_file.getName(), "js"))
        {
            return doCompileJs(_ctx, _file);
        }

        // template files
        if(ResourceHelper.isMultiSuffix(_file.getName(), "html", TemplateUtil._AUTO_EXTENSIONS))
        {
            return doCompileTemplateHtml(_ctx, _file);
        }

        if(ResourceHelper.isSuffix(_file.getName(), "json","pdata","ldata"))
        {
            return doCompileData(_ctx, _file);
        }

        // markdown files
        if(ResourceHelper.isSuffix(_file.getName(), MarkdownUtil._AUTO_EXTENSIONS))
        {
            return doCompileMarkdown(_ctx, _file);
        }

        // A file with only a template suffix is not compiled; it is stored as the output template,
        // and a later one replaces an earlier one.
        if(ResourceHelper.isSuffix(_file.getName(), TemplateUtil._AUTO_EXTENSIONS))
        {
            _ctx.template = _file;
            return true;
        }

        return doCompile(_ctx, _file);
    }

    public static boolean doCompile(HtmlPackerContext _ctx, File _file)
    {
        return false;
    }

    /**
     * Each loaded data map is kept separately; makeContext merges them later.
     */
    public static boolean doCompileData(HtmlPackerContext _ctx, File _file)
    {
        if(_file.exists())
        {
            Map<String,Object> _data = LdataUtil.loadFrom(_file, true, true);
            _ctx.dataFiles.add(_data);
            return true;
        }
        return false;
    }

    /**
     * Emits a script tag whose src is the file's data URL and whose data-path is the bare file
     * name; an identical tag string is stored only once.
     */
    public static boolean doCompileJs(HtmlPackerContext _ctx, File _file)
    {
        if(_file.exists())
        {
            StringBuilder _sb = new StringBuilder();
            _sb.append("<script type='text/javascript' src='");
            _sb.append(ResourceHelper.resourceToDataUrl(_file.getAbsolutePath()));
            _sb.append("' data-path='");
            _sb.append(_file.getName());
            _sb.append("'></script>");
            String _src = _sb.toString();
            if(!_ctx.jsFiles.contains(_src)) _ctx.jsFiles.add(_src);
            return true;
        }
        return false;
    }

    public static boolean doCompileCss(HtmlPackerContext _ctx, File _file)
    {
        if(_file.exists())
        {
            // Resources referenced from the CSS are looked up only in the file's own directory,
            // not in the root directory.
            String _src = ResourceHelper.stringifyCss(_file.getName(), ListMapUtil.toList(_file.getParentFile()));
            if(!_ctx.cssFiles.contains(_src)) _ctx.cssFiles.add(_src);
            return true;
        }
        return false;
    }

    public static boolean doCompileScss(HtmlPackerContext _ctx, File _file)
    {
        if(_file.exists())
        {
            // SCSS files take the same path as CSS, through stringifyCss.
            String _src = ResourceHelper.stringifyCss(_file.getName(), ListMapUtil.toList(_file.getParentFile()));
            if(!_ctx.cssFiles.contains(_src)) _ctx.cssFiles.add(_src);
            return true;
        }
        return false;
    }

    public static boolean doCompileImage(HtmlPackerContext _ctx, File _file)
    {
        if(_file.exists())
        {
            // SVG markup is inlined inside a div; other images become an img with a data URL
            // stretched to full width, where %% in the format yields a literal %.
            if(ResourceHelper.isSuffix(_file.getName(), "svg"))
            {
                _ctx.htmlFiles.add(String.format("<div>%s</div>", ResourceHelper.getStringBySuffix(_file.getAbsolutePath())));
            }
            else
            {
                String _src = ResourceHelper.resourceToDataUrl(_file.getAbsolutePath());
                _ctx.htmlFiles.add(String.format("<div><img src='%s' width='100%%'></div>", _src));
            }
            return true;
        }
        return false;
    }

    @SneakyThrows
    public static boolean doCompileMarkdown(HtmlPackerContext _ctx, File _file)
    {
        if(!_file.exists()) return false;
        // The markdown is turned into HTML wrapped in a section and then goes through the same
        // inlining as a page, with relative paths resolved against the markdown file's directory.
        doCompileHtml(_ctx, MarkdownUtil.processAuto(_file, "section"), _file.getParentFile());
        return true;
    }

    @SneakyThrows
    public static boolean doCompileHtml(HtmlPackerContext _ctx, File _html)
    {
        if(!_html.exists()) return false;
        doCompileHtml(_ctx, IOUtil.toString(_html.toURI()), _html.getParentFile());
        return true;
    }

    @SneakyThrows
    public static boolean doCompileTemplateHtml(HtmlPackerContext _ctx, File _html)
    {
        if(!_html.exists()) return false;
        String _src = Files.toString(_html, StandardCharsets.UTF_8);
        // The data files added so far are merged into the template variables, so data added later
        // is not seen by this template.
        Map _vctx = makeContext(_ctx);

        // Without a template suffix the raw file text is used unchanged.
        if(ResourceHelper.isSuffix(_html.getName(), TemplateUtil._AUTO_EXTENSIONS))
        {
            _src = TemplateUtil.processAuto(_html, _vctx);
        }

        return doCompileHtml(_ctx, _src, _html.getParentFile());
    }

    @SneakyThrows
    public static boolean doCompileHtml(HtmlPackerContext _ctx, String _html, File _rd)
    {
        // Search order for relative references: the context root first, then the directory of the
        // file being compiled.
        List<File> _sl = ListMapUtil.toList(_ctx.rootdir, _rd);
        String _src = null;

        // do bitmaps
        {
            Document _doc = Jsoup.parse(_html);
            Elements _list = _doc.getElementsByTag("img");
            for (Element _el : _list)
            {
                _src = _el.attr("src");
                // Remote images are fetched into data URLs. A local path is tried against the
                // page's directory and then searched for; its src is replaced only when the
                // resolved file has an image or svg suffix, otherwise the original src stays.
                if (_src.startsWith("http:") || _src.startsWith("https:"))
                {
                    _src = ResourceHelper.resourceToDataUrl(_src);
                    _el.attr("src", _src);
                }
                else
                {
                    File _file = new File(_rd, _src).getAbsoluteFile();
                    if (!_file.exists())
                    {
                        _file = ResourceHelper.findResource(_src, _sl);
                    }
                    if (_file != null && (ResourceHelper.isImageSuffix(_file.getName()) || _file.getName().endsWith(".svg")))
                    {
                        _el.attr("src", ResourceHelper.resourceToDataUrl(_file.getAbsolutePath()));
                    }

                }
            }

            // do js injects
            _list = _doc.getElementsByTag("script");
            // Every script, external or inline, is removed from the page and stored as a separate
            // data-URL script tag; renderOut adds them at the end of the body, so their original
            // positions are lost.
            for (Element _el : _list)
            {
                _src = null;
                if (_el.hasAttr("src"))
                {
                    _src = _el.attr("src");
                    if (_src.startsWith("http:") || _src.startsWith("https:"))
                    {
                        _src = HttpOkClient.fetchToString(_src);
                        _src = ResourceHelper.makeDataUrl("text/javascript", _src);
                    }
                    else
                    {
                        File _file = ResourceHelper.findResource(_src, _sl);
                        _src = ResourceHelper.makeDataUrl("text/javascript", _file);
                    }
                }
                else
                {
                    // Inline code is read raw with data() so that entities in the script are not
                    // decoded.
                    _src = ResourceHelper.makeDataUrl("text/javascript", elementToText(_el));
                    _el.text("");
                }
                _el.remove();
                _src = "<script src='" + _src + "'></script>";
                if (!_ctx.jsFiles.contains(_src)) _ctx.jsFiles.add(_src);
            }

            // do css injects
            _list = _doc.select("link[rel=stylesheet]");
            // Each stylesheet link with an href is replaced by stringified CSS stored in cssFiles.
            for (Element _el : _list)
            {
                _src = null;
                // Other links (icons, preloads) and a stylesheet link without href are left in the page.
                if (_el.hasAttr("href"))
                {
                    _src = _el.attr("href");
                    if (_src.startsWith("http:") || _src.startsWith("https:"))
                    {
                        _src = ResourceHelper.stringifyCss(new URI(_src), true);
                    }
                    else
                    {
                        ResourceHelper.findResource(_src, _sl);
                        _src = ResourceHelper.stringifyCss(_src, _sl, true);
                    }

                    _el.remove();
                    if (!_ctx.cssFiles.contains(_src)) _ctx.cssFiles.add(_src);
                }
            }

            // do css injects
            _list = _doc.getElementsByTag("style");
            // Inline style blocks are moved to cssFiles after their references are resolved
            // through the search list.
            for (Element _el : _list)
            {
                _src = elementToText(_el);
                _src = ResourceHelper.stringifyCssCode(_src, _sl, true);
                _el.remove();
                if (!_ctx.cssFiles.contains(_src)) _ctx.cssFiles.add(_src);
            }
            // What remains after scripts and styles are removed is stored as one HTML entry; an
            // identical page is stored only once.
            _src = _doc.toString();
            if (!_ctx.htmlFiles.contains(_src)) _ctx.htmlFiles.add(_src);
        }
        return true;
    }

    public static String elementToText(Element _el)
    {
        return _el.data();
    }

    @SneakyThrows
    public static boolean renderOut(HtmlPackerContext _ctx, File _out)
    {
        // Without an existing template, the first HTML entry is the skeleton: the CSS goes into
        // its head, the body children of every later entry are appended to its body, and the
        // scripts are appended last. An empty htmlFiles list fails on get(0).
        if(_ctx.template==null || !_ctx.template.exists())
        {
            try (PrintWriter _pw = new PrintWriter(new FileWriter(_out, StandardCharsets.UTF_8)))
            {
                Document _doc = Jsoup.parse(_ctx.htmlFiles.get(0));
                _doc.outputSettings().escapeMode(Entities.EscapeMode.extended);
                // Extended escaping with an ASCII charset writes every non-ASCII character as an
                // entity.
                _doc.outputSettings().charset(StandardCharsets.US_ASCII);
                Element _H = _doc.selectFirst("head");
                for (String _s : _ctx.cssFiles) _H.append(_s);
                if (_ctx.htmlFiles.size() > 1) {
                    _H = _doc.selectFirst("body");
                    for(int _i = 1; _i < _ctx.htmlFiles.size(); _i++)
                    {
                        Document _doc2 = Jsoup.parse(_ctx.htmlFiles.get(_i));
                        _doc2.outputSettings().escapeMode(Entities.EscapeMode.extended);
                        // Only the body children of later entries are copied, so their head
                        // content is dropped.
                        _H.append(_doc2.selectFirst("body").children().toString());
                    }
                }
                _H = _doc.selectFirst("body");
                for (String _s : _ctx.jsFiles) _H.append(_s);

                _pw.println(_doc.html());
            }
            return false;
        }
        return renderTemplateOut(_ctx, _out, _ctx.template);
    }

    @SneakyThrows
    public static boolean renderTemplateOut(HtmlPackerContext _ctx, File _out, File _template)
    {
        // The template receives three keys: jsfiles, cssfiles and bodies.
        Map<String, Object> _jctx = new HashMap<>();

        _jctx.put("jsfiles", _ctx.jsFiles);
        _jctx.put("cssfiles", _ctx.cssFiles);

        List<Map<String, Object>> _ht = new Vector<>();
        for(String _h : _ctx.htmlFiles)
        {
            // Complete documents that have a body are reduced to their body children; fragments
            // pass through unchanged. Each body entry gets the same fixed class and file values.
            if (_h.contains("<!doctype") || _h.contains("<!DOCTYPE") || _h.contains("<html") || _h.contains("<HTML"))
            {
                if (_h.contains("<body") || _h.contains("<BODY"))
                {
                    Document _doc = Jsoup.parse(_h);
                    _doc.outputSettings().escapeMode(Entities.EscapeMode.extended);
                    _doc.outputSettings().charset(StandardCharsets.US_ASCII);
                    _h = _doc.selectFirst("body").children().toString();
                }
            }
            _ht.add(ListMapUtil.toMap("class","", "file", "tmp", "content", _h));
        }
        _jctx.put("bodies", _ht);

        // A template without a known template suffix returns false and writes nothing.
        if(ResourceHelper.isSuffix(_template.getName(), TemplateUtil._AUTO_EXTENSIONS))
        {
            String _text = TemplateUtil.processAuto(_template, _jctx);
            Files.write(_text, _out, StandardCharsets.UTF_8);
        }
        else
        {
            return false;
        }
        return true;
    }

    public static Map<String, Object> makeContext(HtmlPackerContext _ctx)
    {
        Map<String, Object> _ret = new LinkedHashMap<>();
        // Later data files override earlier ones key by key, e.g. {a:1} then {a:2,b:3} gives
        // {a:2,b:3}; the map keeps keys in the order they first appear.
        for(Map<String, Object> _e : _ctx.dataFiles)
        {
            for(String _k : _e.keySet())
            {
                _ret.put(_k, _e.get(_k));
            }
        }
        return _ret;
    }
}
