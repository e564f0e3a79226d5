/*
 * Runs the PDF tabs end to end: builds input PDFs with PDFBox and blank PNGs in a temp dir, fills
 * a tab's fields, presses Execute and reloads the written file to check pages, media boxes,
 * images, text and metadata. Each run waits until the status bar ends in FINIS. or turns red, so
 * the helper clears both before clicking.
 */
package evrirel.textessentials.fixpdf;

import static evrirel.textessentials.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfTabsTest
{
	/**
	 * Fresh for each test; all input and output files are created here.
	 */
	@TempDir
	File dir;

	/** Fills the tab's text fields from the top (input rows, then its own fields), the last one with _out, and runs Execute to its end. */
	static String execute(Container _tab, File _out, String... _texts) throws Exception
	{
		List<JTextField> _f = find(_tab, JTextField.class);
		SwingUtilities.invokeAndWait(()->{
			// Fields beyond _texts keep their values, and the last field always gets the output
			// path.
			for(int _i = 0; _i < _texts.length; _i++) _f.get(_i).setText(_texts[_i]);
			_f.get(_f.size() - 1).setText(_out.getPath());
			// Status is blanked and set to black so that a result left by an earlier run cannot
			// end the wait at once.
			statusLabel().setText("");
			statusLabel().setBackground(Color.BLACK);
		});
		click(_tab, "Execute");
		await(()->status().endsWith("FINIS.") || statusLabel().getBackground() == Color.RED);
		return status();
	}

	/** A PDF with the word Hello in Helvetica on a page of each size. */
	String pdf(PDRectangle... _sizes) throws Exception
	{
		// Always in.pdf, so a second call in one test overwrites the first.
		File _f = new File(dir, "in.pdf");
		try(PDDocument _d = new PDDocument())
		{
			for(PDRectangle _s : _sizes)
			{
				PDPage _p = new PDPage(_s);
				_d.addPage(_p);
				try(PDPageContentStream _cs = new PDPageContentStream(_d, _p))
				{
					_cs.beginText();
					_cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					_cs.newLineAtOffset(20, 20);
					_cs.showText("Hello");
					_cs.endText();
				}
			}
			_d.save(_f);
		}
		return _f.getPath();
	}

	String png(String _name, int _w, int _h) throws Exception
	{
		File _f = new File(dir, _name);
		ImageIO.write(new BufferedImage(_w, _h, BufferedImage.TYPE_INT_RGB), "png", _f);
		return _f.getPath();
	}

	static PDImageXObject image(PDPage _p) throws Exception
	{
		// The page's first XObject, cast to an image; another XObject type would fail the cast.
		return (PDImageXObject) _p.getResources().getXObject(_p.getResources().getXObjectNames().iterator().next());
	}

	@Test
	void imagesBecomePagesInRowOrderSkippingEmptyRows() throws Exception
	{
		File _out = new File(dir, "out.pdf");
		// Empty rows give no page; a 40x30 image gives a page 40 wide and a 20x50 one a page 50
		// high, so page size follows the image's pixels one to one.
		assertTrue(execute((Container) openMenu("Image To Pdf"), _out, "", png("a.png", 40, 30), "", png("b.png", 20, 50)).endsWith("FINIS."));
		try(PDDocument _d = Loader.loadPDF(_out))
		{
			assertEquals(2, _d.getNumberOfPages());
			assertEquals(40, _d.getPage(0).getMediaBox().getWidth());
			assertEquals(50, _d.getPage(1).getMediaBox().getHeight());
			assertEquals(20, image(_d.getPage(1)).getWidth());
		}
	}

	@Test
	void mediaBoxSetAndWatermarkStamped() throws Exception
	{
		Container _tab = (Container) openMenu("Fix Mbx/Wmk To Pdf");
		// LETTER must replace both the A5 and the A3 box.
		find(_tab, JComboBox.class).get(0).setSelectedItem("LETTER");
		File _out = new File(dir, "out.pdf");
		execute(_tab, _out, pdf(PDRectangle.A5, PDRectangle.A3), "DRAFT");
		try(PDDocument _d = Loader.loadPDF(_out))
		{
			assertEquals(2, _d.getNumberOfPages());
			for(PDPage _p : _d.getPages()) assertEquals(PDRectangle.LETTER.toString(), _p.getMediaBox().toString());
			PDFTextStripper _s = new PDFTextStripper();
			// Text is read from page 2 on, so a stamp on the first page alone would not pass;
			// whitespace is removed before the search.
			_s.setStartPage(2);
			assertTrue(_s.getText(_d).replaceAll("\\s", "").contains("DRAFT"));
		}
	}

	@Test
	void metaWritten() throws Exception
	{
		File _out = new File(dir, "out.pdf");
		// Fields in order: input path, title, author, subject, keywords.
		execute((Container) openMenu("Set Meta To Pdf"), _out, pdf(PDRectangle.A4), "T1", "A1", "S1", "K1");
		try(PDDocument _d = Loader.loadPDF(_out))
		{
			PDDocumentInformation _i = _d.getDocumentInformation();
			assertEquals("T1 A1 S1 K1", _i.getTitle() + " " + _i.getAuthor() + " " + _i.getSubject() + " " + _i.getKeywords());
		}
	}

	@Test
	void fontsRenderedToImagesOnSamePages() throws Exception
	{
		File _out = new File(dir, "out.pdf");
		// The value 72 goes into the tab's own field; with it, the A4 page's image is 595 pixels
		// wide, page 2 keeps its 300x200 box, and no extractable text remains.
		execute((Container) openMenu("Fix Fonts To Pdf"), _out, pdf(PDRectangle.A4, new PDRectangle(300, 200)), "72");
		try(PDDocument _d = Loader.loadPDF(_out))
		{
			assertEquals(2, _d.getNumberOfPages());
			assertEquals(new PDRectangle(300, 200).toString(), _d.getPage(1).getMediaBox().toString());
			assertEquals(595, image(_d.getPage(0)).getWidth());
			assertEquals("", new PDFTextStripper().getText(_d).trim());
		}
	}

	@Test
	void missingInputReportedAndNothingWritten() throws Exception
	{
		File _out = new File(dir, "out.pdf");
		// A listed file that does not exist is reported as missing input, Set Meta with no input
		// reports no input, and neither run creates out.pdf.
		assertTrue(execute((Container) openMenu("Image To Pdf"), _out, png("a.png", 4, 3), new File(dir, "gone.png").getPath()).contains("missing input"));
		assertTrue(execute((Container) openMenu("Set Meta To Pdf"), _out).contains("no input"));
		assertFalse(_out.exists());
	}
}
