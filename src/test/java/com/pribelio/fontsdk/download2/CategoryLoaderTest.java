/*
 * Tests CategoryLoader directly, without a server: its cache round trip, and how onSuccess parses
 * a category list when merging is turned off.
 */
package com.pribelio.fontsdk.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pribelio.fontsdk.model.FontGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryLoaderTest {

    /**
     * The loader gets the Robolectric application as its context and a font-list URL.
     */
    private final CategoryLoader loader = new CategoryLoader(RuntimeEnvironment.getApplication(),
            "http://cdn2.fontsdk.example/cdndata/sdkapi/appAllFont?country=test");

    @Test
    public void cacheHoldsTheLastWriteUntilDeleted() {
        // The two arrays differ in both length and content (40 zero bytes, then 50 bytes of 2), so
        // reading back exactly the second proves the second write replaced the first.
        byte[] first = new byte[40];
        byte[] second = new byte[50];
        Arrays.fill(second, (byte) 2);
        loader.writeCache(first);
        loader.writeCache(second);
        assertArrayEquals(second, loader.readCache());
        loader.deleteCache();
        // Once the cache is deleted, readCache gives null rather than an empty array.
        assertNull(loader.readCache());
    }

    @Test
    public void mergeOffKeepsTheGroups() throws Exception {
        loader.enableMerge(false);
        // Feeds one group (id 1) holding fonts 2 and 3 straight to onSuccess, bypassing any
        // download.
        loader.onSuccess("{\"error_msg\":\"success\",\"data\":[{\"id\":1,\"fonts\":[{\"id\":2},{\"id\":3}]}]}"
                .getBytes("UTF-8"));
        // With merging off, result holds the FontGroup list as parsed: one group that keeps both
        // of its fonts.
        List groups = (List) loader.result;
        assertEquals(1, groups.size());
        assertEquals(2, ((FontGroup) groups.get(0)).getFonts().size());
    }
}
