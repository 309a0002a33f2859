/*
 * Pairs one output line of the core compiler with its severity. The runner picks ERROR or WARNING
 * from the line's prefix and INFO for anything else, with the prefix removed from the text.
 */
package oracle.gm.api;

/**
 * Immutable message produced by the core Green-Marl compiler during a compilation, with its severity.
 */
public final class Message {

    public enum Severity {
        ERROR, WARNING, INFO
    }

    private final Severity severity;
    private final String text;

    public Message(final Severity severity, final String text) {
        this.severity = severity;
        this.text = text;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }
}
