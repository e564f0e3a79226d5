/*
 * Loads the single input PDF, gives every page a media box and crop box of the chosen size at the
 * origin, and, when the watermark text is not blank, appends a grey, 30% opaque, 48-point
 * Helvetica line of it along each page's diagonal. The page content itself is not scaled. The
 * document is returned open; PdfTab.execute saves and closes it.
 */
package evrirel.textessentials.fixpdf;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.Color;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;

import lombok.SneakyThrows;

import evrirel.textessentials.MainGUI;

/** Sets every page's media (and crop) box to the chosen size and stamps the watermark, if any, across each page. */
public class ChangeMediaBoxTab extends PdfTab
{
	public static ChangeMediaBoxTab create()
	{
		return new ChangeMediaBoxTab();
	}

	/**
	 * Indexed by the combo box selection, so its order must match the names listed in size.
	 */
	private static final PDRectangle[] _SIZES = {PDRectangle.A4, PDRectangle.A3, PDRectangle.A5, PDRectangle.LETTER, PDRectangle.LEGAL};

	private final JComboBox<String> size = field("Page Size:", new JComboBox<>(new String[]{"A4", "A3", "A5", "LETTER", "LEGAL"}));
	private final JTextField watermark = field("Watermark:", SwingHelper.createTextField(50, "watermark text, optional", 500, 30, null));

	private ChangeMediaBoxTab()
	{
		super("Fix Mbx/Wmk", "Input Pdf:", 1, _PDF_FILTER);
	}

	@Override
	@SneakyThrows
	PDDocument make(List<File> _in)
	{
		PDDocument _doc = Loader.loadPDF(_in.get(0));
		float _w = _SIZES[size.getSelectedIndex()].getWidth(), _h = _SIZES[size.getSelectedIndex()].getHeight();
		String _text = watermark.getText();
		PDType1Font _font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		PDExtendedGraphicsState _gs = new PDExtendedGraphicsState();
		_gs.setNonStrokingAlphaConstant(0.3f);
		// The watermark runs along the page's diagonal, centred on it.
		float _d = (float) Math.hypot(_w, _h);
		// Text width in points is the font's width in thousandths times the size; half of the
		// diagonal left over centres the text. On LETTER (612x792, diagonal about 1000.9) a
		// 300-point text gives an offset of about 350.45.
		float _off = (_d - _font.getStringWidth(_text) * 48 / 1000) / 2;
		int _i = 0;
		for(PDPage _page : _doc.getPages())
		{
			// _i++ is read before the label is built, so the first page reports 0% and 'page 1'.
			MainGUI.INSTANCE.logProgress(80*_i++/_doc.getNumberOfPages(), "page " + _i);
			_page.setMediaBox(new PDRectangle(_w, _h));
			_page.setCropBox(new PDRectangle(_w, _h));
			if(_text.isBlank()) continue;
			// APPEND keeps the existing content; the last true resets the graphics state first, so
			// a transform left by that content does not move the watermark.
			try(PDPageContentStream _cs = new PDPageContentStream(_doc, _page, AppendMode.APPEND, true, true))
			{
				_cs.setGraphicsStateParameters(_gs);
				_cs.setNonStrokingColor(Color.GRAY);
				_cs.beginText();
				_cs.setFont(_font, 48);
				// Rotates the baseline onto the diagonal and starts it _off along it; in the
				// example above it starts at about (214.3, 277.3).
				_cs.setTextMatrix(Matrix.getRotateInstance(Math.atan2(_h, _w), _off * _w / _d, _off * _h / _d));
				_cs.showText(_text);
				_cs.endText();
			}
		}
		return _doc;
	}
}
