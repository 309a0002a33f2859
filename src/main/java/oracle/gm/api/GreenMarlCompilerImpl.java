/*
 * Runs the core compiler as a child process for each compilation and turns its exit status, output
 * lines and written files into result objects. Both compile paths first put the source as NAME.gm
 * in this instance's private temporary directory and then share run. run builds the command line
 * from the options and namespace signatures, reads every output line into a Message and waits for
 * the exit code. Java compiled from a string is written to that same directory and read back.
 * close removes the directory with everything left in it, so results must be taken before closing.
 */
package oracle.gm.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.apache.commons.vfs2.FileObject;

/**
 * {@link GreenMarlCompiler} that runs the core Green-Marl compiler, an outside executable, on sources it keeps in a working directory
 * of its own. Closing the compiler deletes that directory.
 */
public class GreenMarlCompilerImpl implements GreenMarlCompiler {

    private final Path coreCompiler;
    /**
     * Package-private, so the test in the same package can check that close removed it.
     */
    final Path workingDirectory;
    /**
     * Numbers the generated class names. incrementAndGet makes the first name GreenMarlCode1, and
     * because the counter is atomic, concurrent calls on one instance never get the same name.
     */
    private final AtomicInteger generatedClasses = new AtomicInteger();

    /**
     * @param coreCompiler Executable of the core Green-Marl compiler.
     * @throws IOException if the working directory cannot be created.
     */
    public GreenMarlCompilerImpl(final Path coreCompiler) throws IOException {
        this.coreCompiler = coreCompiler;
        // Each instance gets its own fresh temporary directory, so two compilers never overwrite
        // each other's sources.
        this.workingDirectory = Files.createTempDirectory("green-marl");
    }

    @Override
    public FileCompilationResult compileFile(final FileObject inputSourceFile, final Path outputDirectory, final NamespaceInfo namespaceInfo,
                                             final CompilerOptions options) throws InterruptedException, IOException {
        final String baseName = inputSourceFile.getName().getBaseName();
        final String extension = inputSourceFile.getName().getExtension();
        // Strips the extension and its dot. For "Shortest.gm" the base name has 11 characters and
        // the extension 2, so substring(0, 8) gives "Shortest". A name without an extension is
        // kept whole.
        final String name = extension.isEmpty() ? baseName : baseName.substring(0, baseName.length() - extension.length() - 1);
        // The copy is always named NAME.gm, whatever the input's extension. The core compiler is
        // given this path, and the stub names the generated class after it.
        final Path source = workingDirectory.resolve(name + ".gm");
        try (InputStream in = inputSourceFile.getContent().getInputStream()) {
            // REPLACE_EXISTING lets a second input with the same name overwrite the earlier copy
            // instead of failing.
            Files.copy(in, source, StandardCopyOption.REPLACE_EXISTING);
        }

        final Run run = run(source, name, outputDirectory, namespaceInfo, options);
        // The output path is only reported when the run succeeded. Otherwise it is null, so an
        // output file left over from an earlier run is never reported as this run's result.
        return new FileCompilationResult(name, run.metaData(), run.success() ? outputDirectory.resolve(name + ".java") : null, run.messages());
    }

    @Override
    public CodeCompilationResult compileCode(final String grCode, final NamespaceInfo namespaceInfo, final CompilerOptions options)
            throws InterruptedException {
        // Delegates with a name from the counter, for example GreenMarlCode2 on the second call.
        return compileCode("GreenMarlCode" + generatedClasses.incrementAndGet(), grCode, namespaceInfo, options);
    }

