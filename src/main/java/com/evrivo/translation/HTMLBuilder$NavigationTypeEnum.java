package com.evrivo.translation;

/**
 * How a link: URL addresses its target; the ordinal travels as the link's "type" parameter.
 */
public enum HTMLBuilder$NavigationTypeEnum
{
    /** The link's id is the target entry's index in its list. */
    eGoToWord
}
