package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.edit.BasicEditorPane;

/**
 * The fixed "Stopwords" tab: one word a line, left out by the Extractionator.
 */
public class StopWordsTab extends BasicEditorPane
{
	public StopWordsTab()
	{
		setText(String.join("\n", "a", "an", "and", "are", "as", "at", "be", "but", "by", "for", "from", "had",
				"has", "have", "he", "her", "his", "i", "if", "in", "is", "it", "its", "not", "of", "on", "or",
				"she", "so", "that", "the", "their", "them", "then", "there", "they", "this", "to", "was",
				"we", "were", "which", "with", "you"));
	}
}
