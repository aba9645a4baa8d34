/*
 * Hands every caller of getFormatter the same OaldHtmlFormatter instance, which is created once
 * when the class loads.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.paragon.contentformatter.IHtmlFormatter;
import com.paragon.contentformatter.OaldHtmlFormatter;

public class ComponentsFactory {
    private static IHtmlFormatter formatter = new OaldHtmlFormatter();

    public static IHtmlFormatter getFormatter(){
        return formatter;
    }
}
