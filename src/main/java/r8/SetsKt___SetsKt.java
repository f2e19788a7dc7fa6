/*
 * Supplies the shared EmptySet instance and shrinks read-only sets according to their size.
 */
package r8;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

class SetsKt___SetsKt extends SetsKt__SetsJVMKt {
    public static <T> Set<T> emptySet() {
        return EmptySet.INSTANCE;
    }

    public static final <T> Set<T> optimizeReadOnlySet(Set<? extends T> $this$optimizeReadOnlySet) {
        Intrinsics.checkNotNullParameter($this$optimizeReadOnlySet, "<this>");
        int size = $this$optimizeReadOnlySet.size();
        // Size 0 gives the empty set from SetsKt.emptySet, size 1 gives a new singleton holding
        // the first iterated element, and larger sets come back as the same instance.
        return (Set<T>) (size != 0 ? size != 1 ? $this$optimizeReadOnlySet : SetsKt__SetsJVMKt.setOf($this$optimizeReadOnlySet.iterator().next()) : SetsKt.emptySet());
    }
}
