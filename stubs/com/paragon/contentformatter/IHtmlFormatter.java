// Stand-in for the content formatter library's interface: the page a picture is shown on.
package com.paragon.contentformatter;

public interface IHtmlFormatter
{
    /** Returns an HTML page showing the picture at url scaled by scale. */
    String getPicture(String url, float scale);
}
