package r8;

/**
 * Link of the map helpers' chain; none of its own are used.
 */
class MapsKt___MapsKt extends MapsKt__MapsKt {
}
