/*
 * A panel that shows one image in a scroll pane. Open picks a file through a chooser, and open
 * reads it with ImageIO, replacing the shown image, or logs an error if ImageIO cannot decode it.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import lombok.SneakyThrows;
import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;

/**
 * Open shows an image file; a file that is no image is reported.
 */
public class ViewImageTab extends JXPanel
{
	public static ViewImageTab create(MainGUI _main)
	{
		ViewImageTab _t = new ViewImageTab();
		_t.main = _main;
		_t.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Image Viewer"));
		_t.setLayout(new BorderLayout());
		_t.add(new JScrollPane(_t.image), BorderLayout.CENTER);
		JPanel _buttons = SwingHelper.createHxBox();
		_buttons.add(SwingHelper.createButton("Open", _t::handleOpen));
		_t.add(_buttons, BorderLayout.SOUTH);
		return _t;
	}

	private MainGUI main;
	/**
	 * Initialised during construction, so create can wrap it in the scroll pane.
	 */
	private final JLabel image = new JLabel();

	private void handleOpen()
	{
		JFileChooser _j = SwingHelper.createFileChooser("Open Image ...", "Open", MainGUI.APPLICATION_NAME, main.getLastDirFromConfig(), true);
		if(_j.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) open(_j.getSelectedFile());
	}

	/**
	 * An unreadable file makes ImageIO throw IOException, which SneakyThrows rethrows unchecked.
	 */
	@SneakyThrows
	public void open(File _file)
	{
		// The directory is remembered before the read, so even a file that is not an image updates
		// it; only a file that is shown goes into the recent list.
		main.setLastDirToConfig(_file.getAbsoluteFile().getParentFile());
		// ImageIO gives null for a file in no image format it knows
		BufferedImage _img = ImageIO.read(_file);
		if(_img == null)
		{
			main.logProgressError("not an image: " + _file.getName());
			return;
		}
		// The new icon replaces any previous image.
		image.setIcon(new ImageIcon(_img));
		main.addRecent(_file.getAbsolutePath());
		main.logProgress(100, _file.getName());
	}
}
