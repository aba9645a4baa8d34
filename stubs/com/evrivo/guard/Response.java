// Stand-in for the registration client's transport answer: status 0 carries the server's guard
// answer, 1 a failed licence check, 2 a connection error.
package com.evrivo.guard;

public class Response {

    private final int status;
    private final Object guard;

    public Response(int status, Object guard) {
        this.status = status;
        this.guard = guard;
    }

    public int getStatus() {
        return status;
    }

    public Object getGuard() {
        return guard;
    }
}
