/*
 * Builds a lookup from normalized article titles to article ids and writes it to a file when the
 * operation finishes. prepare takes the Hadoop job configuration and creates an empty TitleMap of
 * the configured capacity. operate walks every tuple of each group, turns its title into lowercase
 * tokens joined by single spaces, and stores that string against the article's id. cleanup then
 * serializes the whole map to title-map.ser under the output directory. Titles with too many
 * tokens, titles equal to a Lucene English stop word and titles in the skip set are left out, and
 * their counts are logged at cleanup.
 */
package com.dortefen.classify.wex;

import bixo.cascading.NullContext;

import cascading.flow.FlowProcess;
import cascading.flow.hadoop.HadoopFlowProcess;
import cascading.operation.BaseOperation;
import cascading.operation.Buffer;
import cascading.operation.BufferCall;
import cascading.operation.OperationCall;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntry;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Logger;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.util.Version;

@SuppressWarnings("serial")
public class MapWexTitleBuffer extends BaseOperation<NullContext> implements Buffer<NullContext> {
    private static final Logger LOGGER = Logger.getLogger(MapWexTitleBuffer.class);
	/**
	 * Whole normalized titles to leave out of the map, filled once by the static initializer;
	 * entries must be lowercase with single spaces between tokens to match what getTitleTokens
	 * builds.
	 */
	private static final Set<String> SKIP_TITLES = new HashSet<String>();
	
	/**
	 * A title with more than this many non-empty tokens is dropped, so a title of exactly four
	 * tokens is still accepted.
	 */
	public static final int MAX_TITLE_TOKENS = 4;
	private static final int TUPLES_PER_INFO_PROGRESS_MESSAGE = 10000;
	
	
	/**
	 * Set in prepare and left out of the operation's Java serialization because they are
	 * transient.
	 */
	private transient Configuration _conf;
	private transient TitleMap _titleMap;
	
	private String _outputDir;
	private int _capacity;

	static {
		loadSkipTitles();
	}
	
	public MapWexTitleBuffer(FileSystem fs, String outputDir, int capacity) {
		_outputDir = outputDir;
		_capacity = capacity;
	}
	
    @Override
	public void prepare(FlowProcess flowProcess, OperationCall<NullContext> operationCall) {
		super.prepare(flowProcess, operationCall);
		
		// The cast assumes a Hadoop flow; the configuration kept here is what cleanup uses to
		// resolve the output file system.
		_conf = ((HadoopFlowProcess)flowProcess).getJobConf();
		_titleMap = new TitleMap(_capacity);
	}

