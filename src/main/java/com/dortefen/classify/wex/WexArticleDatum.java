/*
 * Gives typed getters and setters over a five-field Cascading tuple that describes one article:
 * its id, title, last-modified time, content and top content.
 */
package com.dortefen.classify.wex;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;

import com.dortefen.cascading.Datum;

public class WexArticleDatum extends Datum {
    public static final String WPID_FN = fieldName(WexArticleDatum.class, "wpid");
    public static final String TITLE_FN = fieldName(WexArticleDatum.class, "title");
    public static final String LAST_MODIFIED_FN = fieldName(WexArticleDatum.class, "lastModified");
    public static final String CONTENT_FN = fieldName(WexArticleDatum.class, "content");
    public static final String TOP_CONTENT_FN = fieldName(WexArticleDatum.class, "topContent");
    
    /**
     * This field order is the tuple layout; ReadWexArticleFunction declares it as its output, and
     * MapWexTitleBuffer reads tuples assuming it.
     */
    public static final Fields FIELDS = new Fields(WPID_FN, TITLE_FN, LAST_MODIFIED_FN, CONTENT_FN, TOP_CONTENT_FN);
    
    /**
     * Wraps a tuple already laid out by FIELDS, as MapWexTitleBuffer does for each input tuple.
     */
    public WexArticleDatum(Tuple tuple) {
        super(FIELDS, tuple);
    }
    
    /**
     * Builds a fresh tuple and fills every field through the setters, so no field is left unset.
     */
    public WexArticleDatum(long wpid, String title, long lastModified, String content, String topContent) {
        super(FIELDS);
        setWpid(wpid);
        setTitle(title);
        setLastModified(lastModified);
        setContent(content);
        setTopContent(topContent);
    }

    public void setWpid(long wpid) {
        _tupleEntry.set(WPID_FN, wpid);
    }
    
    public long getWpid() {
        // Read back as a long, matching the long written by setWpid; setLastModified and
        // getLastModified pair the same way.
        return _tupleEntry.getLong(WPID_FN);
    }
    
    public void setTitle(String title) {
        _tupleEntry.set(TITLE_FN, title);
    }
    
    public String getTitle() {
        return _tupleEntry.getString(TITLE_FN);
    }
    
    public void setLastModified(long lastModified) {
        _tupleEntry.set(LAST_MODIFIED_FN, lastModified);
    }
    
    public long getLastModified() {
        return _tupleEntry.getLong(LAST_MODIFIED_FN);
    }
    
    public void setContent(String content) {
        _tupleEntry.set(CONTENT_FN, content);
    }
    
    public String getContent() {
        return _tupleEntry.getString(CONTENT_FN);
    }
    
    public void setTopContent(String topContent) {
        _tupleEntry.set(TOP_CONTENT_FN, topContent);
    }
    
    public String getTopContent() {
        return _tupleEntry.getString(TOP_CONTENT_FN);
    }
    
}
