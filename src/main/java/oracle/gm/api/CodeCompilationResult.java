package oracle.gm.api;

import java.util.Optional;

/**
 * Contains the results of a {@link GreenMarlCompiler} compilation job. This type extends
 * {@link CompilationResult} and adds features specific to a "in-memory" compilation.
 */
public final class CodeCompilationResult extends CompilationResult {

    /**
     * Null exactly when generation failed; both isCodeValid() and getJavaCode() are derived from
     * this one field.
     */
    private final String javaCode;

    public CodeCompilationResult(final String className, final String javaCode, final String metaData, final Iterable<Message> messages) {
        // Validity comes only from javaCode being non-null, so an empty string still counts as
        // valid code.
        super(javaCode != null, className, metaData, messages);

        this.javaCode = javaCode;
    }

    /**
     * Gets the Java code generated from the Green-Marl input. This Java code is only valid if {@link #isCodeValid()} returns true. Otherwise, this
     * method will return an empty optional.
     * 
     * @return Generated Java code or an empty optional if {@link #isCodeValid()} returns false.
     */
    public Optional<String> getJavaCode() {
        return Optional.ofNullable(javaCode);
    }
}
