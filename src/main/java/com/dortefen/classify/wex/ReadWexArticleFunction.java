/*
 * Turns each tab-separated input line into one WexArticleDatum tuple holding an article id, a
 * title, a last-modified time, plain text taken from the article's XML, and its top content. Only
 * the fields named in the constructor's list are parsed; the others keep 0 or an empty string.
 * Lines with the wrong field count or an unparsable date are logged and produce no output, while
 * XML that fails to parse only leaves the content empty.
 */
package com.dortefen.classify.wex;

import bixo.cascading.NullContext;

import cascading.flow.FlowProcess;
import cascading.operation.BaseOperation;
import cascading.operation.Function;
import cascading.operation.FunctionCall;
import cascading.tuple.TupleEntry;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

@SuppressWarnings("serial")
public class ReadWexArticleFunction extends BaseOperation<NullContext> implements Function<NullContext> {
    private static final Logger LOGGER = Logger.getLogger(ReadWexArticleFunction.class);

    private static final String WEX_DATE_FORMAT_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
    private static final int NUM_INPUT_FIELDS = 5;
    private static final int LINES_PER_INFO_PROGRESS_MESSAGE = 10000;
    
    private boolean _includeWpid;
    private boolean _includeLastModified;
    private boolean _includeTitle;
    private boolean _includeContent;
    private boolean _includeTopContent;
    
    /**
     * Static, so the line number counts lines across every instance in the JVM; it is used only
     * for progress and error messages.
     */
    private static int _inputLineNumber = 0;
    
    /**
     * A name other than wpid, lastModified, title, content or topContent has no effect on which
     * fields are parsed.
     */
    public ReadWexArticleFunction(List<String> inputFields) {
        super(WexArticleDatum.FIELDS);
        
        _includeWpid = inputFields.contains("wpid");
        _includeLastModified = inputFields.contains("lastModified");
        _includeTitle = inputFields.contains("title");
        _includeContent = inputFields.contains("content");
        _includeTopContent = inputFields.contains("topContent");
    }
    
    @Override
    public void operate(FlowProcess process, FunctionCall<NullContext> functionCall) {
        TupleEntry arguments = functionCall.getArguments();
        ++_inputLineNumber;
        
        if (_inputLineNumber % LINES_PER_INFO_PROGRESS_MESSAGE == 0) {
        	LOGGER.info("Processing input line " + _inputLineNumber);
        }
        
        String line = arguments.getString("line");
        // String.split drops trailing empty strings, so a line whose last field is empty yields
        // four fields; if both the XML and the top content are empty, only three remain and the
        // line is skipped.
        String[] fields = line.split("\t");
        
        // We might have an empty top content field
        if (fields.length == 4) {
        	LOGGER.debug(String.format("Input line %d has only %d fields. Assuming empty top content field.", _inputLineNumber, fields.length));
        } else if (fields.length != NUM_INPUT_FIELDS) {
            LOGGER.error(String.format("Skipping input line %d - It contains %d fields (should be %d)", _inputLineNumber, fields.length, NUM_INPUT_FIELDS));
        	return;
        }
        
        // wpid, title, pub_date, xml, top_content
        long wpid = 0;
        if (_includeWpid) {
            // Long.decode throws NumberFormatException on a non-numeric id, which is not caught
            // here and so propagates out of operate.
            wpid = Long.decode(fields[0]);
        }
        
        String title = "";
        if (_includeTitle) {
            title = fields[1];
        }

        long lastModified = 0;
        if (_includeLastModified) {
            // Parse date in format "yyyy-MM-dd HH:mm:ss"
            SimpleDateFormat formatter = new SimpleDateFormat(WEX_DATE_FORMAT_TEMPLATE);
            try {
                // The time is read in the JVM's default time zone, so the same text gives
                // different epoch milliseconds on machines set to different zones.
                lastModified = formatter.parse(fields[2]).getTime();
            } catch (ParseException e) {
                LOGGER.error(String.format("Skipping input line %d - Error %s while parsing timestamp: %s", _inputLineNumber, e, fields[2]));
                return;
            }
        }
        
        String content = "";
        if (_includeContent) {
            content = parseContentXml(fields[3]);
        }
        
        String topContent = "";
        // The length check covers the four-field case, where top content stays empty.
        if (_includeTopContent && (fields.length >= NUM_INPUT_FIELDS)) {
            topContent = fields[4];
        }
        
        // The datum's tuple, laid out in WexArticleDatum.FIELDS order, is the function's only
        // output for this line.
        WexArticleDatum datum = new WexArticleDatum(wpid, title, lastModified, content, topContent);
        functionCall.getOutputCollector().add(datum.getTuple());
    }

    private String parseContentXml(String xml) {
        // The input xml uses "\n" intead of "\\n", and fails to handle the
        // xmlns:xhtml="" tag, so we fix that up...
        xml = xml.replaceAll("(?<!\\\\)\\\\n", "\n");
        xml = xml.replaceAll("xmlns:xhtml=\"\"", "xmlns:xhtml=\"http://www.w3.org/1999/xhtml\"");
        String content = "";
        // setFeature and read both throw checked exceptions; all are caught below and logged with
        // the input, and they leave content empty, though the datum is still emitted.
        try {
        	// Parse without resolving external entities or DTDs
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = reader.read(new StringReader(xml));
            content = getAllText(document.getRootElement());
        } catch (Exception e) {
            LOGGER.error(String.format("Skipping input line %d: Error '%s' while parsing XML:\n%s", _inputLineNumber, e, xml));
        }
        return content;
    }

    /**
     * Depth first: the element's own text, meaning all its direct text nodes joined and trimmed,
     * comes first, then each child's text in document order, with a newline before each non-empty
     * piece after the first; so <p>a<b>x</b>c</p> gives ac, a newline, then x.
     */
    private String getAllText(Element node) {
    	// Collect text for this node, then it's children.
        StringBuffer result = new StringBuffer(node.getText().trim());

        // Include newlines between nodes 
        boolean needNewline = result.length() > 0;
        
    	for (Object element : node.elements()) {
    		String childText = getAllText((Element)element);
    		if (childText.length() > 0) {
	    		if (needNewline) {
	    			result.append("\n");
	    		}
	    		
	    		needNewline = true;
	    		result.append(childText);
    		}
    	}
    	
        return result.toString();
    }
}
