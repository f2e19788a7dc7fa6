/*
 * Builds read-only lists, using the shared EmptyList instance for the empty case, and supplies the
 * exception thrown when a count overflows.
 */
package r8;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

class CollectionsKt__CollectionsKt extends CollectionsKt__CollectionsJVMKt {
    public static final <T> List<T> emptyList() {
        return EmptyList.INSTANCE;
    }

    public static <T> List<T> listOf(T... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return elements.length > 0 ? ArraysKt.asList(elements) : emptyList();
    }

    public static <T> List<T> optimizeReadOnlyList(List<? extends T> $this$optimizeReadOnlyList) {
        Intrinsics.checkNotNullParameter($this$optimizeReadOnlyList, "<this>");
        int size = $this$optimizeReadOnlyList.size();
        // For example, a list of size 1 becomes a new list holding its get(0), while a list of
        // size 3 is returned unchanged.
        return (List<T>) (size != 0 ? size != 1 ? $this$optimizeReadOnlyList : CollectionsKt.listOf($this$optimizeReadOnlyList.get(0)) : emptyList());
    }

    public static void throwCountOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
