/*
 * Builds, without running, a Cascading flow that reads a text file line by line and passes each
 * line to ReadWexArticleFunction with the chosen field names. The resulting tuples go through a
 * TupleLogger pipe and are written as a sequence file in the "articles" subdirectory of outputDir.
 * The input file and the output directory must both exist before the flow is planned. The caller
 * must run the returned flow.
 */
package com.dortefen.classify.wex;

import bixo.cascading.TupleLogger;
import bixo.hadoop.HadoopUtils;

import cascading.flow.Flow;
import cascading.flow.FlowConnector;
import cascading.pipe.Each;
import cascading.pipe.Pipe;
import cascading.scheme.SequenceFile;
import cascading.scheme.TextLine;
import cascading.tap.Hfs;
import cascading.tap.Tap;

import com.dortefen.classify.BaseOptions;
import com.dortefen.classify.util.LoggingUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings("deprecation")
public class WexArticleReaderWorkflow {
    
    public static final String ARTICLES_SUFFIX = "articles";
    
    /**
     * Names accepted in the comma-separated field list; a null list selects all five, in this
     * order.
     */
    private static final String[] ALL_INPUT_FIELDS = {"wpid", "title", "lastModified", "content", "topContent"};
    
    public static Flow createFlow(String inputFilename, String outputDir, String fields, BaseOptions options) throws IOException {

        JobConf conf = HadoopUtils.getDefaultJobConf();
        
        Path inputFilePath = new Path(inputFilename);
        FileSystem fs = inputFilePath.getFileSystem(conf);
        if (!fs.exists(inputFilePath)) {
            throw new InvalidParameterException("Input file doesn't exist: " + inputFilePath);
        }
        
        Path outputDirPath = new Path(outputDir);
        fs = outputDirPath.getFileSystem(conf);
        if (!fs.exists(outputDirPath)) {
            throw new InvalidParameterException("Output directory doesn't exist: " + outputDirPath);
        }
        
        List<String> defaultFieldList = Arrays.asList(ALL_INPUT_FIELDS);
        List<String> fieldList;
        
        if (fields == null) {
            fieldList = defaultFieldList;
        } else {
            fieldList = new ArrayList<String>();
            // Only the whole string is trimmed, so "wpid, title" splits into "wpid" and " title",
            // and the second fails the membership check below; "title,wpid" yields the ordered
            // list [title, wpid].
            String[] inputFields = fields.trim().split(",");
            for (String inputField : inputFields) {
                if (!defaultFieldList.contains(inputField)) {
                    throw new InvalidParameterException("Unknown input field: " + inputField);
                }
                
                // A repeated name such as "wpid,wpid" is rejected here instead of being passed
                // twice to the function.
                if (fieldList.contains(inputField)) {
                    throw new InvalidParameterException("Input field specified more than once: " + inputField);
                }
                
                fieldList.add(inputField);
            }
        }
        
        Tap inputSource = new Hfs(new TextLine(), inputFilename);

        Pipe articlesPipe = new Pipe("Wex articles pipe");
        articlesPipe = new Each(articlesPipe, new ReadWexArticleFunction(fieldList));
        
        articlesPipe = TupleLogger.makePipe(articlesPipe, "articles", false);
        
        // The subdirectory name is public so the title mapper workflow can find this flow's
        // output.
        Path articlesPath = new Path(outputDirPath, ARTICLES_SUFFIX);
        // The third Hfs argument asks Cascading to replace any existing articles directory when
        // the flow runs.
        Tap resultsSink = new Hfs(new SequenceFile(WexArticleDatum.FIELDS), articlesPath.toUri().toString(), true);
        
        Properties properties = HadoopUtils.getDefaultProperties(WexArticleReaderWorkflow.class, false, conf);
        LoggingUtils.setLoggingProperties(properties, options.getLogLevel());
        FlowConnector flowConnector = new FlowConnector(properties);

        // Connecting only plans the flow from source to sink through the pipe.
        return flowConnector.connect(inputSource, resultsSink, articlesPipe);
    }

}
