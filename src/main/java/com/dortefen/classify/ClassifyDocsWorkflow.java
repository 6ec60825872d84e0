/*
 * Builds, but does not start, a Cascading flow that classifies text tuples with a model trained
 * earlier. createFlow checks that the input directory holds both the classifier-input and the
 * model sub-directories. It reads the model sequence file on the client and requires exactly one
 * ModelDatum tuple. It then places a ClassifyDocsPipe, built from that model's analyzer and model,
 * between an Hfs source of TextDatum tuples and an Hfs sink of DocDatum tuples under the output
 * directory. The caller must start the returned Flow.
 */
package com.dortefen.classify;

import bixo.hadoop.HadoopUtils;

import cascading.flow.Flow;
import cascading.flow.FlowConnector;
import cascading.pipe.Pipe;
import cascading.scheme.SequenceFile;
import cascading.tap.Hfs;
import cascading.tap.Tap;
import cascading.tuple.TupleEntry;

import com.dortefen.classify.datum.DocDatum;
import com.dortefen.classify.datum.ModelDatum;
import com.dortefen.classify.datum.TextDatum;
import com.dortefen.classify.util.LoggingUtils;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings("deprecation")
public class ClassifyDocsWorkflow {
    // Sub-dir names that identify input and output directories 
    public static final String UNCLASSIFIED_SUBDIR_NAME = "classifier-input";
    public static final String CLASSIFIED_SUBDIR_NAME = "classifier-output";

    /**
     * Throws InvalidParameterException when the input or output directory is missing. Throws
     * IllegalStateException when a required sub-directory is missing or the model directory does
     * not hold exactly one tuple.
     */
    public static Flow createFlow(String inputDirName, String outputDirName, BaseOptions options) throws Exception {
        JobConf conf = HadoopUtils.getDefaultJobConf();
        
        Path inputDirPath = new Path(inputDirName);
        FileSystem fs = inputDirPath.getFileSystem(conf);
        if (!fs.exists(inputDirPath)) {
            throw new InvalidParameterException("Input directory doesn't exist: " + inputDirPath);
        }
        
        Path inputPath = new Path(inputDirPath, UNCLASSIFIED_SUBDIR_NAME);
        if (!fs.exists(inputPath)) {
            throw new IllegalStateException(String.format("Input directory %s doesn't contain an \"%s\" sub-directory", inputDirPath, UNCLASSIFIED_SUBDIR_NAME));
        }
        
        // The sub-directory that TrainModelWorkflow writes its model into.
        Path modelPath = new Path(inputDirPath, TrainModelWorkflow.MODEL_SUBDIR_NAME);
        if (!fs.exists(modelPath)) {
            throw new IllegalStateException(String.format("Input directory %s doesn't contain a \"%s\" sub-directory", inputDirPath, TrainModelWorkflow.MODEL_SUBDIR_NAME));
        }

        Tap modelSource = new Hfs(new SequenceFile(ModelDatum.FIELDS),
                modelPath.toString());
        
        // The model is read here, while the flow is being built, so a bad model directory fails
        // before any job is submitted.
        Iterator<TupleEntry> iter = modelSource.openForRead(conf);
        if (!iter.hasNext()) {
            throw new IllegalStateException(String.format("Classifiers directory %s doesn't contain any classifiers", modelPath));
        }
        
        ModelDatum modelDatum = new ModelDatum(iter.next().getTuple());
        // A second tuple would leave it unclear which classifier to apply, so more than one is
        // rejected just as zero is.
        if (iter.hasNext()) {
            throw new IllegalStateException(String.format("Classifiers directory %s has more than one classifier", modelPath));
        }
        
        Pipe inputPipe = new Pipe("input pipe");
        
        ClassifyDocsPipe outputPipe = new ClassifyDocsPipe(inputPipe, modelDatum.getAnalyzer(), modelDatum.getModel());
        
        Path outputDirPath = new Path(outputDirName);
        // The file system is looked up again from the output path, because the output may sit on a
        // different file system than the input.
        fs = outputDirPath.getFileSystem(conf);
        if (!fs.exists(outputDirPath)) {
            throw new InvalidParameterException("Output directory doesn't exist: " + outputDirPath);
        }
        
        // Only the parent output directory has to exist; this sub-directory is not checked.
        Path outputPath = new Path(outputDirPath, CLASSIFIED_SUBDIR_NAME);

        Tap inputSource = new Hfs(new SequenceFile(TextDatum.FIELDS),
                inputPath.toString());
        
        // The true flag puts the sink in replace mode, so existing output at this path is deleted
        // when the flow runs.
        Tap outputSink = new Hfs(new SequenceFile(DocDatum.FIELDS),
                outputPath.toString(), true);

        Properties props = HadoopUtils.getDefaultProperties(ClassifyDocsWorkflow.class, false, conf);
        // The log level from the options is copied into the job properties, so the running tasks
        // log at that level.
        LoggingUtils.setLoggingProperties(props, options.getLogLevel());
        
        FlowConnector flowConnector = new FlowConnector(props);
        return flowConnector.connect(inputSource, outputSink, outputPipe);
    }
    
}
