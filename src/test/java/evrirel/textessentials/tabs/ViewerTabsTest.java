/*
 * Tests the viewer and editor tabs by driving the running app through TestSupport helpers.
 * openMenu opens a tab by its menu entry, find and click reach components inside it, and status,
 * statusLabel and output read the shared status bar and output area. Each test opens its own tab.
 * The Lua test clears the shared output first and waits on a condition with await before it
 * asserts anything.
 */
package evrirel.textessentials.tabs;

import static evrirel.textessentials.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ViewerTabsTest
{
	@Test
	void editorSavesAndOpensAgain() throws Exception
	{
		// setText marks the editor as changed and save clears the flag. open replaces the editor
		// text with the file's contents and also clears the flag.
		EditorTab _t = (EditorTab) openMenu("Editor");
		File _f = File.createTempFile("te-", ".txt");
		_t.editor.setText("first");
		assertTrue(_t.isChanged());
		_t.save(_f);
		assertFalse(_t.isChanged());
		assertEquals("first", Files.readString(_f.toPath()));
		// This edit is never saved, so the assertion that follows shows open reloads "first" from
		// disk instead of keeping the text in the editor.
		_t.editor.setText("second");
		_t.open(_f);
		assertEquals("first", _t.getText());
		assertFalse(_t.isChanged());
	}

	@Test
	void viewersShowFilesReadOnly() throws Exception
	{
		File _f = File.createTempFile("te-", ".txt");
		Files.writeString(_f.toPath(), "seen");
		ViewTextTab _v = (ViewTextTab) openMenu("Open Text");
		_v.open(_f);
		assertEquals("seen", _v.getText());
		assertFalse(_v.editor.getTextArea().isEditable());
		assertInstanceOf(CodePmlEditorTab.class, openMenu("PML-Code"));
	}

	@Test
	void imageShownOrReported() throws Exception
	{
		ViewImageTab _t = (ViewImageTab) openMenu("Image");
		File _png = File.createTempFile("te-", ".png");
		// A blank 3×2 PNG. An icon width of 3 shows the label holds the decoded image itself.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", _png);
		_t.open(_png);
		assertEquals(3, find(_t, JLabel.class).get(0).getIcon().getIconWidth());
		File _bad = File.createTempFile("te-", ".png");
		// A .png file holding plain text must not throw. The failure is reported in the status bar
		// as "not an image", with a red background.
		Files.writeString(_bad.toPath(), "no image");
		_t.open(_bad);
		assertTrue(status().contains("not an image"));
		assertEquals(Color.RED, statusLabel().getBackground());
	}

	@Test
	void manualsRenderHeadingsAndLists()
	{
		// The entry name is passed as the assertion message, so a failure shows which manual
		// lacked an h1 or li element.
		for(String _entry : new String[] { "TE Manual", "Markdown Syntax" })
		{
			String _html = find(openMenu(_entry), JEditorPane.class).get(0).getText();
			assertTrue(_html.contains("<h1") && _html.contains("<li"), _entry);
		}
	}

	@Test
	void luaPrintsAndReportsErrors()
	{
		CodeLuaEditorTab _t = (CodeLuaEditorTab) openMenu("Lua-Code");
		// Clearing first means output left by earlier tests cannot satisfy the contains check.
		clearOutput();
		// Lua print separates its arguments with a tab and ends with a newline, so "a", 1+2 prints
		// "a\t3\n".
		_t.editor.setText("print(\"a\", 1+2)");
		click(_t, "Run");
		await(()->output().contains("a\t3\n"));
		assertTrue(output().contains("a\t3\n"));
		// "= =" is a syntax error, so Run reports it in the status bar with a red background
		// instead of printing.
		_t.editor.setText("x = = 1");
		click(_t, "Run");
		await(()->status().contains("unexpected symbol"));
		assertTrue(status().contains("unexpected symbol"), status());
		assertEquals(Color.RED, statusLabel().getBackground());
	}
}
