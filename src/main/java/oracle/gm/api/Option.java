package oracle.gm.api;

/**
 * Options to the global Green-Marl compiler. These options control what kind of intermediate files are to be generated and what kind of
 * optimizations will or will not be performed on those files.
 */
public enum Option {
    /**
     * Constant names and flag strings differ in form and cannot be derived from one another; only
     * getFlagString() gives the flag text.
     */
    ALLOW_PRINT_REORDERING("allow-print-reordering"), // Allows the compiler to change the order of elements in the lists returned by print statements
    GENERATE_CANCELLATION_CHECKS("generate-cancellation-checks"), // Enable generation of functions to allow checking for cancelled jobs
    MAKE_CODE_SEQUENTIAL("make-code-sequential"), // Removes paralellism from the generated code, making it run sequentially
    USE_INDEXED_CNI("use-indexed-cni"), // Use indexed calling convention in the extended native interface
    GENERATE_META_DATA("generate-meta-data"), // Enable generation of meta data
    DISABLE_MS_BFS("ms-bfs"), // Disables multi-source breadth first search optimizations
    /**
     * Constant name and flag text differ here; lookups by flag must use "precompute-degree".
     */
    DISABLE_PRECOMPUTE_DECREE_PROPERTY("precompute-degree"), // Disables the optimizations that precomputes degrees of vertices
    DISABLE_EDGE_ITERATION_TO_NODE_ITERATION("edge-iteration-to-node-iteration"), // Disables the optimization to transform edge iteration to node iteration where possible
    DISABLE_HOIST_STATEMENTS("hoist-statements"), // Disables the optimization that hoists statements into outer loop bodies when possible
    DISABLE_LOOP_MERGING("merge-loops"), // Disables loop merging optimization
    DISABLE_INLINE_VECTOR_OPERATORS("inline-vector-operations"), // Disables the optimization that inlines vector operations
    DISABLE_PRIVATIZATION("privatization"), // Disables property privatization optimizations
    DISABLE_HOIST_RESOURCES("hoist-resources"), // Disables optimization that declares all graph resources outside the loops where they are used
    DISABLE_PROPERTY_MERGING("property-merging"), // Disables the property merging optimization
    DISABLE_COMMON_NEIGHBOR_ITERATION("common-neighbor-iteration"), // Disables common neighbor iteration optimization
    DISABLE_EARLY_PRUNING("early-pruning"), // Disables the early pruning optimization
    DISABLE_SIMPLIFY_MIN_MAX_ASSIGN("simplify-min-max-assign"), // Disables the simplification of min/max assignment optimization
    DISABLE_ELIMINATE_DEAD_CODE("eliminate-dead-code"), // Disables elimination of unused code optimization
    DISABLE_SPECIALIZE_SEQUENCES("specialize-sequences"), // Disables specialization of sequences types (sequence<int>, sequence<long>, &hellip;) in the generated code
    DISABLE_SPECIALIZE_MAPS("specialize-maps"), // Disables specialization of map types (map<key,value>) in the generated code
    DISABLE_SPECIALIZE_GRAPH_TYPES("specialize-graph-types"); // Disables specialization of graph types (manual vs pgx.graph) in the generated code

    /**
     * For the DISABLE_ constants this names the optimization itself, not its negation:
     * DISABLE_LOOP_MERGING.getFlagString() returns "merge-loops".
     */
    private final String flagString;

    private Option(String flagString) {
        this.flagString = flagString;
    }

    /**
     * The enum offers no lookup from text, so mapping a flag string back to a constant means
     * scanning values() and comparing this string.
     */
    public String getFlagString() {
        return flagString;
    }
}
