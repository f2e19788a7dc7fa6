package r8;

class MapsKt__MapsJVMKt {
    /**
     * The HashMap capacity that holds expectedSize entries without rehashing.
     */
    public static int mapCapacity(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }
}
