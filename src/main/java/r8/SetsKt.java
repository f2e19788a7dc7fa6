package r8;

/**
 * Facade over the set helpers.
 */
public final class SetsKt extends SetsKt___SetsKt {
}
