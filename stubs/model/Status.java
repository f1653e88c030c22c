// Stand-in for a library status enum.
package model;

public enum Status {
    DEFAULT
}
