/*
 * Creates an empty PDF and, for each image file in the order given, adds a page exactly as large
 * as the image and draws the image on it unscaled.
 */
package evrirel.textessentials.fixpdf;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import lombok.SneakyThrows;

import evrirel.textessentials.MainGUI;

/** Image rows to one PDF, a page per image in row order, each page the image's size (a pixel a point). */
public class ImgToPdfTab extends PdfTab
{
	public static ImgToPdfTab create()
	{
		return new ImgToPdfTab();
	}

	private ImgToPdfTab()
	{
		// Up to 20 image rows; PdfTab.execute passes only the non-blank ones.
		super("Image To Pdf", "Image:", 20, _IMG_FILTER);
	}

	@Override
	@SneakyThrows
	PDDocument make(List<File> _in)
	{
		PDDocument _doc = new PDDocument();
		for(int _i = 0; _i < _in.size(); _i++)
		{
			MainGUI.INSTANCE.logProgress(80*_i/_in.size(), "adding: " + _in.get(_i).getName());
			// The image format is taken from the file's content, not its extension.
			PDImageXObject _img = PDImageXObject.createFromFileByContent(_in.get(_i), _doc);
			// One pixel becomes one point: an 800x600 image gives an 800x600-point page.
			PDPage _page = new PDPage(new PDRectangle(_img.getWidth(), _img.getHeight()));
			_doc.addPage(_page);
			try(PDPageContentStream _cs = new PDPageContentStream(_doc, _page))
			{
				_cs.drawImage(_img, 0, 0);
			}
		}
		return _doc;
	}
}
