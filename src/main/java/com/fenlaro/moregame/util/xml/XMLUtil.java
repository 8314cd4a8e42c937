package com.fenlaro.moregame.util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtil {

	/** A DOM of the text, or null when the text is null or not XML. */
	public static Document parseXml(String pXml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(pXml)));
		} catch (Exception e) {
			return null;
		}
	}
}
