package oracle.gm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GreenMarlCompilerImplTest {

    /**
     * Resolved against the process's current directory, so the tests must run from the project
     * root.
     */
    private static final Path CORE_COMPILER = Paths.get("stubs/core-compiler");
    /**
     * One procedure named foo, which is enough for the stub to succeed and write a class with a
     * foo method.
     */
    private static final String CODE = "Procedure foo(G: Graph) {\n}\n";

    private GreenMarlCompilerImpl compiler;

    @BeforeEach
    void open() throws Exception {
        compiler = new GreenMarlCompilerImpl(CORE_COMPILER);
    }

    @AfterEach
    void close() throws Exception {
        compiler.close();
    }

    @Test
    void compilesCodeIntoClassNamedByTheImplementation() throws Exception {
        final CodeCompilationResult first = compiler.compileCode(CODE);
        final CodeCompilationResult second = compiler.compileCode(CODE);

        assertTrue(first.isCodeValid());
        // The stub names the class after the .gm file, which compileCode names after the generated
        // class name.
        assertTrue(first.getJavaCode().get().contains("public class " + first.getGeneratedClassName() + " {"));
        // The counter gives the second anonymous compilation a different class name.
        assertNotEquals(first.getGeneratedClassName(), second.getGeneratedClassName());
        // Default options do not request meta data, so none is read.
        assertEquals(Optional.empty(), first.getMetaData());
    }

    @Test
    void compilesCodeIntoNamedClassWithPackageAndFlags() throws Exception {
        final CompilerOptions options = new CompilerOptionsBuilder().setJavaPackage("graphs").setOption(Option.MAKE_CODE_SEQUENTIAL)
                .setOption(Option.DISABLE_LOOP_MERGING).build();

        final CodeCompilationResult result = compiler.compileCode("Named", CODE, NamespaceInfo.NO_NAMESPACES, options);

        assertEquals("Named", result.getGeneratedClassName());
        final String javaCode = result.getJavaCode().get();
        assertTrue(javaCode.startsWith("package graphs;"));
        assertTrue(javaCode.contains("public class Named {"));
        // The stub echoes all flags before the source on one "// flags:" line. The leading space
        // comes from the --package flag written before the options.
        assertTrue(javaCode.contains(" --make-code-sequential --no-merge-loops"));
    }

    @Test
    void compilesFileIntoOutputDirectory(@TempDir final Path directory) throws Exception {
        final Path input = Files.writeString(directory.resolve("Shortest.gm"), CODE);
        final Path output = directory.resolve("out");

        final FileCompilationResult result = compiler.compileFile(input.toFile(), output, NamespaceInfo.NO_NAMESPACES);

        assertEquals("Shortest", result.getGeneratedClassName());
        // The stub creates the missing out directory, and on success the runner reports the .java
        // path inside it.
        assertEquals(Optional.of(output.resolve("Shortest.java")), result.getOutputFilePath());
        assertTrue(Files.readString(output.resolve("Shortest.java")).contains("public class Shortest {"));
    }

    @Test
    void compilesRelativeFileIntoWorkingDirectory(@TempDir final Path directory) throws Exception {
        // Requires a target directory under the current directory. user.dir is restored in finally
        // so that later tests see the original value.
        final Path input = Files.writeString(Paths.get("target", "Relative.gm"), CODE);
        final String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", directory.toString());
        try {
            final FileCompilationResult result = compiler.compileFile(input);

            // Expects the one-argument form to put the output into the directory named by
            // user.dir.
            assertEquals(Optional.of(directory.resolve("Relative.java")), result.getOutputFilePath());
            assertTrue(Files.exists(directory.resolve("Relative.java")));
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void returnsRequestedMetaData(@TempDir final Path directory) throws Exception {
        final Path metaDataFile = directory.resolve("meta.txt");
        final CompilerOptions toFile = new CompilerOptionsBuilder().setOption(Option.GENERATE_META_DATA)
                .setMetaDataOutputFile(metaDataFile.toString()).build();
        final CompilerOptions toWorkingDirectory = new CompilerOptionsBuilder().setOption(Option.GENERATE_META_DATA).build();

        // With an explicit meta data file, the stub writes there and the runner reads the same
        // file back.
        assertEquals(Optional.of("procedure foo\n"), compiler.compileCode(CODE, NamespaceInfo.NO_NAMESPACES, toFile).getMetaData());
        assertEquals("procedure foo\n", Files.readString(metaDataFile));
        // Without a file, the default NAME.meta in the working directory is used and read back.
        assertEquals(Optional.of("procedure foo\n"), compiler.compileCode(CODE, NamespaceInfo.NO_NAMESPACES, toWorkingDirectory).getMetaData());
    }

    @Test
    void checksCallsAgainstNamespaces() throws Exception {
        final NamespaceInfo namespaces = new NamespaceInfo();
        // Two methods in namespace lib. The code below calls only f, so g should produce an unused
        // warning.
        namespaces.addMethodInfo("lib", new NamespaceInfo.MethodSignature("lib", "f", int.class, List.<Class<?>>of(long.class)));
        namespaces.addMethodInfo("lib", new NamespaceInfo.MethodSignature("lib", "g", void.class, List.of()));

        final CodeCompilationResult known = compiler.compileCode("Procedure foo() {\n  Int x = lib.f(1);\n}\n", namespaces);
        assertTrue(known.isCodeValid());
        assertEquals(List.of(), List.copyOf(known.getErrors()));
        // The warning quotes g's signature as passed on the command line.
        assertEquals(List.of("void lib.g() is never called"), List.copyOf(known.getWarnings()));

        // lib is a known namespace but h is not registered, so the stub reports it with the line
        // number and exits non-zero.
        final CodeCompilationResult unknown = compiler.compileCode("Procedure foo() {\n  lib.h(1);\n}\n", namespaces);
        assertFalse(unknown.isCodeValid());
        assertEquals(List.of("line 2: unknown method lib.h"), List.copyOf(unknown.getErrors()));
    }

    @Test
    void reportsInvalidCode() throws Exception {
        // Code with no procedure makes the stub print one error and exit with status 1.
        final CodeCompilationResult result = compiler.compileCode("Broken", "Int x = 1;");

        assertFalse(result.isCodeValid());
        assertEquals(Optional.empty(), result.getJavaCode());
        assertEquals(1, result.getErrors().size());
        // The rest of the message is the path of the source copy in the working directory.
        assertTrue(result.getErrors().iterator().next().startsWith("no procedure in "));
    }

    @Test
    void closingDeletesWorkingDirectory() throws Exception {
        // A separate instance, so the one checked is not the instance closed by the shared
        // AfterEach method.
        final GreenMarlCompilerImpl closed = new GreenMarlCompilerImpl(CORE_COMPILER);
        closed.compileCode(CODE);

        closed.close();

        assertFalse(Files.exists(closed.workingDirectory));
    }
}
