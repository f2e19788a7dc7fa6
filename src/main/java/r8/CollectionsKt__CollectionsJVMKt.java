/*
 * Wraps one element, which may be null, in an immutable list of size one built with
 * Collections.singletonList.
 */
package r8;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

class CollectionsKt__CollectionsJVMKt {
    public static <T> List<T> listOf(T element) {
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }
}
