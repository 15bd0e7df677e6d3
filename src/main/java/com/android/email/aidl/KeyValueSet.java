/*
 * Keeps an ordered list of string key/value pairs with unique keys and converts it to and from
 * flat XML. Parsing turns each element into a pair of its tag name and its first child's value.
 * Writing puts one element per pair under a named root and serialises it without the XML
 * declaration. Typed getters parse the stored text and fall back to a default.
 */
package com.android.email.aidl;

import com.elrero.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class KeyValueSet {

	public KeyValueSet() {
		pairs = new ArrayList<Pair>();
	}
	
	/**
	 * this() must run first so that pairs exists; set then clears it and copies other's pairs, and
	 * a null other leaves it empty.
	 */
	public KeyValueSet(KeyValueSet other) {
		this();
		set(other);
	}
	
	public static KeyValueSet create(final String xml) {
		KeyValueSet kvs = new KeyValueSet();
		if (!kvs.initFromXML(xml)) return null;
		return kvs;
	}
	
	/**
	 * Reads alternating keys and values, e.g. ("a","1","b","2") gives a=1, b=2. An odd count
	 * returns null, and a pair with a null key or value is skipped.
	 */
	public static KeyValueSet createDirect(final String... keysAndValues) {
		if (keysAndValues.length % 2 != 0) {
			return null;
		}
		
		KeyValueSet kvs = new KeyValueSet();
		
		for (int i = 0; i < keysAndValues.length; ) {
			final String key = keysAndValues[i++];
			final String val = keysAndValues[i++];			
			if ((key != null) && (val != null)) kvs.set(key, val);
		}
		
		return kvs;
	}
	
	/**
	 * Clears first, so a failed parse returns false and leaves the set empty.
	 */
	public boolean initFromXML(final String xml) {
		clear();

		// External entities and external DTD loading are switched off before the builder is made,
		// since features set on dbf apply only to builders created afterwards.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
		disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
		disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		DocumentBuilder db;
		Document doc = null;
		InputStream in = null;
		
		try 
		{ 
			db = dbf.newDocumentBuilder();
			in = new ByteArrayInputStream(xml.getBytes(Charset.defaultCharset().displayName()));
			doc = db.parse(in); 
		} 
		catch (ParserConfigurationException pce) 
		{
			return false;
		} 
		catch (SAXException se) 
		{
			return false;
		} 
		catch (IOException ioe) 
		{ 
			return false;
		} 
		
		// Every element in the document, root included and at any depth, is visited in document
		// order, so nesting is flattened.
		NodeList nodeList = doc.getElementsByTagName("*");
		if ((nodeList != null) && (nodeList.getLength() > 0)) {
			for (int i=0; i < nodeList.getLength(); i++) {
				Element node = (Element) nodeList.item(i);
				if (node == null) continue;
				final String key = node.getTagName();
				if (key == null) continue;
				final Node child = node.getFirstChild();
				// An empty element gives "". An element whose first child is another element has a
				// null node value and is skipped, e.g. in <r><a>1</a></r> only a=1 is stored.
				final String val = (child == null) ? "" : child.getNodeValue();
				if (val == null) continue;
				set(key, val);
			}
		}
		
		return true;
	}
	
	/**
	 * docName names the root element, and each pair becomes a child element holding its value as
	 * text, in list order. Returns null on failure, e.g. a key that is not a legal element name
	 * makes createElement throw DOMException.
	 */
	public String toXML(final String docName) {
		Document doc = null;
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			
			Element root = doc.createElement(docName);
			doc.appendChild(root);
			
			for (int i = 0; i < pairs.size(); i++) {
				Pair pair = pairs.get(i);
				Element elem = doc.createElement(pair.key);
				elem.appendChild(doc.createTextNode(pair.value));
				root.appendChild(elem);
			}
			
			return createXMLNoPrepend(root);
		}
		catch (ParserConfigurationException ex) {
			Logger.getDefault().e(ex);
		}
		catch (DOMException domE) {
			return null;
		}
		
		return null;
	}
	
	public String get(final String key) {
		final Pair pair = getPair(key);
		if (pair == null) return null;
		return pair.value;
	}
	
	public String get(final String key, final String defVal) {
		final Pair pair = getPair(key);
		if (pair == null) return defVal;
		return pair.value;		
	}
	
	/**
	 * defVal is used only when the key is absent; a present value other than "true" in any case
	 * gives false.
	 */
	public boolean getBoolean(final String key, final boolean defVal) {
		final String strVal = get(key);
		if (strVal == null) {
			return defVal;
		} else {
			return Boolean.parseBoolean(strVal);
		}
	}
	
	/**
	 * Absent keys and text that is not an int, e.g. "12a" or "3000000000", both give defVal.
	 */
	public int getInt(final String key, final int defVal) {
		final String strVal = get(key);
		if (strVal == null) return defVal;
		try {
			return Integer.parseInt(strVal);
		}
		catch (NumberFormatException nfe) {
			return defVal;
		}
	}
	
	public long getLong(final String key, final long defVal) {
		final String strVal = get(key);
		if (strVal == null) return defVal;
		try {
			return Long.parseLong(strVal);
		}
		catch (NumberFormatException nfe) {
			return defVal;
		}
	}
	
	/**
	 * Null keys or values are ignored. An existing key keeps its position and only its value
	 * changes, while a new key is appended, so keys stay unique.
	 */
	public void set(final String key, final String val) {
		if ((key == null) || (val == null)) return;
		
		Pair pair = getPair(key);
		if (pair != null) {
			pair.value = val;
		} else {
			pair = new Pair(key, val);
			pairs.add(pair);
		}
	}
	
	public void set(final String key, final int intVal) {
		set(key, "" + intVal);
	}
	
	public void set(final String key, final long longVal) {
		set(key, "" + longVal);
	}
	
	public void set(final String key, final boolean boolVal) {
		set(key, "" + boolVal);
	}
	
	public void set(final KeyValueSet other) {
		clear();
		merge(other);
	}
	
	/**
	 * Copies through set in other's order, so shared keys take other's value but keep this set's
	 * position; Pair objects are not shared between the sets.
	 */
	public void merge(final KeyValueSet other) {
		if (other == null) return;
		for (int i = 0; i < other.pairs.size(); i++) {
			final Pair pair = other.pairs.get(i);
			set(pair.key, pair.value);
		}
	}
	
	public void remove(final String key) {
		final Pair pair = getPair(key);
		if (pair == null) return;
		pairs.remove(pair);
	}
	
	public String[] getKeys() {
		String[] keys = new String[pairs.size()];
		for (int i = 0; i < pairs.size(); i++) {
			final Pair pair = pairs.get(i);
			keys[i] = pair.key;
		}

		return keys;
	}
	
	public void clear() {
		pairs.clear();
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("KEYSET:\n");
		
		String[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {
			buf.append(keys[i] + ": " + get(keys[i]) + "\n");
		}
		
		return buf.toString();
	}

	/** returns null if all the keys exist */
	public String require(final String... keys) {
		// Otherwise names the missing keys comma-separated in argument order, e.g.
		// require("host","user","port") with only host set gives "user, port".
		StringBuffer buf = new StringBuffer();
		if (keys == null) return null;
		for (int i = 0; i< keys.length; i++) {
			if (getPair(keys[i]) == null) {
				if (buf.length() != 0) {
					buf.append(", ");
				}
				buf.append(keys[i]);
			}
		}
		
		if (buf.length() == 0) return null;
		return buf.toString(); 
	}

	private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
		try {
			dbf.setFeature(feature, false);
		}
		catch (ParserConfigurationException pce) {
			// feature not supported by this parser implementation
		}
	}

	private Pair getPair(final String key) {
		if (key == null) return null;
		for (int i = 0; i < pairs.size(); i++) {
			final Pair pair = pairs.get(i);
			if (pair.key.equals(key)) return pair;
		}
		return null;
	}
	
	/**
	 * Cuts everything up to the first ?> when the text starts with <?, e.g. "<?xml ...?><r/>"
	 * becomes "<r/>".
	 */
	private String createXMLNoPrepend(Element node) {
		String ret = createXML(node);
		if (ret == null) return null;
		if (ret.startsWith("<?")) {
			int idx = ret.indexOf("?>");
			if (idx != -1) ret = ret.substring(idx + "?>".length());
		}
		
		return ret;
	}
	
	/**
	 * Serialises a deep copy of the element, placed in a fresh document, with a default identity
	 * Transformer and decodes the bytes with the platform default charset; each caught failure
	 * yields null.
	 */
	private String createXML(Element node) {
		try {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document document = db.newDocument();
			Node newNode = document.importNode(node, true); 
			document.appendChild(newNode);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			
			DOMSource domSource = new DOMSource(document);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			transformer.transform(domSource, new StreamResult(baos));
			return new String(baos.toByteArray(), Charset.defaultCharset().displayName());
	    } 
		catch (ParserConfigurationException pce) 
	    {
			return null;
	    } 
		catch (TransformerException te) 
	    {
			return null;
	    } 
		catch (UnsupportedEncodingException uee) {
			return null;
	    } catch (DOMException domE) {
			return null;
		}
	}

	private ArrayList<Pair> pairs;
	
	/**
	 * Mutable so that set can replace a value in place without moving the pair.
	 */
	private static class Pair {
		public String key;
		public String value;
		
		public Pair(String _key, String _value) {
			this.key = _key;
			this.value = _value;
		}
	}
}
