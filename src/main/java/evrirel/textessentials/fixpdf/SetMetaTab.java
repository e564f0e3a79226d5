/*
 * Loads the input PDF and writes each non-blank field into its document information under the
 * matching key, leaving other entries as they were. The document is returned open for saving.
 */
package evrirel.textessentials.fixpdf;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.io.File;
import java.util.List;

import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import lombok.SneakyThrows;

/** Writes the filled-in fields into the document information; a blank field keeps the document's value. */
public class SetMetaTab extends PdfTab
{
	public static SetMetaTab create()
	{
		return new SetMetaTab();
	}

	/**
	 * Each key is both the label of its field and the information key it writes, so value[i] pairs
	 * with _KEYS[i].
	 */
	private static final String[] _KEYS = {"Title", "Author", "Subject", "Keywords"};

	private final JTextField[] value = new JTextField[_KEYS.length];

	private SetMetaTab()
	{
		super("Set Meta", "Input Pdf:", 1, _PDF_FILTER);
		for(int _i = 0; _i < _KEYS.length; _i++) value[_i] = field(_KEYS[_i] + ":", SwingHelper.createTextField(50, _KEYS[_i], 500, 30, null));
	}

	@Override
	@SneakyThrows
	PDDocument make(List<File> _in)
	{
		PDDocument _doc = Loader.loadPDF(_in.get(0));
		for(int _i = 0; _i < _KEYS.length; _i++)
		{
			if(!value[_i].getText().isBlank()) _doc.getDocumentInformation().setCustomMetadataValue(_KEYS[_i], value[_i].getText());
		}
		return _doc;
	}
}
