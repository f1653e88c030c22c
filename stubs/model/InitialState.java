// Stand-in for a library initial-state value.
package model;

public class InitialState {
}
