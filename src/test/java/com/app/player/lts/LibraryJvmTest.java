/*
 * Checks, on the plain JVM with no Android runtime, several library helpers. UniqueListExtractor
 * keeps the first occurrence of each value. CollectionsKt, ArraysKt, MapsKt and SetsKt are tested
 * at their edge cases, and HeartBeatResult for value equality and the codes of
 * HeartBeatController.Scope. The last test checks that Clock reads the system time. Each test
 * builds its own inputs and compares them with literal expected values, so no test depends on
 * another.
 */
package com.app.player.lts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import app.core.UniqueListExtractor;
import app.vod.Channel;
import app.vod.Movie;
import app.vod.Program;
import heartbeat.HeartBeatController;
import heartbeat.HeartBeatResult;
import kotlin.Pair;
import r8.ArraysKt;
import r8.CollectionsKt;
import r8.MapsKt;
import r8.SetsKt;
import timing.Clock;

/** The library parts that need no Android: UniqueListExtractor, the r8 collection helpers, heartbeat and timing. */
public class LibraryJvmTest {

    @Test
    public void uniqueListsKeepFirstSeenValues() {
        ArrayList<Channel> channels = new ArrayList<>();
        ArrayList<Movie> movies = new ArrayList<>();
        ArrayList<Program> episodes = new ArrayList<>();
        // The six values repeat "Noticias" and null and add a lower-case "noticias", so the
        // expected list shows that matching is case-sensitive, that null is kept once as a value,
        // and that the first occurrence sets the order.
        for (String v : new String[]{"Noticias", "Deportes", "Noticias", null, "noticias", null}) {
            Channel c = new Channel();
            c.setCategory(v);
            channels.add(c);
            Movie m = new Movie();
            m.setGenre(v);
            movies.add(m);
            Program p = new Program();
            // Names alternate between "Capítulo 0" and "Capítulo 1", so repeated genres come from
            // programs with different names and are still merged.
            p.setName("Capítulo " + episodes.size() % 2);
            p.setGenre(v);
            episodes.add(p);
        }
        List<String> expected = Arrays.asList("Noticias", "Deportes", null, "noticias");
        UniqueListExtractor extractor = new UniqueListExtractor();
        assertEquals(expected, extractor.uniqueChannelCategories(channels));
        assertEquals(expected, extractor.uniqueGenres(movies));
        assertEquals(expected, extractor.uniqueProgramGenres(episodes));
    }

