package oracle.gm.api;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Result of compiling to disk; success is taken from whether an output file path was produced.
 */
public class FileCompilationResult extends CompilationResult {

    private final Path outputFilePath;

    public FileCompilationResult(final String className, final String metaData,
                                 final Path               outputFilePath,
                                 final Iterable<Message> messages) {
        // A null path marks failure; any non-null path counts as valid.
        super(outputFilePath != null, className, metaData, messages);

        this.outputFilePath = outputFilePath;
    }
    
    /**
     * Gets the path of the Java source file generated from the Green-Marl input. This path is only present if {@link #isCodeValid()}
     * returns true. Otherwise, this method will return an empty optional.
     *
     * @return Path of the generated Java file or an empty optional if {@link #isCodeValid()} returns false.
     */
    public Optional<Path> getOutputFilePath() {
        return Optional.ofNullable(outputFilePath);
    }
}
