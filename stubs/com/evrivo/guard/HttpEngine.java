// Stand-in for the registration client's connection to the registration server. There is no such
// server here: every serial sent is refused, and the answer reaches the handler as the server's would.
package com.evrivo.guard;

import android.os.Handler;

public class HttpEngine {

    public void execute(Request request, Handler handler) {
        ResponseGuardV4 refused = new ResponseGuardV4(false, ResponseGuardV4.StatusResponse.REJECTED,
                ResponseGuardV4.SerialStatus.INVALID, null, null);
        handler.obtainMessage(0, new Response(0, refused)).sendToTarget();
    }
}
