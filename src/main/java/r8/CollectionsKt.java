/*
 * Public entry points for list, set and iterable helpers. Every method forwards its arguments
 * unchanged to a CollectionsKt__ or CollectionsKt___ class and returns that class's result.
 */
package r8;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CollectionsKt extends CollectionsKt___CollectionsKt {
    /**
     * For a single argument, Java picks this overload over the varargs one, which gives an
     * immutable one-element list.
     */
    public static List listOf(Object element) {
        return CollectionsKt__CollectionsJVMKt.listOf(element);
    }

    /**
     * A call with no arguments returns the shared empty list.
     */
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt__CollectionsKt.listOf(elements);
    }

    /**
     * Size 0 gives the empty list, size 1 a new single-element list, and any larger list comes
     * back as the same instance.
     */
    public static List optimizeReadOnlyList(List list) {
        return CollectionsKt__CollectionsKt.optimizeReadOnlyList(list);
    }

    /**
     * Always throws and never returns normally.
     */
    public static void throwCountOverflow() {
        CollectionsKt__CollectionsKt.throwCountOverflow();
    }

    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt__MutableCollectionsKt.addAll(collection, elements);
    }

    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        return CollectionsKt___CollectionsKt.contains(iterable, element);
    }

    public static <T> T first(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.first(iterable);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.toList(iterable);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.toSet(iterable);
    }

    public static <T> List<T> plus(Iterable<? extends T> iterable, Iterable<? extends T> elements) {
        return CollectionsKt___CollectionsKt.plus(iterable, elements);
    }
}
