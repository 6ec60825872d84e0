/*
 * Runs the WEX article reader and title mapper workflows end to end on a small tab-separated dump,
 * then checks what they write. readDump writes DUMP into a folder and runs the reader, and
 * readArticles decodes the reader's articles output back into WexArticleDatum objects.
 * buildTitleMap chains the reader and the mapper, then loads the title map file the mapper wrote.
 * Each test gets a fresh temporary folder, so the reader must run before anything reads articles
 * or maps titles. The refusal tests call createFlow without complete(), so each refusal must be
 * thrown while the flow is built.
 */
package com.dortefen.classify.wex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cascading.scheme.SequenceFile;
import cascading.tap.Hfs;
import cascading.tuple.TupleEntry;

import com.dortefen.classify.BaseOptions;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.hadoop.mapred.JobConf;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings("deprecation")
public class WexWorkflowsTest {

    /**
     * The test parses this with the JVM's default time zone, so it expects the reader to read dump
     * dates the same way.
     */
    private static final String DATE = "2010-01-02 03:04:05";

    /**
     * Each record is wpid, title, last-modified date, article XML and top content, separated by
     * tabs. Record 14 has only two fields, 15 has an unparsable date, and 16 to 18 have titles the
     * title map must leave out. Record 13 ends in a tab, which leaves an empty last field.
     */
    private static final String[] DUMP = {
        "12\tNew York City\t" + DATE + "\t<article><p>The big apple.</p><p>Many <b>people</b></p></article>\ttop",
        "13\tApple Pie\t" + DATE + "\t<article><p>A dessert.</p></article>\t",
        "14\tToo few fields",
        "15\tBad Date\tyesterday\t<article/>\ttop",
        "16\tThe\t" + DATE + "\t<article/>\ttop",
        "17\tAmazon\t" + DATE + "\t<article/>\ttop",
        "18\tOne Two Three Four Five\t" + DATE + "\t<article/>\ttop",
    };

    /**
     * Each test gets a fresh folder, so readDump always writes into an empty directory and no test
     * sees another's output.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Reads DUMP into outputDir/articles.
     */
    static String readDump(File outputDir, String fields) throws Exception {
        File dump = new File(outputDir, "wex.tsv");
        Files.write(dump.toPath(), Arrays.asList(DUMP), StandardCharsets.UTF_8);
        // A null fields argument selects every field, which testReadArticles relies on; complete()
        // runs the flow to the end before the path is returned.
        WexArticleReaderWorkflow.createFlow(dump.getPath(), outputDir.getPath(), fields, new BaseOptions()).complete();
        return dump.getPath();
    }

    private static List<WexArticleDatum> readArticles(File outputDir) throws IOException {
        List<WexArticleDatum> result = new ArrayList<WexArticleDatum>();
        Hfs articles = new Hfs(new SequenceFile(WexArticleDatum.FIELDS), new File(outputDir, WexArticleReaderWorkflow.ARTICLES_SUFFIX).getPath());
        // The list follows the order of the records in the sequence file, which the tests expect
        // to match the dump's order.
        for (Iterator<TupleEntry> iter = articles.openForRead(new JobConf()); iter.hasNext();) {
            result.add(new WexArticleDatum(iter.next().getTuple()));
        }

        return result;
    }

