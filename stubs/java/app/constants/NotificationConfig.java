package app.constants;

/** Stands in for the MoEngage SDK's log settings: the log level and whether release builds log too. */
public class NotificationConfig {
    final int level;
    final boolean enabledForReleaseBuild;

    public NotificationConfig(int level, boolean enabledForReleaseBuild) {
        this.level = level;
        this.enabledForReleaseBuild = enabledForReleaseBuild;
    }
}
