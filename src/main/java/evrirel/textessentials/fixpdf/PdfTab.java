package evrirel.textessentials.fixpdf;

import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.easylayout.Constraint;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;

/** The rows, fields and Execute button the PDF tabs share; each tab only says how it makes its document. */
abstract class PdfTab extends JXPanel
{
	static final FileNameExtensionFilter _PDF_FILTER = SwingHelper.createSimpleFileNameFilter("Pdf File", "pdf");
	static final FileNameExtensionFilter _IMG_FILTER = SwingHelper.createSimpleFileNameFilter("Image", "png", "jpg", "jpeg", "gif", "bmp");

	JTextField[] infile;
	JTextField outfile;
	JPanel grid = SwingHelper.createEGrid(new int[]{50, 500, 30, 50}, new int[]{100});

	/** Input rows first, then the tab's own fields (see field), the output row at the bottom. */
	PdfTab(String _title, String _label, int _rows, FileNameExtensionFilter _filter)
	{
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), _title));
		setLayout(new BorderLayout());
		infile = new JTextField[_rows];
		for(int _i = 0; _i < _rows; _i++)
		{
			grid.add(SwingHelper.createLabel(_label), Constraint.next(Constraint.Alignment.WC));
			infile[_i] = fileField(grid, _filter);
		}
		// on top of a filler, so the rows keep their height when there are few
		JPanel _top = new JPanel(new BorderLayout());
		_top.add(grid, BorderLayout.NORTH);
		add(new JScrollPane(_top, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

		JPanel _panel = SwingHelper.createHxBox();
		_panel.add(SwingHelper.createLabel("Output:", 100));
		outfile = fileField(_panel, _PDF_FILTER);
		_panel.add(SwingHelper.createButton("Execute", ()->new Thread(this::execute).start()));
		add(_panel, BorderLayout.SOUTH);
	}

	/** A file field with its X and "..." buttons, added to _panel. */
	private JTextField fileField(JPanel _panel, FileNameExtensionFilter _filter)
	{
		JTextField _text = SwingHelper.createTextField(50, "add file", 500, 30, null);
		_panel.add(_text, Constraint.next(Constraint.Alignment.FC));
		_panel.add(SwingHelper.createButton("X", 30, ()->_text.setText("")), Constraint.next());
		_panel.add(SwingHelper.createButton("...", 50, ()->select(_text, _filter)), Constraint.next());
		return _text;
	}

	/** A labelled row for a tab's own setting, below the input rows. */
	<T extends JComponent> T field(String _label, T _field)
	{
		grid.add(SwingHelper.createLabel(_label), Constraint.next(Constraint.Alignment.WC));
		grid.add(_field, Constraint.next(Constraint.Alignment.FC));
		grid.add(new JLabel(), Constraint.next());
		grid.add(new JLabel(), Constraint.next());
		return _field;
	}

	private void select(JTextField _text, FileNameExtensionFilter _filter)
	{
		JFileChooser _j = SwingHelper.createFileChooser("Select File ...", "Select", MainGUI.APPLICATION_NAME, MainGUI.INSTANCE.getLastDirFromConfig(), true, _filter);
		if(new File(_text.getText()).exists()) _j.setSelectedFile(new File(_text.getText()));
		if(_j.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
		{
			File _file = _j.getSelectedFile();
			_text.setText(_file.getAbsolutePath());
			MainGUI.INSTANCE.setLastDirToConfig(_file.getParentFile());
			MainGUI.INSTANCE.addRecent(_file.getAbsolutePath());
		}
	}

	/** Empty rows are skipped; a named input that is not a file stops the job before anything is written. */
	private void execute()
	{
		List<File> _in = new ArrayList<>();
		for(JTextField _f : infile)
		{
			if(_f.getText().isBlank()) continue;
			File _file = new File(_f.getText());
			if(!_file.isFile())
			{
				MainGUI.INSTANCE.logProgressError("missing input: " + _file);
				return;
			}
			_in.add(_file);
		}
		if(_in.isEmpty())
		{
			MainGUI.INSTANCE.logProgressError("no input file");
			return;
		}
		try(PDDocument _doc = make(_in))
		{
			MainGUI.INSTANCE.logProgress(80, "writing ...");
			_doc.save(new File(outfile.getText()));
			MainGUI.INSTANCE.logProgress(100, "FINIS.");
		}
		catch(Exception _e)
		{
			MainGUI.INSTANCE.logProgressError(_e.toString(), _e);
		}
	}

	/** Builds the output document from the input files, reporting progress below 80. */
	abstract PDDocument make(List<File> _in) throws Exception;
}
