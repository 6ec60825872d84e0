/*
 * Runs the training and classification workflows end to end on small SequenceFiles in a temporary
 * folder, and checks the naive Bayes rule directly. train writes four labelled texts and runs the
 * training flow; testClassifyDocs then reuses that model, since both flows share one directory as
 * input and output. testRefusals shows which missing inputs and bad names make createFlow fail, in
 * the order the workflows check them.
 */
package com.dortefen.classify;

import static com.dortefen.classify.wex.WexWorkflowsTest.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cascading.scheme.SequenceFile;
import cascading.tap.Hfs;
import cascading.tuple.Fields;
import cascading.tuple.TupleEntry;
import cascading.tuple.TupleEntryCollector;

import com.dortefen.classify.analyzer.ShingleAnalyzer;
import com.dortefen.classify.datum.DocDatum;
import com.dortefen.classify.datum.ModelDatum;
import com.dortefen.classify.datum.TermsDatum;
import com.dortefen.classify.datum.TextDatum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.mapred.JobConf;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings("deprecation")
public class ClassifyWorkflowsTest {

    /**
     * Each test gets a fresh folder that is deleted afterwards, so outputs never leak between
     * tests.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Arguments alternate text and label, so their count must be even; with none, an empty file is
     * written, which testRefusals uses.
     */
    private static void writeTexts(File dir, String subdir, String... textsAndLabels) {
        TupleEntryCollector out;
        try {
            // A default JobConf, so the path resolves on the local file system.
            out = new Hfs(new SequenceFile(TextDatum.FIELDS), new File(dir, subdir).getPath()).openForWrite(new JobConf());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        for (int i = 0; i < textsAndLabels.length; i += 2) {
            out.add(new TextDatum(textsAndLabels[i], textsAndLabels[i + 1]).getTuple());
        }

        // Closing finishes the SequenceFile so the flow can read it.
        out.close();
    }

    /**
     * The fields must match those the file was written with, or the tuples are read under the
     * wrong names.
     */
    private static List<TupleEntry> read(File dir, String subdir, Fields fields) throws Exception {
        List<TupleEntry> result = new ArrayList<TupleEntry>();
        Iterator<TupleEntry> iter = new Hfs(new SequenceFile(fields), new File(dir, subdir).getPath()).openForRead(new JobConf());
        while (iter.hasNext()) {
            result.add(iter.next());
        }

        return result;
    }

    /**
     * Two labels with two texts each; the shared words home, run, pie, butter and oven decide the
     * later classification.
     */
    private void train(File dir) throws Exception {
        writeTexts(dir, TrainModelWorkflow.TRAINING_SUBDIR_NAME,
                "The pitcher threw the baseball past the batter", "sports",
                "The team won the game with a home run", "sports",
                "Bake the apple pie in the oven", "cooking",
                "Mix flour and butter for the pie crust", "cooking");
        // complete blocks until the flow ends, so the model exists when train returns.
        TrainModelWorkflow.createFlow(dir.getPath(), dir.getPath(), "Shingle", "NaiveBayes", new BaseOptions()).complete();
    }

    @Test
    public void testTrainModel() throws Exception {
        File dir = _folder.getRoot();
        train(dir);

        List<TupleEntry> models = read(dir, TrainModelWorkflow.MODEL_SUBDIR_NAME, ModelDatum.FIELDS);
        // All training texts produce a single model tuple.
        assertEquals(1, models.size());
        ModelDatum modelDatum = new ModelDatum(models.get(0).getTuple());
        // The analyzer comes back as the class named on the command line, so classification
        // analyzes texts the same way training did.
        assertTrue(modelDatum.getAnalyzer() instanceof ShingleAnalyzer);
        assertTrue(modelDatum.getModel() instanceof NaiveBayesModel);
    }

    @Test
    public void testClassifyDocs() throws Exception {
        File dir = _folder.getRoot();
        train(dir);
        // Labels are null because these texts are still to be classified.
        writeTexts(dir, ClassifyDocsWorkflow.UNCLASSIFIED_SUBDIR_NAME,
                "The batter hit a home run", null,
                "A pie with butter from the oven", null);
        ClassifyDocsWorkflow.createFlow(dir.getPath(), dir.getPath(), new BaseOptions()).complete();

        List<TupleEntry> docs = read(dir, ClassifyDocsWorkflow.CLASSIFIED_SUBDIR_NAME, DocDatum.FIELDS);
        // The checks by index rely on the output keeping the input order of the two texts.
        assertEquals(2, docs.size());
        DocDatum sports = new DocDatum(docs.get(0).getTuple());
        assertEquals("sports", sports.getLabel());
        // The payload is the original TextDatum tuple, so the content comes back unchanged.
        assertEquals("The batter hit a home run", new TextDatum(sports.getPayload()).getContent());
        assertEquals("cooking", new DocDatum(docs.get(1).getTuple()).getLabel());
    }

    /**
     * Each term is counted once, and a term given twice still counts once.
     */
    private static TermsDatum terms(String label, String... terms) {
        Map<String, Integer> termMap = new HashMap<String, Integer>();
        for (String term : terms) {
            termMap.put(term, 1);
        }

        return new TermsDatum(termMap, label);
    }

    @Test
    public void testNaiveBayesRule() {
        NaiveBayesModel model = new NaiveBayesModel();
        model.addTrainingTerms(terms("a", "apple"));
        model.addTrainingTerms(terms("a", "apple"));
        model.addTrainingTerms(terms("a", "apple"));
        model.addTrainingTerms(terms("b", "banana"));
        // Vocabulary is {apple, banana}, priors are 3/4 for a and 1/4 for b; banana gets
        // (0+1)/(3+2) = 0.2 under a and (1+1)/(1+2) ≈ 0.667 under b, so banana alone scores 0.75 ×
        // 0.2 = 0.15 for a against 0.25 × 0.667 ≈ 0.167 for b.
        model.train();

        // The term outweighs the prior of three to one.
        assertEquals("b", model.classify(terms(null, "banana")));
        // Add-one smoothing: a term unseen under a label lowers its score, but doesn't rule it out,
        // so the prior decides between two terms of one label each.
        assertEquals("a", model.classify(terms(null, "apple", "banana")));
        // Terms that training never saw leave only the prior.
        assertEquals("a", model.classify(terms(null, "cherry")));

        model.reset();
        model.train();
        // With no labels after reset, classify has nothing to score and returns null instead of
        // throwing.
        assertEquals(null, model.classify(terms(null, "apple")));
    }

    @Test
    public void testRefusals() throws Exception {
        // All refusals share one empty folder, so each check meets the next missing piece as the
        // folder fills.
        final String dir = _folder.getRoot().getPath();
        // Bad names are refused while the flow is being built, and the message shows the full
        // class name made from the short one.
        assertRefused("Can't instantiate Analyzer named com.dortefen.classify.analyzer.FooAnalyzer", () -> TrainModelWorkflow.createFlow(dir, dir, "Foo", "NaiveBayes", new BaseOptions()));
        assertRefused("Can't instantiate Model named com.dortefen.classify.FooModel", () -> TrainModelWorkflow.createFlow(dir, dir, "Standard", "Foo", new BaseOptions()));
        // With valid names, the missing training directory is the next thing refused.
        assertRefused("\"classifier-training\"", () -> TrainModelWorkflow.createFlow(dir, dir, "Standard", "NaiveBayes", new BaseOptions()));
        assertRefused("\"classifier-input\"", () -> ClassifyDocsWorkflow.createFlow(dir, dir, new BaseOptions()));

        // Once the input exists, the missing model directory is what is refused.
        writeTexts(_folder.getRoot(), ClassifyDocsWorkflow.UNCLASSIFIED_SUBDIR_NAME, "text", null);
        assertRefused("\"classifier-model\"", () -> ClassifyDocsWorkflow.createFlow(dir, dir, new BaseOptions()));

        // Training on no texts writes no model.
        writeTexts(_folder.getRoot(), TrainModelWorkflow.TRAINING_SUBDIR_NAME);
        TrainModelWorkflow.createFlow(dir, dir, "Standard", "NaiveBayes", new BaseOptions()).complete();
        // The model directory now exists but holds no model tuple, which the classify workflow
        // refuses separately.
        assertRefused("doesn't contain any classifiers", () -> ClassifyDocsWorkflow.createFlow(dir, dir, new BaseOptions()));
    }
}
