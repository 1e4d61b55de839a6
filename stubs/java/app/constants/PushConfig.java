package app.constants;

/** Stands in for the MoEngage SDK's push (FCM) settings: whether it registers for tokens itself. */
public class PushConfig {
    final boolean tokenRegistrationEnabled;

    public PushConfig(boolean tokenRegistrationEnabled) {
        this.tokenRegistrationEnabled = tokenRegistrationEnabled;
    }
}
