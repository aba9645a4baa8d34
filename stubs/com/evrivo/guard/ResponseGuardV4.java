// Stand-in for the registration server's answer about a serial.
package com.evrivo.guard;

public class ResponseGuardV4 {

    public enum StatusResponse { ACCEPTED, REJECTED }

    public enum SerialStatus { VALID, INVALID, ACTIVATION_PERIOD_EXPIRED, USAGE_PERIOD_EXPIRED, MAX_USERS_EXCEEDED, BLOCKED }

    private final boolean error;
    private final StatusResponse status;
    private final SerialStatus serialStatus;
    private final String expireDate;
    private final String activationExpireDate;

    public ResponseGuardV4(boolean error, StatusResponse status, SerialStatus serialStatus, String expireDate,
            String activationExpireDate) {
        this.error = error;
        this.status = status;
        this.serialStatus = serialStatus;
        this.expireDate = expireDate;
        this.activationExpireDate = activationExpireDate;
    }

    public boolean hasError() {
        return error;
    }

    public StatusResponse getStatus() {
        return status;
    }

    public SerialStatus getSerialStatus() {
        return serialStatus;
    }

    /** yyyy-MM-dd, or null. */
    public String getExpireDate() {
        return expireDate;
    }

    public String getActivationExpireDate() {
        return activationExpireDate;
    }
}