    @Test
    public void testReadArticles() throws Exception {
        readDump(_folder.getRoot(), null);
        List<WexArticleDatum> articles = readArticles(_folder.getRoot());

        // The line with too few fields and the one with a bad date are skipped.
        assertEquals(5, articles.size());
        // The asserted content puts "The big apple.", "Many" and the bold "people" on separate
        // lines, so the reader is expected to break text at both paragraph and inline elements.
        WexArticleDatum first = articles.get(0);
        assertEquals(12, first.getWpid());
        assertEquals("New York City", first.getTitle());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DATE).getTime(), first.getLastModified());
        assertEquals("The big apple.\nMany\npeople", first.getContent());
        assertEquals("top", first.getTopContent());
        // Record 13 ends in a tab, so its top content is present but empty, and the record is not
        // dropped as too short.
        assertEquals("", articles.get(1).getTopContent());
    }

    @Test
    public void testFieldSelection() throws Exception {
        readDump(_folder.getRoot(), "title,wpid");
        List<WexArticleDatum> articles = readArticles(_folder.getRoot());

        // Without lastModified the bad date isn't read, so only the short line is skipped.
        assertEquals(6, articles.size());
        WexArticleDatum first = articles.get(0);
        assertEquals(12, first.getWpid());
        assertEquals("New York City", first.getTitle());
        // Fields that were not selected come back as 0 and as empty strings, not as values read
        // from the dump.
        assertEquals(0, first.getLastModified());
        assertEquals("", first.getContent());
        assertEquals("", first.getTopContent());
    }

    @Test
    public void testReaderRefusals() throws Exception {
        // The dump is written first so the missing-file and missing-directory cases fail only
        // because of the path they name.
        final String dump = readDump(_folder.getRoot(), null);
        final String outputDir = _folder.getRoot().getPath();
        assertRefused("Unknown input field: body", () -> WexArticleReaderWorkflow.createFlow(dump, outputDir, "wpid,body", new BaseOptions()));
        assertRefused("Input field specified more than once: wpid", () -> WexArticleReaderWorkflow.createFlow(dump, outputDir, "wpid,wpid", new BaseOptions()));
        assertRefused("Input file doesn't exist", () -> WexArticleReaderWorkflow.createFlow(dump + ".missing", outputDir, null, new BaseOptions()));
        assertRefused("Output directory doesn't exist", () -> WexArticleReaderWorkflow.createFlow(dump, outputDir + "/missing", null, new BaseOptions()));
    }

    /**
     * Reads DUMP into articlesDir, and builds its title map into mapDir.
     */
    public static TitleMap buildTitleMap(File articlesDir, File mapDir) throws Exception {
        readDump(articlesDir, null);
        // The mapper's input is articlesDir, which must hold the reader's articles sub-directory
        // (see testTitleMapperRefusesFolderWithoutArticles); it writes TITLE_MAP_FILENAME into
        // mapDir.
        WexTitleMapperWorkflow.createFlow(articlesDir.getPath(), mapDir.getPath(), 0, new BaseOptions()).complete();

        TitleMap titleMap = new TitleMap();
        DataInputStream in = new DataInputStream(new FileInputStream(new File(mapDir, TitleMap.TITLE_MAP_FILENAME)));
        try {
            // readFields loads the whole map from the binary file, and the stream is closed even
            // if that throws.
            titleMap.readFields(in);
        } finally {
            in.close();
        }

        return titleMap;
    }

    @Test
    public void testTitleMap() throws Exception {
        TitleMap titleMap = buildTitleMap(_folder.getRoot(), _folder.newFolder("map"));

        // Left out: the stop word "the", "amazon" of the skip list, and a title of five terms.
        assertEquals(2, titleMap.size());
        // Keys are the titles in lower case, each mapped to its wpid.
        assertEquals(12, titleMap.get("new york city"));
        assertEquals(13, titleMap.get("apple pie"));

        // An output directory given as a URI.
        File uriDir = _folder.newFolder("uri");
        // Reuses the articles that buildTitleMap left in the root; only a non-empty file is
        // checked, not its entries.
        WexTitleMapperWorkflow.createFlow(_folder.getRoot().getPath(), uriDir.toURI().toString(), 0, new BaseOptions()).complete();
        assertTrue(new File(uriDir, TitleMap.TITLE_MAP_FILENAME).length() > 0);
    }

    @Test
    public void testTitleMapperRefusesFolderWithoutArticles() throws Exception {
        final String dir = _folder.getRoot().getPath();
        // The fresh root holds no articles, so the mapper must refuse it even though the same
        // folder is also the output directory.
        assertRefused("doesn't contain an \"articles\" sub-directory", () -> WexTitleMapperWorkflow.createFlow(dir, dir, 0, new BaseOptions()));
    }

    public static void assertRefused(String message, Callable<?> call) throws Exception {
        try {
            call.call();
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns counts as a failure; exceptions of other types also propagate.
            fail("Not refused: " + message);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Only a substring of the message is required, and the actual message is reported when
            // it doesn't match.
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
