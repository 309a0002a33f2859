/*
 * Checks that build takes a snapshot: options already built keep their flags when the same builder
 * is given more options afterwards.
 */
package oracle.gm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class CompilerOptionsBuilderTest {

    @Test
    void optionsBuiltFromOneBuilderKeepTheirOwnFlags() {
        final CompilerOptionsBuilder builder = new CompilerOptionsBuilder().setOption(Option.MAKE_CODE_SEQUENTIAL);
        final CompilerOptions first = builder.build();

        // Adding an option after the first build must not change first. The assertions compare
        // both option sets by set equality.
        final CompilerOptions second = builder.setOption(Option.DISABLE_LOOP_MERGING).build();

        assertEquals(EnumSet.of(Option.MAKE_CODE_SEQUENTIAL), first.getOptions());
        assertEquals(EnumSet.of(Option.MAKE_CODE_SEQUENTIAL, Option.DISABLE_LOOP_MERGING), second.getOptions());
    }
}
