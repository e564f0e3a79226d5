// Stand-in for the UiBooster library: written from this program's calls, not the library's code.
package de.milchreis.uibooster.model;

public class UiBoosterOptions
{
}