    @Override
    public CodeCompilationResult compileCode(final String className, final String grCode, final NamespaceInfo namespaceInfo,
                                             final CompilerOptions options) throws InterruptedException {
        try {
            // Writing replaces any earlier source with the same class name. Two calls with one
            // className therefore reuse the same .gm and .java files in the working directory.
            final Path source = Files.writeString(workingDirectory.resolve(className + ".gm"), grCode);
            final Run run = run(source, className, workingDirectory, namespaceInfo, options);
            // The generated Java is read back only on success. After a failed run the file may be
            // missing or stale, so javaCode stays null.
            final String javaCode = run.success() ? Files.readString(workingDirectory.resolve(className + ".java")) : null;
            return new CodeCompilationResult(className, javaCode, run.metaData(), run.messages());
        } catch (IOException e) {
            // Wrapped because this overload declares only InterruptedException, so file errors
            // surface unchecked.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try (Stream<Path> paths = Files.walk(workingDirectory)) {
            // Files.walk includes the directory itself. Reverse order puts every child path before
            // its parent, so each directory is already empty when it is deleted, with the root
            // last.
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        }
    }

    /**
     * Outcome of one run of the core compiler: exit status, meta data if requested and produced, and its output lines as messages.
     */
    private record Run(boolean success, String metaData, List<Message> messages) {
    }

    /**
     * Runs the core compiler on a source file, with its output going to the given directory, and collects its output lines as messages.
     */
    private Run run(final Path source, final String name, final Path outputDirectory, final NamespaceInfo namespaceInfo,
                    final CompilerOptions options) throws InterruptedException, IOException {
        final List<String> command = new ArrayList<>();
        command.add(coreCompiler.toString());
        command.add("--output-dir=" + outputDirectory);
        options.getJavaPackage().ifPresent(javaPackage -> command.add("--package=" + javaPackage));
        for (Option option : options.getOptions()) {
            // Options whose enum name starts with DISABLE_ become negated flags. Per the test,
            // MAKE_CODE_SEQUENTIAL gives --make-code-sequential and DISABLE_LOOP_MERGING gives
            // --no-merge-loops. GENERATE_META_DATA also passes through this loop.
            command.add((option.name().startsWith("DISABLE_") ? "--no-" : "--") + option.getFlagString());
        }
        final boolean metaDataRequested = options.getOptions().contains(Option.GENERATE_META_DATA);
        // Defaults to NAME.meta inside the working directory when no meta data file is set, so
        // that close removes it too.
        final Path metaDataFile = options.getMetaDataFile().map(Paths::get).orElse(workingDirectory.resolve(name + ".meta"));
        if (metaDataRequested) {
            command.add("--meta-data-file=" + metaDataFile);
        }
        for (String namespace : namespaceInfo.getNamespaces()) {
            for (NamespaceInfo.MethodSignature signature : namespaceInfo.getMethodSignatures(namespace)) {
                // Each signature is passed in its string form, one flag per method in every
                // namespace.
                command.add("--method=" + signature);
            }
        }
        // The source goes last, because the stub takes its final argument as the input file.
        command.add(source.toString());

        // Merging stderr into stdout lets the single loop below see every line. Reading to the end
        // before waitFor keeps the child from blocking on a full pipe.
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final List<Message> messages = new ArrayList<>();
        try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = output.readLine(); line != null; line = output.readLine()) {
                messages.add(toMessage(line));
            }
        }
        final boolean success;
        try {
            success = process.waitFor() == 0;
        } catch (InterruptedException e) {
            // On interrupt the child is destroyed before rethrowing, so no compiler process is
            // left running.
            process.destroy();
            throw e;
        }
        // The meta data file is read only when it was both requested and the run succeeded, so a
        // failed run never reads a missing or old file.
        final String metaData = success && metaDataRequested ? Files.readString(metaDataFile) : null;
        return new Run(success, metaData, messages);
    }

    private static Message toMessage(final String line) {
        // The "error: " and "warning: " prefixes are stripped, so "error: no procedure in X"
        // becomes an ERROR with the text "no procedure in X". Any other line becomes INFO with its
        // text unchanged.
        if (line.startsWith("error: ")) {
            return new Message(Message.Severity.ERROR, line.substring("error: ".length()));
        }
        if (line.startsWith("warning: ")) {
            return new Message(Message.Severity.WARNING, line.substring("warning: ".length()));
        }
        return new Message(Message.Severity.INFO, line);
    }
}
