// Stand-in for the online sound service client's request: a URL and its form parameters.
package com.evrivo.sound.slovosound;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request
{
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public Request(String url)
    {
        this.url = url;
    }

    public void addParam(String name, String value)
    {
        params.put(name, value == null ? "" : value);
    }

    public String getUrl()
    {
        return url;
    }

    public String getParam(String name)
    {
        return params.get(name);
    }

    /** The parameters as a URL query, UTF-8 encoded. */
    public String getQuery()
    {
        StringBuilder query = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> e : params.entrySet())
            {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /** MD5 of the UTF-8 text, as lower-case hex. */
    public static String makeChecksum(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
