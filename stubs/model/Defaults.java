// Stand-in for a library holder of default values.
package model;

public final class Defaults {
    public static final InitialState INITIAL = new InitialState();
}
