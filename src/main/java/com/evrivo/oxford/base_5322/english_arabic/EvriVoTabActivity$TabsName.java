package com.evrivo.oxford.base_5322.english_arabic;

/**
 * These names are also the tab tags, the "tab" extra and the saved tab value.
 */
public enum EvriVoTabActivity$TabsName
{
	dictionary, 
	favorites, 
	settings, 
	information
};
