// Stand-in for the UiBooster library: written from this program's calls, not the library's code.
package de.milchreis.uibooster.components;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.*;

// non-modal; built, shown and changed on the event thread, in call order
public class WaitingDialog
{
	JDialog dialog;
	JLabel message;
	JTextArea large;

	public WaitingDialog(String _title, String _message, String _largeMessage, boolean _showLarge)
	{
		SwingUtilities.invokeLater(() -> {
			dialog = new JDialog((Frame) null, _title, false);
			dialog.add(message = new JLabel(_message), BorderLayout.NORTH);
			large = new JTextArea(_largeMessage, 10, 50);
			large.setEditable(false);
			if(_showLarge) dialog.add(new JScrollPane(large), BorderLayout.CENTER);
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
	}

	public void addToLargeMessage(String _text)
	{
		SwingUtilities.invokeLater(() -> large.append(large.getText().isEmpty() ? _text : "\n" + _text));
	}

	public void setMessage(String _text) { SwingUtilities.invokeLater(() -> message.setText(_text)); }

	public void close() { SwingUtilities.invokeLater(() -> dialog.dispose()); }
}
