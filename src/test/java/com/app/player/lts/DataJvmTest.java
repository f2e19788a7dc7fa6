/*
 * Parses an in-memory playlist with M3uParser on the plain JVM and checks that only entries having
 * both a name and a URL come out, in file order.
 */
package com.app.player.lts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.M3uParser;
import app.core.VideoSource;

/** The data helper that needs no Android: M3uParser. */
public class DataJvmTest {

    @Test
    public void parsesEntriesAndSkipsAMalformedOne() throws Exception {
        // The first entry has a comma inside a quoted logo value yet still gets its name; the
        // second has no name and is dropped; the third has an option line, a blank line and a
        // padded URL, which must be skipped and trimmed.
        String m3u = "#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"https://img.example/a,b.png\" group-title=\"Noticias\",Canal Uno\n"
                + "https://live.example/uno.m3u8\n"
                + "#EXTINF:-1 tvg-id=\"sin-nombre\"\n"
                + "https://live.example/huerfano.m3u8\n"
                + "#EXTINF:-1,Canal Ñ Dos\n"
                + "#EXTVLCOPT:http-user-agent=VLC\n"
                + "\n"
                + "  https://live.example/dos.m3u8  \n";
        List<String> items = new ArrayList<>();
        // The bytes are UTF-8 so the Ñ in the third name survives the parse.
        for (VideoSource item : new M3uParser().parse(new ByteArrayInputStream(m3u.getBytes(StandardCharsets.UTF_8))).getItems())
            items.add(item.getName() + " -> " + item.getUrl());
        assertEquals(List.of("Canal Uno -> https://live.example/uno.m3u8", "Canal Ñ Dos -> https://live.example/dos.m3u8"), items);
    }
}
