// Stand-in for the SDK's log severity (obfuscated): n is the OTLP severity number, o its text.
package y3;

public enum b_2 {
    TRACE(1, "TRACE"),
    DEBUG(5, "DEBUG"),
    INFO(9, "INFO"),
    WARN(13, "WARN"),
    ERROR(17, "ERROR"),
    FATAL(21, "FATAL");

    public final int n;
    public final String o;

    b_2(int number, String text) {
        this.n = number;
        this.o = text;
    }
}
