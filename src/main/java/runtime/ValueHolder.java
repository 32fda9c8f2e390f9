package runtime;

/** A value that a handler on another thread replaces. */
public final class ValueHolder {
    public volatile Object value;
}
