package oracle.gm.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;

/**
 * Interface specification of a Green-Marl compiler. Different ways to provide Green-Marl code to the core Green-Marl compiler are supported,
 * including passing code in "in-memory" format.
 */
public interface GreenMarlCompiler extends AutoCloseable {

    /**
     * Compiles the Green-Marl code contained in a given file and generates Java output in the current working directory. Use the {@link
     * #compileFile(FileObject, Path, NamespaceInfo, CompilerOptions)} method if you need to specify the output directory.
     *
     * @param inputSourceFile Green-Marl code.
     * @param namespaceInfo Information about namespaces and the methods they contain.
     * @return result of the compilation. Caller should check the {@link CompilationResult#getErrors()} method to determine if compilation
     *         failed or returned warnings.
     * @throws InterruptedException if the compilation was interrupted.
     * @throws IOException errors while reading the source file.
     * @see #compileFile(FileObject, Path, NamespaceInfo, CompilerOptions)
     */
    public default FileCompilationResult compileFile(final File inputSourceFile, final NamespaceInfo namespaceInfo) throws InterruptedException, IOException {
        // Overloads chain downward: File becomes Path, Path gets the working directory as output,
        // and the abstract FileObject overload does the work. The compiler is AutoCloseable, so
        // callers should close it, e.g. with try-with-resources.
        return compileFile(inputSourceFile, namespaceInfo, CompilerOptions.NO_OPTIONS);
    }

    /**
     * Compiles the Green-Marl code contained in a given file and generates Java output in the current working directory. Use the {@link
     * #compileFile(FileObject, Path, NamespaceInfo, CompilerOptions)} method if you need to specify the output directory.
     *
     * @param inputSourceFile Green-Marl code.
     * @param namespaceInfo Information about namespaces and the methods they contain.
     * @param options Options to be passed to the core Green-Marl compiler.
     * @return result of the compilation. Caller should check the {@link CompilationResult#getErrors()} method to determine if compilation
     *         failed or returned warnings.
     * @throws InterruptedException if the compilation was interrupted.
     * @throws IOException errors while reading the source file.
     * @see #compileFile(FileObject, Path, NamespaceInfo, CompilerOptions)
     */
    public default FileCompilationResult compileFile(final File inputSourceFile, final NamespaceInfo namespaceInfo, final CompilerOptions options)
            throws InterruptedException, IOException {
        // Goes through the Path route, so the file is resolved by its path string through VFS
        // instead of converted with toFileObject as in the File overloads that take an output
        // directory.
        return compileFile(inputSourceFile.toPath(), namespaceInfo, options);
    }

    /**
     * Uses no namespaces and no options; output lands in the working directory.
     */
    public default FileCompilationResult compileFile(final Path inputSourceFile) throws InterruptedException, IOException {
        return compileFile(inputSourceFile, NamespaceInfo.NO_NAMESPACES);
    }
    
    public default FileCompilationResult compileFile(final Path inputSourceFile, final NamespaceInfo namespaceInfo) throws InterruptedException, IOException {
        return compileFile(inputSourceFile, namespaceInfo, CompilerOptions.NO_OPTIONS);
    }
    
    public default FileCompilationResult compileFile(final Path inputSourceFile, final NamespaceInfo namespaceInfo, final CompilerOptions options) throws
                                                                                                                                                   InterruptedException, IOException {
        // user.dir is read on every call, so output follows the JVM working directory at call
        // time.
        // The working directory becomes the output directory; pass one explicitly to the
        // four-argument overload to write elsewhere.
        return compileFile(inputSourceFile, Paths.get(System.getProperty("user.dir")), namespaceInfo, options);
    }
    
    public default FileCompilationResult compileFile(final Path inputFile, final Path outputDirectory) throws InterruptedException, IOException {
        return compileFile(inputFile, outputDirectory, NamespaceInfo.NO_NAMESPACES);
    }
    
    public default FileCompilationResult compileFile(final Path inputFile, final Path outputDirectory, final NamespaceInfo namespaceInfo) throws InterruptedException, IOException {
        return compileFile(inputFile, outputDirectory, namespaceInfo, CompilerOptions.NO_OPTIONS);
    }

    public default FileCompilationResult compileFile(final Path inputFile, final Path outputDirectory, final NamespaceInfo namespaceInfo, final CompilerOptions options) throws InterruptedException, IOException {
        
        // resolveFile parses the absolute path string with the default VFS manager (it rejects a
        // relative one); its failures surface as FileSystemException, which is an IOException and
        // fits the declared throws.
        return compileFile(VFS.getManager().resolveFile(inputFile.toAbsolutePath().toString()),outputDirectory,namespaceInfo,options);
    }
    
    public default FileCompilationResult compileFile(final File inputFile, final Path outputDirectory, final NamespaceInfo namespaceInfo) throws InterruptedException, IOException {
        // Same as the four-argument File overload with NO_OPTIONS.
        return compileFile(inputFile, outputDirectory, namespaceInfo, CompilerOptions.NO_OPTIONS);
    }

