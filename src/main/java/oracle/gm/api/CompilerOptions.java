/*
 * Holds an optional Java package name, an optional metadata file name and a set of Option flags
 * for the compiler; NO_OPTIONS is the shared instance where all three are empty. The Collection
 * constructor turns its argument into an EnumSet before delegating to the public constructor.
 */
package oracle.gm.api;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;

/**
 * Immutable class to store the compiler options supported by the core Green-Marl
 * compiler.
 */
public final class CompilerOptions {

	private final String javaPackage;
	private final String metaDataFile;
	private final EnumSet<Option> options;
	
	public static final CompilerOptions NO_OPTIONS = new CompilerOptions(null, null, EnumSet.noneOf(Option.class));

        CompilerOptions(String javaPackage, String metaDataFile, Collection<Option> options) {
            this(javaPackage,metaDataFile,createEnumSet(options));
        }

        public CompilerOptions(String javaPackage, String metaDataFile, EnumSet<Option> options) {
            this.javaPackage = javaPackage;
            this.metaDataFile = metaDataFile;
            this.options = options;
        }

	private static EnumSet<Option> createEnumSet(Collection<Option> options) {
		// EnumSet.copyOf on a plain empty Collection throws IllegalArgumentException, because it
		// cannot infer the enum type, so the empty case needs noneOf.
		if (options.isEmpty()) {
		    return EnumSet.noneOf(Option.class);
		}
		return EnumSet.copyOf(options);
	}

	public EnumSet<Option> getOptions() {
		return this.options;
	}

	/**
	 * A null package given to a constructor comes back as an empty Optional.
	 */
	public Optional<String> getJavaPackage() {
		return Optional.ofNullable(javaPackage);
	}

	public Optional<String> getMetaDataFile() {
		return Optional.ofNullable(metaDataFile);
	}
	
	
}
