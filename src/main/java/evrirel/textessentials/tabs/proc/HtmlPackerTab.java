/*
 * Builds a Swing panel that collects one main page file, nineteen more resource files and an
 * output path, then packs them into a single HTML file with HtmlPacker. create() makes the panel
 * and calls init(), which builds the input grid in the centre and the output row at the bottom;
 * the infile and outfile fields must exist before Execute can work. The Execute button runs
 * handleOutput on a new thread. handleOutput builds one packing context rooted at the first
 * field's parent directory, adds each existing input file in field order, renders the output file
 * and logs progress to MainGUI.INSTANCE.
 */
package evrirel.textessentials.tabs.proc;

import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.ListMapUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.easylayout.Constraint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;
import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.tabs.proc.htmlproc.HtmlPacker;
import evrirel.textessentials.tabs.proc.htmlproc.MarkdownUtil;
import evrirel.textessentials.tabs.proc.htmlproc.ResourceHelper;
import evrirel.textessentials.tabs.proc.htmlproc.TemplateUtil;

public class HtmlPackerTab extends JXPanel
{
    /**
     * The constructor builds no components, so panels must be made through this factory, which
     * runs init() before returning.
     */
    public static final HtmlPackerTab create()
    {
        HtmlPackerTab _t = new HtmlPackerTab();
        _t.init();
        return _t;
    }

    private String _mode;

    @SneakyThrows
    public void init()
    {
        Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Html Standalonizer");
        setBorder(_title);
        setLayout(new BorderLayout());

        createExecutorInput();
        createExecutorOutput();
    }

