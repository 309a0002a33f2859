package oracle.gm.api;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Registry of namespace and method signatures contained in the Green-Marl input source. This registry is passed as argument to
 * {@link GreenMarlCompiler#compileFile(FileObject, Path, NamespaceInfo, CompilerOptions)} and
 * {@link GreenMarlCompiler#compileCode(String, NamespaceInfo, CompilerOptions)} methods and it allows clients to describe the relationship between methods
 * they want to compile in the target source code and namespaces.
 */
public final class NamespaceInfo {
	
    /**
     * Shared by every compiler overload without a NamespaceInfo argument; anything added to it is
     * seen by all of those calls.
     */
    public static final NamespaceInfo NO_NAMESPACES = new NamespaceInfo();
    
    /**
     * HashMultimap keeps each namespace and signature pair once, so registering the same signature
     * twice under one namespace has no effect.
     */
    private final Multimap<String, MethodSignature> namespaceContents = HashMultimap.create();

    /**
     * Adds a method signature to a namespace.
     * 
     * @param namespace Identifier (name) of a parent namespace in the target Green-Marl source code.
     * @param methodInfo Signature of a method contained in the parent namespace.
     */
    public void addMethodInfo(String namespace, MethodSignature methodInfo) {
        namespaceContents.put(namespace, methodInfo);
    }

    /**
     * Registers all method signatures belonging to a given namespace.
     * 
     * @param namespace Identifier (name) of a parent namespace in the target Green-Marl source code.
     * @param content Signature of all methods contained in the parent namespace.
     */
    public void addNamespaceContent(String namespace, Iterable<MethodSignature> content) {
        namespaceContents.putAll(namespace, content);
    }

    public Collection<String> getNamespaces() {
        // Live key view: namespaces added later appear in it, and a namespace appears only once at
        // least one signature was added for it.
        return namespaceContents.keySet();
    }

    /**
     * Get all method signatures belonging to a given registered namespace.
     * 
     * @param namespace Name of the target namespace.
     * @return All method signatures registered for this namespace or an empty collection if no method signature was previously registered for the
     *         given namespace.
     */
    public Collection<MethodSignature> getMethodSignatures(String namespace) {
        // Guava returns an empty collection, never null, for an unknown namespace; the wrapper
        // blocks writes through the result.
        return Collections.unmodifiableCollection(namespaceContents.get(namespace));
    }

    public static final class MethodSignature {
        private final String namespace;
        private final String name;
        private final Class<?> returnType;
        private final List<Class<?>> argumentTypes;

        public MethodSignature(String namespace, String name, Class<?> returnType, List<Class<?>> argumentTypes) {
            this.namespace = namespace;
            this.name = name;
            this.returnType = returnType;
            this.argumentTypes = argumentTypes;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }

        public Class<?> getReturnType() {
            return returnType;
        }

        public List<Class<?>> getArgumentTypes() {
            // Read-only view of the list given to the constructor; later changes to that list show
            // through.
            return Collections.unmodifiableList(argumentTypes);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof MethodSignature))
                return false;

            MethodSignature that = (MethodSignature) o;

            // The namespace field is left out of equality and hashing, so two signatures differing
            // only there are equal, and under one multimap key the second is dropped.
            return Objects.equals(name, that.name) && Objects.equals(returnType, that.returnType) && Objects.equals(argumentTypes, that.argumentTypes);
        }

        @Override
        public int hashCode() {

            return Objects.hash(name, returnType, argumentTypes);
        }

        @Override
        public String toString() {
            // Example: return type int, namespace "ns", name "f", arguments long and String give
            // "int ns.f(long, String)"; no arguments give "int ns.f()". A null return type throws
            // NullPointerException here.
            String arguments = getArgumentTypes().stream().map(Class::getSimpleName).collect(Collectors.joining(", ", "(", ")"));
            return returnType.getSimpleName() + " " + namespace + "." + name + arguments;
        }
    }
}
