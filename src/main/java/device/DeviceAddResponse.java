/*
 * Holds a success flag and a TokenState in final fields, set once by the constructor and read
 * through two getters.
 */
package device;

import app.model.TokenState;

public final class DeviceAddResponse {
   public DeviceAddResponse(boolean isSuccess, TokenState tokenState) {
        this.success = isSuccess;
        this.tokenState = tokenState;
    }

    public final TokenState getTokenState() {
        return this.tokenState;
    }

    private final TokenState tokenState;

    public final boolean getSuccess() {
        return this.success;
    }

    private final boolean success;

   public String toString() {
        // The flag is printed under the label isSuccess, which is the constructor's parameter name
        // rather than the getter's.
        return "DeviceAddResponse(isSuccess=" + this.success + ", tokenState=" + this.tokenState + ")";
    }
}
