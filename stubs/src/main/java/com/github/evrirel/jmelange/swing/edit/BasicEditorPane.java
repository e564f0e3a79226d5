// Stand-in for the jmelange library: written from this program's calls, not the library's code.
package com.github.evrirel.jmelange.swing.edit;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BasicEditorPane extends JPanel
{
	final JTextArea area = new JTextArea();

	public BasicEditorPane()
	{
		super(new BorderLayout());
		area.setFont(SwingHelper.createEditFont(13f));
		add(new JScrollPane(area), BorderLayout.CENTER);
	}

	public String getText() { return area.getText(); }

	public void setText(String _text)
	{
		area.setText(_text);
		area.setCaretPosition(0);
	}

	public JTextArea getTextArea() { return area; }
}
