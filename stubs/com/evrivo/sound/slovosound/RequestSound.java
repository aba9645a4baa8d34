// Stand-in for the online sound service client's "give me this word's sound" request.
package com.evrivo.sound.slovosound;

public class RequestSound
{
    private final Request request;

    public RequestSound(Request request)
    {
        this.request = request;
    }

    public Request getRequest()
    {
        return request;
    }
}
