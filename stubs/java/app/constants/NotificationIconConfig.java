package app.constants;

/** Stands in for the MoEngage SDK's push icon settings (the app names them in this package). */
public class NotificationIconConfig {
    final int smallIcon;
    final int largeIcon;

    public NotificationIconConfig(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }
}