    @Test
    public void kotlinCollectionHelpersKeepTheirEdgeCases() {
        // listOf() with no arguments returns one shared empty instance, and a single null element
        // is kept rather than dropped.
        assertSame(CollectionsKt.listOf(), CollectionsKt.listOf());
        assertEquals(Arrays.asList((Object) null), CollectionsKt.listOf((Object) null));
        List<String> list = CollectionsKt.listOf("a", "b");
        assertThrows(UnsupportedOperationException.class, () -> list.add("c"));
        // optimizeReadOnlyList hands a two-element list back as the same instance; a one-element
        // ArrayList becomes an equal list, and an empty one becomes the shared empty list.
        assertSame(list, CollectionsKt.optimizeReadOnlyList(list));
        assertEquals(Arrays.asList("x"), CollectionsKt.optimizeReadOnlyList(new ArrayList<>(Arrays.asList("x"))));
        assertSame(CollectionsKt.listOf(), CollectionsKt.optimizeReadOnlyList(new ArrayList<>()));
        // throwCountOverflow throws ArithmeticException rather than returning.
        assertThrows(ArithmeticException.class, CollectionsKt::throwCountOverflow);
        Set<String> target = new HashSet<>(Arrays.asList("a"));
        // addAll over an Iterable reports whether the set changed: adding "a" again gives false,
        // while adding "a" and "b" gives true because "b" is new.
        assertFalse(CollectionsKt.addAll(target, () -> Arrays.asList("a").iterator()));
        assertTrue(CollectionsKt.addAll(target, () -> Arrays.asList("a", "b").iterator()));
        assertEquals(Set.of("a", "b"), target);

        // filterNotNull keeps the order and drops each null, so an array of only null gives an
        // empty list.
        assertEquals(Arrays.asList("a", "c"), ArraysKt.filterNotNull(new String[]{"a", null, "c"}));
        assertTrue(ArraysKt.filterNotNull(new String[]{null}).isEmpty());
        // single needs exactly one element: zero throws NoSuchElementException and two throw
        // IllegalArgumentException, while singleOrNull returns null in both cases.
        assertEquals('q', ArraysKt.single(new char[]{'q'}));
        assertThrows(NoSuchElementException.class, () -> ArraysKt.single(new char[0]));
        assertThrows(IllegalArgumentException.class, () -> ArraysKt.single(new char[]{'a', 'b'}));
        assertEquals("a", ArraysKt.singleOrNull(new String[]{"a"}));
        assertNull(ArraysKt.singleOrNull(new String[]{"a", "b"}));
        assertNull(ArraysKt.singleOrNull(new String[0]));
        // Mask 12 keeps the destination offset but copies the whole source from index 0.
        Object[] destination = new Object[5];
        // The 9s given as start and end are not used under mask 12, so 1, 2 and 3 land at indexes
        // 1 to 3, and indexes 0 and 4 stay null.
        assertSame(destination, ArraysKt.copyInto(new Object[]{1, 2, 3}, destination, 1, 9, 9, 12, null));
        assertEquals(Arrays.asList(null, 1, 2, 3, null), Arrays.asList(destination));
        // Mask 0 uses the given start of 2 and end of 1, and a start past the end throws
        // IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> ArraysKt.copyInto(new Object[]{1, 2}, destination, 0, 2, 1, 0, null));

        // A repeated key keeps its first position but takes the last value: "a" is set to 1 and
        // then to 3, so the map prints {a=3, b=2}.
        assertEquals("{a=3, b=2}", MapsKt.mapOf(new Pair<>("a", 1), new Pair<>("b", 2), new Pair<>("a", 3)).toString());
        assertThrows(UnsupportedOperationException.class, () -> SetsKt.setOf("s").add("t"));
        Set<String> two = new HashSet<>(Arrays.asList("a", "b"));
        // optimizeReadOnlySet returns a two-element set as the same instance, and an empty set as
        // the shared emptySet().
        assertSame(two, SetsKt.optimizeReadOnlySet(two));
        assertSame(SetsKt.emptySet(), SetsKt.optimizeReadOnlySet(new HashSet<>()));
    }

    @Test
    public void heartBeatResultIsAValueAndScopesKeepTheirCodes() {
        HeartBeatResult result = HeartBeatResult.create("ua/1", Arrays.asList("2024-05-01"));
        HeartBeatResult same = HeartBeatResult.create("ua/1", new ArrayList<>(Arrays.asList("2024-05-01")));
        // Results compare by value: a different list type holding the same string is equal and
        // hashes the same, while a different user agent or list entry is not equal.
        assertEquals(result, same);
        assertEquals(result.hashCode(), same.hashCode());
        assertNotEquals(result, HeartBeatResult.create("ua/2", Arrays.asList("2024-05-01")));
        assertNotEquals(result, HeartBeatResult.create("ua/1", Arrays.asList("2024-05-02")));
        assertEquals("HeartBeatResult{userAgent=ua/1, usedDates=[2024-05-01]}", result.toString());
        // Both fields are required: a null user agent or a null list throws NullPointerException
        // at create.
        assertThrows(NullPointerException.class, () -> HeartBeatResult.create(null, Arrays.asList()));
        assertThrows(NullPointerException.class, () -> HeartBeatResult.create("ua/1", null));

        // The Scope values keep their declaration order, with codes 0 to 3 from NONE to COMBINED.
        assertEquals("[NONE=0, SDK=1, GLOBAL=2, COMBINED=3]", Arrays.toString(Arrays.stream(HeartBeatController.Scope.values())
                .map(scope -> scope + "=" + scope.getCode()).toArray()));
    }

    @Test
    public void clockReadsTheTime() throws InterruptedException {
        // The 50 ms sleep means the Clock reading must be at least 50 ms past before, even though
        // the cast to int drops the high bits.
        int before = (int) System.currentTimeMillis();
        Thread.sleep(50);
        int read = Clock.getInstance().getMillis();
        int viaDefault = Clock.DEFAULT.getMillis();
        int after = (int) System.currentTimeMillis();
        // Differences of int milliseconds stay right across the int wrap.
        assertTrue(read - before >= 50 && viaDefault - read >= 0 && after - viaDefault >= 0);
        // The upper bound keeps the whole span under 5 seconds, so the checks cannot pass with
        // readings far apart.
        assertTrue(after - before < 5000);
    }
}
