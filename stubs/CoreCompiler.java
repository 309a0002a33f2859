/*
 * Stand-in for the core Green-Marl compiler, a native program that no registry serves. It translates no
 * Green-Marl: it finds the procedures in the input, checks calls into the namespaces named by --method,
 * and writes a Java class with one empty method per procedure, plus meta data when asked.
 *
 * Usage: core-compiler --output-dir=DIR [--package=PKG] [--FLAG ...] [--meta-data-file=FILE]
 *                      [--method=SIGNATURE ...] FILE.gm
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreCompiler {

    public static void main(String[] args) throws Exception {
        Path input = Paths.get(args[args.length - 1]);
        Path outputDir = null;
        Path metaDataFile = null;
        String javaPackage = null;
        boolean metaData = false;
        List<String> flags = List.of(args).subList(0, args.length - 1);
        Map<String, String> methods = new LinkedHashMap<>(); // "ns.m" -> signature
        Set<String> namespaces = new HashSet<>();
        for (String arg : flags) {
            if (arg.startsWith("--output-dir=")) {
                outputDir = Paths.get(value(arg));
            } else if (arg.startsWith("--package=")) {
                javaPackage = value(arg);
            } else if (arg.startsWith("--meta-data-file=")) {
                metaDataFile = Paths.get(value(arg));
            } else if (arg.equals("--generate-meta-data")) {
                metaData = true;
            } else if (arg.startsWith("--method=")) {
                String signature = value(arg);
                String head = signature.substring(0, signature.indexOf('('));
                String method = head.substring(head.lastIndexOf(' ') + 1);
                methods.put(method, signature);
                namespaces.add(method.substring(0, method.lastIndexOf('.')));
            }
        }

        String name = input.getFileName().toString().replaceFirst("\\.gm$", "");
        List<String> lines = Files.readAllLines(input);
        List<String> procedures = new ArrayList<>();
        Set<String> called = new HashSet<>();
        boolean failed = false;
        Pattern procedure = Pattern.compile("\\b(?:Procedure|Proc)\\s+(\\w+)\\s*\\(");
        Pattern call = Pattern.compile("\\b(\\w+)\\.(\\w+)\\s*\\(");
        for (int i = 0; i < lines.size(); i++) {
            Matcher p = procedure.matcher(lines.get(i));
            while (p.find()) {
                procedures.add(p.group(1));
            }
            Matcher c = call.matcher(lines.get(i));
            while (c.find()) {
                String method = c.group(1) + "." + c.group(2);
                called.add(method);
                if (namespaces.contains(c.group(1)) && !methods.containsKey(method)) {
                    System.out.println("error: line " + (i + 1) + ": unknown method " + method);
                    failed = true;
                }
            }
        }
        if (procedures.isEmpty()) {
            System.out.println("error: no procedure in " + input);
            failed = true;
        }
        if (failed) {
            System.exit(1);
        }
        methods.forEach((method, signature) -> {
            if (!called.contains(method)) {
                System.out.println("warning: " + signature + " is never called");
            }
        });

        StringBuilder java = new StringBuilder();
        if (javaPackage != null) {
            java.append("package ").append(javaPackage).append(";\n\n");
        }
        java.append("// flags: ").append(String.join(" ", flags)).append('\n');
        java.append("public class ").append(name).append(" {\n");
        for (String proc : procedures) {
            java.append("    public static void ").append(proc).append("() {}\n");
        }
        java.append("}\n");
        Files.createDirectories(outputDir);
        Files.writeString(outputDir.resolve(name + ".java"), java);
        if (metaData) {
            StringBuilder meta = new StringBuilder();
            procedures.forEach(proc -> meta.append("procedure ").append(proc).append('\n'));
            Files.writeString(metaDataFile, meta);
        }
    }

    private static String value(String arg) {
        return arg.substring(arg.indexOf('=') + 1);
    }
}
