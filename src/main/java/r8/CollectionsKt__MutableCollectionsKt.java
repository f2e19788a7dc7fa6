/*
 * Adds all elements of an iterable to a collection and reports whether the collection changed.
 */
package r8;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

class CollectionsKt__MutableCollectionsKt extends CollectionsKt__MutableCollectionsJVMKt {
    public static <T> boolean addAll(Collection<? super T> $this$addAll, Iterable<? extends T> elements) {
        Intrinsics.checkNotNullParameter($this$addAll, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        // A Collection argument uses a single bulk addAll. Any other iterable is walked one item
        // at a time, and result turns true once any add reports a change: adding [x, x] to a set
        // without x gives true, then false, so the result is true.
        if (elements instanceof Collection) {
            return $this$addAll.addAll((Collection) elements);
        }
        boolean result = false;
        for (T item : elements) {
            if ($this$addAll.add(item)) {
                result = true;
            }
        }
        return result;
    }
}