    /**
     * Picks one of three choosers: a directory chooser when _dirOnly is set, a filtered file
     * chooser when at least one filter is given, else an unfiltered one; each opens at the last
     * directory stored in the application config. An approved choice replaces the field text with
     * the absolute path and is added to the config's recent entries; a cancel leaves the field
     * unchanged.
     */
    private void handleSelectFileDir(JTextField _text, boolean _dirOnly, FileNameExtensionFilter... _filter)
    {
        JFileChooser _j = null;
        if(_dirOnly)
        {
            _j = SwingHelper.createDirectoryChooser("Select Directory ...", "Select", OsUtil.getApplicationName(), CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null));
        }
        else if(_filter != null && _filter.length!=0)
        {
            _j = SwingHelper.createFileChooser("Select File ...", "Select", OsUtil.getApplicationName(), CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null), true, _filter);
        }
        else
        {
            _j = SwingHelper.createFileChooser("Select File ...", "Select", OsUtil.getApplicationName(), CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null), true);
        }

        // The current text is preselected only when it names an existing file or directory.
        File _ofile = new File(_text.getText());
        if(_ofile.exists()) _j.setSelectedFile(_ofile);

        int _opt = _j.showDialog(this, "Select");
        if(_opt == JFileChooser.APPROVE_OPTION)
        {
            File _file = _j.getSelectedFile();
            _text.setText(_file.getAbsolutePath());
            CfgDataUtil.addRecentToConfig(OsUtil.getApplicationName(), _file.getAbsolutePath());
        }
    }

    @SneakyThrows
    private void handleOutput()
    {
        MainGUI.INSTANCE.logPrintLn(_mode);
        MainGUI.INSTANCE.logProgress(0,"Scanning ...");

        // The first field's parent directory becomes the root that HtmlPacker searches for
        // relative resources, so the main file has to be set before Execute.
        HtmlPacker.HtmlPackerContext _ctx = HtmlPacker.createContext(new File(infile[0].getText()).getParentFile());

        for(int _i = 0; _i < infile.length; _i++)
        {
            File _inf = new File(infile[_i].getText());
            // Blank, missing or directory entries are skipped without a message; field order is
            // the order in which files are added, which decides which HTML document renderOut uses
            // as the page skeleton.
            if(_inf.exists() && _inf.isFile())
            {
                // File adding reports progress from 0 to 80 with integer arithmetic, e.g. field 10
                // of 20 reports 80*10/20 = 40.
                MainGUI.INSTANCE.logProgress(80*_i/infile.length,"adding: "+_inf.getName());
                HtmlPacker.addCompile(_ctx, _inf);
            }
        }

        MainGUI.INSTANCE.logProgress(80,"writing ...");
        // Rendering takes the remaining range, from 80 to 100.
        HtmlPacker.renderOut(_ctx, new File(outfile.getText()));
        MainGUI.INSTANCE.logProgress(100,"FINIS.");
    }

    /**
     * Output path read by handleOutput when rendering.
     */
    private JTextField outfile;
    /**
     * Twenty input fields filled by createExecutorInput; index 0 is the main file.
     */
    private JTextField infile[];
    private JTextField template;

    @SneakyThrows
    private void createExecutorInput()
    {
        // Row count; it sets the length of infile and the number of label, field and button rows
        // in the grid.
        int _n = 20;

        JPanel _panel = SwingHelper.createEGrid(new int[]{50, 500,30, 50}, SwingHelper.toIntArray(_n,100));
        infile = new JTextField[_n];
        for(int _i = 0; _i < _n; _i++)
        {
            // Each row adds four cells in order (label, field, clear button, browse button),
            // matching the four column widths given to the grid.
            if(_i==0) _panel.add(SwingHelper.createLabel("Main Html File:"), Constraint.next(Constraint.Alignment.WC));
            else _panel.add(SwingHelper.createLabel("CSS/JS/BMP/SVG:"), Constraint.next(Constraint.Alignment.WC));

            JTextField _infile = SwingHelper.createTextField(50, "add file", 500, 30, null);
            _panel.add(_infile, Constraint.next(Constraint.Alignment.FC));
            _panel.add(SwingHelper.createButton("X", 30, ()->{_infile.setText("");}), Constraint.next());
            // The main row offers HTML, markdown and template filters; the other rows also accept
            // CSS/JS/SCSS, SVG and bitmap files.
            if(_i==0)_panel.add(SwingHelper.createButton("...", 50, ()->{handleSelectFileDir(_infile, false, _HTM_FILTER, _MARKDOWN_FILTER, _TEMPLATE_FILTER);}), Constraint.next());
            else _panel.add(SwingHelper.createButton("...", 50, ()->{handleSelectFileDir(_infile, false, _RES_FILTER, _MARKDOWN_FILTER, _TEMPLATE_FILTER, _SVG_FILTER, _BMP_FILTER);}), Constraint.next());
            infile[_i]=_infile;
        }
        JScrollPane _scrollPane = new JScrollPane( _panel );
        _scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        _scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        _scrollPane.setPreferredSize(new Dimension(500, 600));
        add(_scrollPane, BorderLayout.CENTER);
    }

    private void createExecutorOutput()
    {
        JPanel _panel = SwingHelper.createHxBox();
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.LINE_AXIS));
        _panel.add(SwingHelper.createLabel("Output:", 100));
        _panel.add(outfile = SwingHelper.createTextField(60,"outputfile", 600, 30, null));
        _panel.add(SwingHelper.createButton("X", 30, ()->{outfile.setText("");}));
        _panel.add(SwingHelper.createButton("...", 50, ()->{handleSelectFileDir(outfile, false, _HTM_FILTER);}));

        // Packing runs off the Swing event thread so the window stays responsive; each click
        // starts a separate thread, so several runs can overlap.
        _panel.add(SwingHelper.createButton("Execute", ()->{new Thread(()-> handleOutput()).start();}));
        add(_panel, BorderLayout.SOUTH);
    }

    /**
     * Shared chooser filters, built once when the class loads; the bitmap and template/markdown
     * filters take their extensions from ResourceHelper, TemplateUtil and MarkdownUtil.
     */
    static FileNameExtensionFilter _HTM_FILTER = SwingHelper.createSimpleFileNameFilter("Html File", "html");
    static FileNameExtensionFilter _RES_FILTER = SwingHelper.createSimpleFileNameFilter("Resources", "html", "css", "js", "scss");
    static FileNameExtensionFilter _SVG_FILTER = SwingHelper.createSimpleFileNameFilter("Scaleable Vector Graphic", "svg");
    static FileNameExtensionFilter _BMP_FILTER = SwingHelper.createSimpleFileNameFilter("Bitmap Image", false, ListMapUtil.asArray(ResourceHelper.IMAGE_EXT));
    static FileNameExtensionFilter _TEMPLATE_FILTER = SwingHelper.createSimpleFileNameFilter("Template", TemplateUtil._AUTO_EXTENSIONS);
    static FileNameExtensionFilter _MARKDOWN_FILTER = SwingHelper.createSimpleFileNameFilter("Markdown", MarkdownUtil._AUTO_EXTENSIONS);
}
