/*
 * Wraps one element, which may be null, in an immutable set of size one built with
 * Collections.singleton.
 */
package r8;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Set;

class SetsKt__SetsJVMKt {
    public static final <T> Set<T> setOf(T element) {
        Set<T> singleton = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(element)");
        return singleton;
    }
}