	@Override
	public void cleanup(FlowProcess flowProcess, OperationCall<NullContext> operationCall) {
		// Write out the title map.
		Path titleMapPath = new Path(_outputDir, TitleMap.TITLE_MAP_FILENAME);
		OutputStream fos = null;
		try {
			// Any existing map file is removed before create writes the new one.
			FileSystem fs = titleMapPath.getFileSystem(_conf);
			if (fs.exists(titleMapPath)) {
				fs.delete(titleMapPath, false);
			}
			
			// TODO use hadoop appropriate serializer.
			fos = fs.create(titleMapPath);
			DataOutput out = new DataOutputStream(fos);
			_titleMap.write(out);
		} catch (FileNotFoundException e) {
			// A missing file surfaces as an InvalidParameterException naming the path; other I/O
			// errors are rethrown unchecked with their cause, so the failure reaches the flow.
			throw new InvalidParameterException("Unable to create map file: " + titleMapPath);
		} catch (IOException e) {
			throw new RuntimeException("Error while writing to map file: " + titleMapPath, e);
		} finally {
			// Closing happens whether or not the write succeeded; a failure to close is only
			// logged and does not replace an earlier exception.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LOGGER.error("Error while closing output stream: " + e);
				}
			}
		}
		
		// The counters logged here are static, so they hold totals for every instance of this
		// class run in the same JVM, not only this one.
		LOGGER.info(String.format("Map complete with %d entries", _titleMap.size()));
		LOGGER.info("Total tuples processed: " + _tupleCount);
		LOGGER.info("Titles discarded due to length: " + _numLongTitles);
		LOGGER.info("Stopword titles discarded: " + _numStopWordTitles);
		LOGGER.info("Other titles discarded: " + _numOtherSkippedTitles);
		
		super.cleanup(flowProcess, operationCall);
	}

	/**
	 * Static counters shared by all instances in the JVM; getTitleTokens and operate update them,
	 * and cleanup only reports them.
	 */
	private static int _numLongTitles = 0;
	private static int _numStopWordTitles = 0;
	private static int _numOtherSkippedTitles = 0;
	private static int _tupleCount = 0;
	
	@Override
	public void operate(FlowProcess flowProcess, BufferCall<NullContext> bufferCall) { 
		// The counter advances once per operate call, that is once per group, so a progress line
		// appears every ten-thousandth group.
		if (++_tupleCount % TUPLES_PER_INFO_PROGRESS_MESSAGE == 0) {
			LOGGER.info(String.format("Processing tuple %d, curent map size = %d", _tupleCount, _titleMap.size()));
		}
		
		// Every tuple in the group is handled alike; a later put for the same title replaces the
		// earlier id, so with duplicate titles the one processed last wins.
		Iterator<TupleEntry> iter = bufferCall.getArgumentsIterator();
		while (iter.hasNext()) {
			Tuple curTuple = iter.next().getTuple();
			WexArticleDatum datum = new WexArticleDatum(curTuple);
			String tokens = getTitleTokens(datum);
			if (tokens != null) {
				// A lookup of a missing key in Mahout's OpenObjectIntHashMap yields 0, so an id of
				// 0 could not be told apart from an absent title and is logged instead of stored.
				if (datum.getWpid() == 0) {
					LOGGER.error(String.format("Article with title '%s' has zero Wpid (not accessible from map)!", tokens)); 
				} else {
					// The map holds int values, so the long id is narrowed by the cast.
					_titleMap.put(tokens, (int)datum.getWpid());
					if (LOGGER.isTraceEnabled()) {
						LOGGER.trace(String.format("'%s' -> %d", tokens, datum.getWpid()));
					}
				}
			}
		}
	}

	/**
	 * Get tokenized form of wikipedia title, which is a concatenation of all of the terms.
	 * 
	 * @param datum
	 * @return null if we shouldn't use this
	 */
	private String getTitleTokens(WexArticleDatum datum) {
	    // For example, the title "The Big Apple" becomes the tokens the, big and apple, giving
	    // "the big apple"; stop words are not removed token by token.
	    StringReader reader = new StringReader(datum.getTitle());
	    final StandardTokenizer tokenizer = new StandardTokenizer(Version.LUCENE_CURRENT, reader);
	    TokenFilter tokenFilter = new LowerCaseFilter(tokenizer);
	    
	    int numResultTerms = 0;
	    String result = "";
	    try {
	    	tokenFilter.reset();

	    	// Copy tokens (normalized by the lower case filter) to a string.
	    	// We don't include tokens of size zero. 
	    	while (true) {
	    		// The attribute is read at the top of each pass and the stream is advanced at the
	    		// bottom, so each term is taken on the pass after incrementToken produced it, and
	    		// the last term is still taken before incrementToken returns false and ends the
	    		// loop.
	    		if (tokenFilter.hasAttribute(TermAttribute.class)) {
	    			TermAttribute termAttribute = tokenFilter.getAttribute(TermAttribute.class);
	    			String term = termAttribute.term();
	    			if (term.length() > 0) {
	    				result += term + " ";
	    				numResultTerms++;

	    				// If result contains more than MAX_TITLE_TOKENS, then
	    				// we're ignoring this title.
	    				if (numResultTerms > MAX_TITLE_TOKENS) {
	    					// With the limit of 4, a title such as "one two three four five"
	    					// reaches 5 terms on its fifth token, is counted as too long, and
	    					// tokenizing stops there.
	    					_numLongTitles += 1;
	    					result = null;
	    					break;
	    				}
	    			}
	    		}
	    		
	    		if (!tokenFilter.incrementToken()) {
	    			break;
	    		}
	    	}

	    	tokenFilter.end();
	    } catch (IOException e) {
	    	// A tokenizing error drops the title; close in the finally block runs on every path,
	    	// and an error while closing is only logged.
	    	LOGGER.error(String.format("'%s' while tokenizing datum title: '%s'", e, datum.getTitle()));
	    	result = null;
	    } finally {
	    	try {
	    		tokenFilter.close();
	    	} catch (IOException e) {
	    		LOGGER.error(String.format("'%s' while closing tokenizer for datum title: '%s'", e, datum.getTitle()));
	    	}
	    }

	    if (result != null) {
	    	result = result.trim();
	    	
	    	// First check Lucene's stop words
	    	if (StopAnalyzer.ENGLISH_STOP_WORDS_SET.contains(result)) {
	    	    // The whole title is compared, so only a one-token title such as "the" matches,
	    	    // while "the big apple" is kept.
	    	    _numStopWordTitles++;
	    	    result = null;
	    	}
	    	
	    	// Runs even after the stop-word check has set result to null; contains(null) is false
	    	// because the set holds no null, so a title is never counted twice.
	    	if (SKIP_TITLES.contains(result)) {
	    		_numOtherSkippedTitles++;
	    		result = null;
	    	}
	    }
	    
	    return result;
	}

	/**
	 * Fills SKIP_TITLES with whole-title matches; adding an entry already present, like "am" here,
	 * leaves the set unchanged.
	 */
	private static void loadSkipTitles() {
		SKIP_TITLES.add("amazon");
		SKIP_TITLES.add("twitpic");
		SKIP_TITLES.add("autoshare");
		SKIP_TITLES.add("tweetphoto");
		SKIP_TITLES.add("itunes");
		SKIP_TITLES.add("flickr");
		
		// Yes, I know, this is a lame list. But the goal is only to skip
		// over the most obvious pronouns and such.
		
		SKIP_TITLES.add("i");
		SKIP_TITLES.add("you");
		SKIP_TITLES.add("my");
		SKIP_TITLES.add("am");
	
		// Lets skip generic titles
		SKIP_TITLES.add("image");
		SKIP_TITLES.add("opinion");
		SKIP_TITLES.add("master");
		SKIP_TITLES.add("header");
		SKIP_TITLES.add("footer");
		
		// Skip functional types
		SKIP_TITLES.add("guest");
		SKIP_TITLES.add("coordinator");
		SKIP_TITLES.add("window");
		SKIP_TITLES.add("marked");
		SKIP_TITLES.add("forum");
		
		// Skip short actions
		SKIP_TITLES.add("bet");
		SKIP_TITLES.add("thumbs");
		SKIP_TITLES.add("via");
		SKIP_TITLES.add("refresh");
		SKIP_TITLES.add("reply");
		SKIP_TITLES.add("comment");
		SKIP_TITLES.add("would");
		SKIP_TITLES.add("enter");
		SKIP_TITLES.add("ago");

		SKIP_TITLES.add("connect");
		SKIP_TITLES.add("area");
		SKIP_TITLES.add("shorten");
		SKIP_TITLES.add("think");
		SKIP_TITLES.add("man");
		SKIP_TITLES.add("woman");
		SKIP_TITLES.add("land");
		SKIP_TITLES.add("meeting");
		
		// Try and get rid of high frequency generics.
		
		SKIP_TITLES.add("log");
		SKIP_TITLES.add("blog");
		SKIP_TITLES.add("web");
		SKIP_TITLES.add("can");
		SKIP_TITLES.add("type");
		
		// Two-word entries match only a title of exactly those two tokens separated by one space.
		SKIP_TITLES.add("thumbs up");
		SKIP_TITLES.add("thumbs down");
		
		// See if we can get rid of months
		
		SKIP_TITLES.add("january");
		SKIP_TITLES.add("february");
		SKIP_TITLES.add("march");
		SKIP_TITLES.add("april");
		SKIP_TITLES.add("may");
		SKIP_TITLES.add("june");
		SKIP_TITLES.add("july");
		SKIP_TITLES.add("august");
		SKIP_TITLES.add("september");
		SKIP_TITLES.add("october");
		SKIP_TITLES.add("november");
		SKIP_TITLES.add("december");
		
		SKIP_TITLES.add("am");
		SKIP_TITLES.add("pm");
		
		// See if we can get rid of languages
		
		SKIP_TITLES.add("de");
		SKIP_TITLES.add("und"); // German
		SKIP_TITLES.add("sa"); 
		SKIP_TITLES.add("e");
		SKIP_TITLES.add("si"); 
		SKIP_TITLES.add("der"); 
		SKIP_TITLES.add("von");
		SKIP_TITLES.add("die");

	}

}
