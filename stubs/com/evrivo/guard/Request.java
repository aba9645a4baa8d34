// Stand-in for the registration client's request: the parameters sent to the registration server.
package com.evrivo.guard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public String getParam(String name) {
        return params.get(name);
    }
}
