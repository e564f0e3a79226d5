// Stand-in for the UiBooster library: written from this program's calls, not the library's code.
package de.milchreis.uibooster.components;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.*;

// non-modal percent bar; built, shown and changed on the event thread, in call order
public class ProgressDialog
{
	JDialog dialog;
	JLabel message;
	JProgressBar bar;

	public ProgressDialog(String _title, String _message)
	{
		SwingUtilities.invokeLater(() -> {
			dialog = new JDialog((Frame) null, _title, false);
			dialog.add(message = new JLabel(_message), BorderLayout.NORTH);
			dialog.add(bar = new JProgressBar(0, 100), BorderLayout.CENTER);
			bar.setStringPainted(true);
			dialog.setSize(400, 100);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
	}

	public void setProgress(int _pct) { SwingUtilities.invokeLater(() -> bar.setValue(_pct)); }

	public void setMessage(String _text) { SwingUtilities.invokeLater(() -> message.setText(_text)); }

	public void close() { SwingUtilities.invokeLater(() -> dialog.dispose()); }
}
