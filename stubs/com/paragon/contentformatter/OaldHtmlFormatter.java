// Stand-in for the content formatter library: lays out the picture page WebImage shows.
package com.paragon.contentformatter;

public class OaldHtmlFormatter implements IHtmlFormatter
{
    @Override
    public String getPicture(String url, float scale)
    {
        String src = url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
                + "<body style=\"margin:0;text-align:center\"><img src=\"" + src
                + "\" style=\"zoom:" + scale + "\"/></body></html>";
    }
}
