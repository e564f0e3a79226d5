// Stand-in for the UiBooster library: written from this program's calls, not the library's code.
package de.milchreis.uibooster;

import de.milchreis.uibooster.components.WaitingDialog;
import de.milchreis.uibooster.model.UiBoosterOptions;

public class UiBooster
{
	public UiBooster(UiBoosterOptions _options) { }

	public WaitingDialog showWaitingDialog(String _title, String _message, String _largeMessage, boolean _showLarge)
	{
		return new WaitingDialog(_title, _message, _largeMessage, _showLarge);
	}
}
