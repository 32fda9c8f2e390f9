package text;

public final class StringChecks {
    public static boolean contains(String text, String other) {
        return text.contains(other);
    }
}
