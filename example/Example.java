/*
 * Runs one compilation from the command line and prints every field of its result. The
 * try-with-resources block closes the compiler on every path, which deletes the compiler's
 * temporary working directory. It does not delete the output directory.
 */
import java.nio.file.Path;
import java.nio.file.Paths;

import oracle.gm.api.FileCompilationResult;
import oracle.gm.api.GreenMarlCompiler;
import oracle.gm.api.GreenMarlCompilerImpl;

/**
 * Compiles the Green-Marl file given as first argument into the output directory given as second argument, with the core compiler
 * stand-in stubs/core-compiler, and prints the result.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        try (GreenMarlCompiler compiler = new GreenMarlCompilerImpl(Paths.get("stubs/core-compiler"))) {
            // args[0] is the source and args[1] the output directory. With fewer than two
            // arguments this throws ArrayIndexOutOfBoundsException after the working directory has
            // already been created, and the try block still closes the compiler and removes it.
            final FileCompilationResult result = compiler.compileFile(Paths.get(args[0]), Paths.get(args[1]));
            System.out.println("valid:    " + result.isCodeValid());
            System.out.println("class:    " + result.getGeneratedClassName());
            // The output path is empty, and "none" is printed, when the core compiler exits with a
            // non-zero status.
            System.out.println("output:   " + result.getOutputFilePath().map(Path::toString).orElse("none"));
            System.out.println("errors:   " + result.getErrors());
            System.out.println("warnings: " + result.getWarnings());
        }
    }
}
