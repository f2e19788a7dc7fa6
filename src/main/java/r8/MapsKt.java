/*
 * Public entry points for map helpers. Each method forwards its arguments unchanged to
 * MapsKt__MapsJVMKt or MapsKt__MapsKt and returns the result.
 */
package r8;

import java.util.Map;

import kotlin.Pair;

public final class MapsKt extends MapsKt___MapsKt {
    public static int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    public static Map<Object, Object> emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    public static Map mapOf(Pair... pairs) {
        return MapsKt__MapsKt.mapOf(pairs);
    }

    /**
     * The two toMap overloads are chosen by argument type: an iterable of pairs or an existing
     * map.
     */
    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> $this$toMap) {
        return MapsKt__MapsKt.toMap($this$toMap);
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> $this$toMap) {
        return MapsKt__MapsKt.toMap($this$toMap);
    }
}
