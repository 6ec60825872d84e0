/*
 * Holds normalized titles mapped to int article ids in a Mahout hash map and stores them in a
 * Hadoop Writable format: a count, then each key as modified UTF-8 followed by its int value. load
 * reads that format from the classpath resource named by TITLE_MAP_FILENAME, the same name
 * MapWexTitleBuffer writes under its output directory.
 */
package com.dortefen.classify.wex;

import com.dortefen.classify.analyzer.WikipediaTitleAnalyzer;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.io.Writable;
import org.apache.log4j.Logger;
import org.apache.mahout.math.function.ObjectIntProcedure;
import org.apache.mahout.math.map.OpenObjectIntHashMap;

public class TitleMap implements Writable {
	private static final Logger LOGGER = Logger.getLogger(TitleMap.class);
	    
	OpenObjectIntHashMap<String> _map;
	
	public static final String TITLE_MAP_FILENAME = "title-map.ser";

	public TitleMap() {
		_map = new OpenObjectIntHashMap<String>();
	}
	
	public TitleMap(int capacity) {
		_map = new OpenObjectIntHashMap<String>(capacity);
	}
	
	public static TitleMap load() {
		TitleMap result = new TitleMap();
		
		// TODO optimize by getting a buffered reader (disk or URL)
		InputStream fis = WikipediaTitleAnalyzer.class.getResourceAsStream("/" + TITLE_MAP_FILENAME);
		// The leading slash makes the resource name absolute, so it is looked up at the classpath
		// root; a missing resource gives null and fails immediately.
		if (fis == null) {
			String message = String.format("Unable to find title map file resource '%s'", TITLE_MAP_FILENAME);
			throw new RuntimeException(message);
		}
		
		LOGGER.debug("Loading title map from " + TITLE_MAP_FILENAME);
		
		try {			
			DataInput in = new DataInputStream(fis);

			result.readFields(in);
		} catch (Exception e) {
			String message = String.format("Unable to deserialize title map from '%s'", TITLE_MAP_FILENAME);
			throw new RuntimeException(message, e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				LOGGER.debug(String.format("Error while closing title map file %s: %s", TITLE_MAP_FILENAME, e));
			}
		}
		
		LOGGER.debug(String.format("Title map %s contains %d entries", TITLE_MAP_FILENAME, result.size()));
		return result;
	}
	
	@Override
	public void write(DataOutput out) throws IOException {
		out.writeInt(_map.size());
		
		try {
			// forEachPair's procedure cannot throw a checked exception, so an IOException is
			// wrapped here and unwrapped in the catch below; a key longer than writeUTF's 65535
			// encoded bytes also fails here.
			_map.forEachPair(new ObjectIntProcedure<String>() {
	
				@Override
				public boolean apply(String key, int value) {
					try {
						out.writeUTF(key);
						out.writeInt(value);
						return true;
					} catch (IOException e) {
						throw new RuntimeException("IOException during apply: ", e);
					}
				}
				
			});
		} catch (RuntimeException e) {
			if (e.getCause() instanceof IOException) {
				throw (IOException)e.getCause();	
			}
			
			throw e;
		}
	}
	
	@Override
	public void readFields(DataInput in) throws IOException {
		int numElements = in.readInt();
		// Replaces any existing map with one sized for the stored count, so entries added by
		// earlier puts are discarded.
		_map = new OpenObjectIntHashMap<String>(numElements);
		for (int i = 0; i < numElements; i++) {
			String key = in.readUTF();
			int value = in.readInt();
			_map.put(key, value);
		}
	}
	
	public int size() {
		return _map.size();
	}
	
	/**
	 * A key that is absent yields 0, the map's default value.
	 */
	public int get(String key) {
		return _map.get(key);
	}

	/**
	 * Returns true when the key was new; for an existing key the value is replaced and false is
	 * returned.
	 */
	public boolean put(String key, int value) {
		return _map.put(key, value);
	}
	
}
