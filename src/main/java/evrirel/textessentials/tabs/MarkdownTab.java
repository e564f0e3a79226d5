/*
 * Reads the Markdown at the URL as UTF-8, converts it to HTML with MarkdownUtil and shows the
 * result in a scrollable, read-only editor pane under a titled border.
 */
package evrirel.textessentials.tabs;

import java.awt.BorderLayout;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import com.google.common.io.Resources;
import lombok.SneakyThrows;
import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.tabs.proc.htmlproc.MarkdownUtil;

/**
 * Renders the Markdown at a URL into a read-only HTML view.
 */
public class MarkdownTab extends JXPanel
{
	/**
	 * A failure to read the URL is rethrown unchecked from create, so no tab is built.
	 */
	@SneakyThrows
	public static MarkdownTab create(MainGUI _main, String _name, URL _url)
	{
		MarkdownTab _t = new MarkdownTab();
		_t.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), _name));
		_t.setLayout(new BorderLayout());
		JEditorPane _view = new JEditorPane("text/html", MarkdownUtil.processMarkedJ(Resources.toString(_url, StandardCharsets.UTF_8)));
		_view.setEditable(false);
		// Puts the caret at the start so the view opens scrolled to the top.
		_view.setCaretPosition(0);
		_t.add(new JScrollPane(_view), BorderLayout.CENTER);
		return _t;
	}
}
