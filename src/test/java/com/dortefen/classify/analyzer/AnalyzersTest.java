/*
 * Tests the analyzers' term counting and the pieces they build on: the Lucene-based analyzers on
 * one sentence, the Wikipedia title analyzer over a title map built into the classpath root, the
 * keyword analyzer and its API wrapper over a shared Ehcache cache, and WritableComparableVector's
 * write and read round trip. The cache is made once per class in makeCache and shared by the
 * keyword tests.
 */
package com.dortefen.classify.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortefen.classify.vectors.WritableComparableVector;
import com.dortefen.classify.wex.WexWorkflowsTest;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.hadoop.io.DataInputBuffer;
import org.apache.hadoop.io.DataOutputBuffer;
import org.apache.hadoop.util.ReflectionUtils;
import org.apache.mahout.math.DenseVector;
import org.apache.mahout.math.Vector;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalyzersTest {

    /**
     * apple appears five times, banana four and cherry three, so their keyword scores fall in that
     * order.
     */
    private static final String TEXT = "apple apple apple apple apple banana banana banana banana cherry cherry cherry";

    private static Ehcache _cache;

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @BeforeClass
    public static void makeCache() {
        // Set before CacheManager.create so the manager sees it when it starts.
        System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
        CacheManager cacheManager = CacheManager.create();
        cacheManager.addCache("zemanta-test");
        _cache = cacheManager.getEhcache("zemanta-test");
    }

    /**
     * Arguments alternate term and Integer count; an odd count would index past the end.
     */
    private static Map<String, Integer> counts(Object... termsAndCounts) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        for (int i = 0; i < termsAndCounts.length; i += 2) {
            result.put((String)termsAndCounts[i], (Integer)termsAndCounts[i + 1]);
        }

        return result;
    }

    @Test
    public void testLuceneAnalyzers() {
        String text = "The quick fox and the Quick dog";
        // The standard analyzer lowercases and drops the stop words "the" and "and", so both
        // spellings of quick count together.
        assertEquals(counts("quick", 2, "fox", 1, "dog", 1), new StandardAnalyzer().getTermMap(text));
        // Splitting on whitespace keeps case and stop words, so "The" and "the" are counted apart.
        assertEquals(counts("The", 1, "quick", 1, "fox", 1, "and", 1, "the", 1, "Quick", 1, "dog", 1), new WhitespaceAnalyzer().getTermMap(text));

        // Checked by sample: single words keep the standard counts, the two-word shingles appear
        // once each and the stop word is absent.
        Map<String, Integer> shingles = new ShingleAnalyzer().getTermMap(text);
        assertEquals(Integer.valueOf(2), shingles.get("quick"));
        assertEquals(Integer.valueOf(1), shingles.get("quick fox"));
        assertEquals(Integer.valueOf(1), shingles.get("quick dog"));
        assertFalse(shingles.containsKey("the"));
    }

    @Test
    public void testWikipediaTitleAnalyzer() throws Exception {
        // TitleMap.load reads title-map.ser from the classpath root.
        File classpathRoot = new File(getClass().getResource("/").toURI());
        // Must run before the first WikipediaTitleFilter use, because the filter loads the map
        // once and caches it statically.
        WexWorkflowsTest.buildTitleMap(_folder.getRoot(), classpathRoot);

        // Multi-word titles are counted as one lowercased term, so "apple pie" counts 2 across
        // both cases, and words outside the titles aren't counted.
        assertEquals(counts("new york city", 1, "apple pie", 2), new WikipediaTitleAnalyzer().getTermMap("Apple pie in New York City and apple pie"));
    }

    @Test
    public void testZemantaAnalyzerKeepsKeywordsNearTheTop() {
        // The cache must be set before getTermMap, which the analyzer relies on for its keywords.
        ZemantaAnalyzer analyzer = new ZemantaAnalyzer("key");
        analyzer.setCache(_cache);

        // banana scores 4/5 of apple and is kept; cherry scores 3/5 and is dropped.
        assertEquals(counts("apple", 1, "banana", 1), analyzer.getTermMap(TEXT));
    }

    @Test
    public void testZemantaApiCache() {
        ZemantaApi api = new ZemantaApi("key", _cache);
        // The cache is shared with the other keyword test, so the test calls clear before the
        // first lookup.
        api.clear();
        assertEquals(Arrays.asList("apple", "banana", "cherry"), api.getKeywords(TEXT));

        // A text seen before is answered from the cache.
        LinkedList<ZemantaApi.KeywordScore> cached = new LinkedList<ZemantaApi.KeywordScore>();
        cached.add(new ZemantaApi.KeywordScore("cached", 1.0));
        cached.add(new ZemantaApi.KeywordScore("keywords", 0.5));
        // Replaces the value under the only key, the one the first call stored for TEXT; get(0)
        // relies on that one entry.
        _cache.put(new Element(_cache.getKeys().get(0), cached));
        // The string form joins the cached keywords with a space, in their stored order.
        assertEquals("cached keywords", api.getKeywordsAsString(TEXT));

        try {
            api.getKeywords("");
            fail("Empty text not refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No text to suggest keywords for"));
        }
    }

    @Test
    public void testWritableComparableVector() throws Exception {
        // The zero and the negative value check that every component survives the round trip.
        Vector vector = new DenseVector(new double[] { 1.5, 0, -2 });
        DataOutputBuffer out = new DataOutputBuffer();
        new WritableComparableVector(vector).write(out);

        DataInputBuffer in = new DataInputBuffer();
        in.reset(out.getData(), out.getLength());
        // Created the way the framework does before it reads a record.
        WritableComparableVector read = ReflectionUtils.newInstance(WritableComparableVector.class, null);
        read.readFields(in);
        // Vector equality compares the values, so the read copy must match component by component.
        assertEquals(vector, read.getVector());
    }
}
