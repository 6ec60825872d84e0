/*
 * Builds, but does not start, a Cascading flow that trains one classifier model from labeled
 * TextDatum tuples. createFlow creates an analyzer and a model by reflection from short names and
 * resets both. It checks that the input directory has a training sub-directory and that the output
 * directory exists. It then connects an Hfs source of training tuples, through TrainModelPipe, to
 * an Hfs sink of ModelDatum tuples in the model sub-directory.
 */
package com.dortefen.classify;

import bixo.hadoop.HadoopUtils;

import cascading.flow.Flow;
import cascading.flow.FlowConnector;
import cascading.pipe.Pipe;
import cascading.scheme.SequenceFile;
import cascading.tap.Hfs;
import cascading.tap.Tap;

import com.dortefen.classify.analyzer.BaseAnalyzer;
import com.dortefen.classify.datum.ModelDatum;
import com.dortefen.classify.datum.TextDatum;
import com.dortefen.classify.util.LoggingUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Properties;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobConf;

/**
 * Workflow that uses a bunch of labeled documents to create a model for classifying
 * unlabeled documents.
 */
@SuppressWarnings("deprecation")
public class TrainModelWorkflow {
    // Sub-dir names that identify input and output directories 
    public static final String TRAINING_SUBDIR_NAME = "classifier-training";
    /**
     * ClassifyDocsWorkflow looks for a sub-directory of this name inside its own input directory.
     * The output directory written here therefore serves as input there, alongside a
     * classifier-input sub-directory.
     */
    public static final String MODEL_SUBDIR_NAME = "classifier-model";
    
    /**
     * analyzerName and modelName are short names that get expanded into class names. For example,
     * "Shingle" becomes "com.dortefen.classify.analyzer.ShingleAnalyzer".
     */
    public static Flow createFlow(   String inputDirName,
                                	String outputDirName,
                                	String analyzerName,
                                	String modelName, BaseOptions options) throws IOException {
        
        String fullAnalyzerName = "com.dortefen.classify.analyzer." + analyzerName + "Analyzer";
        BaseAnalyzer analyzer;
        try {
            // newInstance needs a public no-argument constructor. ZemantaAnalyzer only has a
            // constructor that takes an API key, so it cannot be chosen by name here.
            analyzer = (BaseAnalyzer)Class.forName(fullAnalyzerName).newInstance();
        } catch (Exception e) {
            // The cause is dropped, so a missing class, a missing no-argument constructor and a
            // class that is not a BaseAnalyzer all give this same message.
            throw new IllegalArgumentException("Can't instantiate Analyzer named " + fullAnalyzerName);
        }
        
        analyzer.reset();

        // Models are looked up in the classify package itself, not the analyzer package, with the
        // suffix "Model".
        String fullModelName = "com.dortefen.classify." + modelName + "Model";
        BaseModel model;
        try {
            model = (BaseModel)Class.forName(fullModelName).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't instantiate Model named " + fullModelName);
        }
        
        // Both objects are reset before they are handed to the pipe. TrainModelPipe's operations
        // reset them again in each task's prepare.
        model.reset();
        
        JobConf conf = HadoopUtils.getDefaultJobConf();
        
        Path inputDirPath = new Path(inputDirName);
        FileSystem fs = inputDirPath.getFileSystem(conf);
        if (!fs.exists(inputDirPath)) {
            throw new InvalidParameterException("Input directory doesn't exist: " + inputDirPath);
        }
        
        Path trainingPath = new Path(inputDirPath, TRAINING_SUBDIR_NAME);
        if (!fs.exists(trainingPath)) {
            throw new IllegalStateException(String.format("Input directory %s doesn't contain a \"%s\" sub-directory", inputDirPath, TRAINING_SUBDIR_NAME));
        }
        
        Tap trainingSource = new Hfs(new SequenceFile(TextDatum.FIELDS),
                                        trainingPath.toString());
        
        Path outputDirPath = new Path(outputDirName);
        fs = outputDirPath.getFileSystem(conf);
        if (!fs.exists(outputDirPath)) {
            throw new InvalidParameterException("Output directory doesn't exist: " + outputDirPath);
        }
        
        // Only the output directory was checked; this sub-directory may be absent.
        Path modelPath = new Path(outputDirPath, MODEL_SUBDIR_NAME);

        // The true flag means replace mode, so any earlier model at this path is deleted when the
        // flow runs.
        Tap modelSink = new Hfs(new SequenceFile(ModelDatum.FIELDS),
                modelPath.toString(), true);
        
        Pipe trainingPipe = new Pipe("training pipe");
        TrainModelPipe modelPipe = new TrainModelPipe(trainingPipe, analyzer, model);

        Properties props = HadoopUtils.getDefaultProperties(TrainModelWorkflow.class, false, conf);
        LoggingUtils.setLoggingProperties(props, options.getLogLevel());
        
        FlowConnector flowConnector = new FlowConnector(props);
        return flowConnector.connect(trainingSource, modelSink, modelPipe);
    }
}
