/*
 * Public entry points for array helpers. Each method only forwards its arguments to the
 * package-private implementation in ArraysKt___ArraysJvmKt or ArraysKt___ArraysKt, both of which
 * this class also inherits from.
 */
package r8;

import java.util.List;

public final class ArraysKt extends ArraysKt___ArraysKt {
    public static List asList(Object[] $this$asList) {
        return ArraysKt___ArraysJvmKt.asList($this$asList);
    }

    /**
     * mask is the default-argument mask, passed on unchanged; unused is not read by the callee.
     */
    public static Object[] copyInto(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object unused) {
        // For example, mask 14 ignores all three index arguments and copies the whole source to
        // the start of destination.
        return ArraysKt___ArraysJvmKt.copyInto$default($this$copyInto, destination, destinationOffset, startIndex, endIndex, mask, unused);
    }

    public static List filterNotNull(Object[] $this$filterNotNull) {
        return ArraysKt___ArraysKt.filterNotNull($this$filterNotNull);
    }

    public static char single(char[] $this$single) {
        return ArraysKt___ArraysKt.single($this$single);
    }

    public static Object singleOrNull(Object[] $this$singleOrNull) {
        return ArraysKt___ArraysKt.singleOrNull($this$singleOrNull);
    }
}
