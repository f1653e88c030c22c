// Stand-in for the SDK's log severity: the OTLP severity number and its text.
package posthog.logs;

public enum LogSeverity {
    TRACE(1, "TRACE"),
    DEBUG(5, "DEBUG"),
    INFO(9, "INFO"),
    WARN(13, "WARN"),
    ERROR(17, "ERROR"),
    FATAL(21, "FATAL");

    public final int number;
    public final String text;

    LogSeverity(int number, String text) {
        this.number = number;
        this.text = text;
    }
}
