/*
 * Builds a Cascading flow that reads the sequence file in the "articles" subdirectory of inputDir,
 * groups its tuples by wpid and hands each group to MapWexTitleBuffer. The buffer receives the
 * output directory's file system, the output directory path and the capacity. Three existence
 * checks come before planning: the input directory, the output directory and the articles
 * subdirectory. The flow is returned unrun.
 */
package com.dortefen.classify.wex;

import bixo.cascading.NullSinkTap;
import bixo.hadoop.HadoopUtils;

import cascading.flow.Flow;
import cascading.flow.FlowConnector;
import cascading.pipe.Every;
import cascading.pipe.GroupBy;
import cascading.pipe.Pipe;
import cascading.scheme.SequenceFile;
import cascading.tap.Hfs;
import cascading.tap.Tap;
import cascading.tuple.Fields;

import com.dortefen.classify.BaseOptions;
import com.dortefen.classify.util.LoggingUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Properties;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings("deprecation")
public class WexTitleMapperWorkflow {
    
    public static final String TITLE_MAP_SUFFIX = "titleMap";
    
    public static Flow createFlow(   String inputDir
                    ,   String outputDir
                    ,   int capacity
                    ,   BaseOptions options) throws IOException
    {

        JobConf conf = HadoopUtils.getDefaultJobConf();
        
        Path inputDirPath = new Path(inputDir);
        FileSystem fs = inputDirPath.getFileSystem(conf);
        if (!fs.exists(inputDirPath)) {
            throw new InvalidParameterException("Input directory doesn't exist: " + inputDirPath);
        }
        
        Path outputDirPath = new Path(outputDir);
        // fs now refers to the output directory's file system, and this instance is the one given
        // to MapWexTitleBuffer; the articles check below gets its own file system.
        fs = outputDirPath.getFileSystem(conf);
        if (!fs.exists(outputDirPath)) {
            throw new InvalidParameterException("Output directory doesn't exist: " + outputDirPath);
        }
        
        // Uses the reader workflow's constant, so this looks exactly where that flow writes.
        Path articlesPath = new Path(inputDirPath, WexArticleReaderWorkflow.ARTICLES_SUFFIX);
        if (!articlesPath.getFileSystem(conf).exists(articlesPath)) {
            String message = String.format("Directory \"%s\" doesn't contain an \"%s\" sub-directory", inputDirPath, WexArticleReaderWorkflow.ARTICLES_SUFFIX);
            throw new IllegalStateException(message);
        }
        
        // Reads with the same field layout, WexArticleDatum.FIELDS, that the reader flow uses for
        // its sink.
        Tap inputSource = new Hfs(new SequenceFile(WexArticleDatum.FIELDS), articlesPath.toString());

        Pipe articlesPipe = new Pipe("Wex articles pipe");
        // Grouping on wpid means each buffer call sees every article tuple sharing one wpid.
        articlesPipe = new GroupBy(articlesPipe, new Fields(WexArticleDatum.WPID_FN));
        // Fields.RESULTS keeps only the tuples the buffer emits, dropping the grouped input
        // fields.
        articlesPipe = new Every(articlesPipe, new MapWexTitleBuffer(fs, outputDir, capacity), Fields.RESULTS);
        
        Properties properties = HadoopUtils.getDefaultProperties(WexTitleMapperWorkflow.class, false, conf);
        LoggingUtils.setLoggingProperties(properties, options.getLogLevel());
        FlowConnector flowConnector = new FlowConnector(properties);
        
        // The sink is a NullSinkTap and no Hfs sink under outputDir is declared, so this flow's
        // only route to outputDir is the file system and path handed to MapWexTitleBuffer.
        return flowConnector.connect(inputSource, new NullSinkTap(null), articlesPipe);
          
    }

}