    public default FileCompilationResult compileFile(final File inputFile, final Path outputDirectory, final NamespaceInfo namespaceInfo, final CompilerOptions options) throws InterruptedException, IOException {
        // toFileObject converts the File directly, unlike the Path overloads that resolve the path
        // string.
        return compileFile(VFS.getManager().toFileObject(inputFile),outputDirectory,namespaceInfo,options);
    }
    
    /**
     * Compiles the Green-Marl code contained in a given file object and generates Java code. Generated Java files will be placed into the given
     * output directory.
     *
     * @param inputSourceFile Green-Marl code.
     * @param outputDirectory directory to store Java output files.
     * @param namespaceInfo Information about parent and contained namespace and their respective parent/contained types.
     * @param options Options to be passed to the core Green-Marl compiler.
     * @return result of the compilation.
     * @throws InterruptedException if the compilation was interrupted.
     * @throws IOException errors while reading or writing to a file.
     */
    public FileCompilationResult compileFile(FileObject inputSourceFile, Path outputDirectory, NamespaceInfo namespaceInfo,
                                             CompilerOptions options) throws InterruptedException, IOException;

    /**
     * Compiles the Green-Marl code contained in a given string.
     *
     * @param grCode Green-Marl code.
     * @return result of the compilation. The {@link CodeCompilationResult#getJavaCode()} method will return the Java code generated from the input
     *         Green-Marl code.
     * @throws InterruptedException if the compilation was interrupted.
     * @see #compileCode(String, NamespaceInfo, CompilerOptions)
     */
    public default CodeCompilationResult compileCode(final String grCode) throws InterruptedException {
        // Uses no namespaces and no options; with no class name given, the generated class name is
        // left to the implementation.
        return compileCode(grCode, NamespaceInfo.NO_NAMESPACES);
    }
    
    public default CodeCompilationResult compileCode(final String grCode, final NamespaceInfo namespaceInfo) throws InterruptedException {
        return compileCode(grCode, namespaceInfo, CompilerOptions.NO_OPTIONS);
    }
    
    /**
     * Compiles the Green-Marl code given as an "in-memory" string.
     *
     * @param grCode Green-Marl code.
     * @param namespaceInfo Information about parent and contained namespace and their respective parent/contained types.
     * @param options Options to be passed to the core Green-Marl compiler.
     * @return result of the compilation. The {@link CodeCompilationResult#getJavaCode()} method will return the Java code generated from the input
     *         Green-Marl code.
     * @throws InterruptedException if the compilation was interrupted.
     */
    public CodeCompilationResult compileCode(String grCode, NamespaceInfo namespaceInfo, CompilerOptions options) throws InterruptedException;

    /**
     * Compiles the Green-Marl code given as an "in-memory" string into a Java class with the given name.
     *
     * @param className Name of the Java class to be generated.
     * @param grCode Green-Marl code to be compiled.
     * @return result of the compilation.
     * @throws InterruptedException if the compilation was interrupted.
     * @see #compileCode(String, String, NamespaceInfo, CompilerOptions)
     */
    public default CodeCompilationResult compileCode(final String className, final String grCode) throws InterruptedException {
        // A literal null as second argument is ambiguous against compileCode(String,
        // NamespaceInfo) and does not compile; cast it to pick an overload.
        return compileCode(className, grCode, NamespaceInfo.NO_NAMESPACES);
    }

    /**
     * Compiles the Green-Marl code given as an "in-memory" string into a Java class with the given name.
     *
     * @param className Name of the Java class to be generated.
     * @param grCode Green-Marl code to be compiled.
     * @param namespaceInfo Information about parent and contained namespace and their respective parent/contained types.
     * @return result of the compilation.
     * @throws InterruptedException if the compilation was interrupted.
     * @see #compileCode(String, String, NamespaceInfo, CompilerOptions)
     */
    public default CodeCompilationResult compileCode(final String className, final String grCode, final NamespaceInfo namespaceInfo)
            throws InterruptedException {
        // Fills in NO_OPTIONS; results report the caller-chosen class name through
        // getGeneratedClassName().
        return compileCode(className, grCode, namespaceInfo, CompilerOptions.NO_OPTIONS);
    }

    /**
     * Compiles the Green-Marl code given as an "in-memory" string into a Java class with the given name.
     *
     * @param className Name of the Java class to be generated.
     * @param grCode Green-Marl code to be compiled.
     * @param namespaceInfo Information about parent and contained namespace and their respective parent/contained types.
     * @param options Options to be passed to the core Green-Marl compiler.
     * @return result of the compilation.
     * @throws InterruptedException if the compilation was interrupted.
     */
    public CodeCompilationResult compileCode(String className, String grCode, NamespaceInfo namespaceInfo, CompilerOptions options) throws
                                                                                                                                        InterruptedException;

}
