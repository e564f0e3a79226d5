/*
 * Renders each page of the input PDF to an image and builds a new document of image-only pages
 * sized to the source crop boxes, so no fonts are needed to show it. The source is closed when the
 * loop ends. The output holds its own copies of the images and is returned open for the caller to
 * save and close.
 */
package evrirel.textessentials.fixpdf;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.io.File;
import java.util.List;

import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;

import lombok.SneakyThrows;

import evrirel.textessentials.MainGUI;

/** Renders each page to an image at the given dpi and puts it on a page of the same size, so the output needs no fonts. */
public class FixFontTab extends PdfTab
{
	public static FixFontTab create()
	{
		return new FixFontTab();
	}

	private final JTextField dpi = field("Dpi:", SwingHelper.createTextField(10, "dots per inch", 100, 30, null));

	private FixFontTab()
	{
		super("Fix Fonts", "Input Pdf:", 1, _PDF_FILTER);
		dpi.setText("150");
	}

	@Override
	@SneakyThrows
	PDDocument make(List<File> _in)
	{
		// Text that is not an integer throws here, before any page is rendered, and the job ends
		// with an error.
		int _dpi = Integer.parseInt(dpi.getText().trim());
		PDDocument _out = new PDDocument();
		try(PDDocument _src = Loader.loadPDF(_in.get(0)))
		{
			PDFRenderer _r = new PDFRenderer(_src);
			int _n = _src.getNumberOfPages();
			for(int _i = 0; _i < _n; _i++)
			{
				MainGUI.INSTANCE.logProgress(80*_i/_n, "page " + (_i + 1));
				PDRectangle _b = _src.getPage(_i).getCropBox();
				// The renderer turns rotated pages upright, so their sides swap.
				PDRectangle _box = _src.getPage(_i).getRotation() % 180 != 0 ? new PDRectangle(_b.getHeight(), _b.getWidth()) : new PDRectangle(_b.getWidth(), _b.getHeight());
				PDPage _page = new PDPage(_box);
				_out.addPage(_page);
				// Pixels per side are points times dpi/72: an A4 page (about 595x842 points) at
				// 150 dpi becomes about 1240x1754 pixels, drawn back at full page size.
				PDImageXObject _img = LosslessFactory.createFromImage(_out, _r.renderImageWithDPI(_i, _dpi));
				try(PDPageContentStream _cs = new PDPageContentStream(_out, _page))
				{
					_cs.drawImage(_img, 0, 0, _box.getWidth(), _box.getHeight());
				}
			}
		}
		return _out;
	}
}
