/*
 * Parses XML from a string or stream into a DOM, lets an optional Editor change or replace it, and
 * serializes the result back to a UTF-8 string. Both transform overloads follow the same path and
 * return null when parsing, transforming or encoding fails; exceptions thrown by the Editor are
 * not caught. The builder factory is set up by newDocumentBuilderFactory before each parse.
 */
package mobi.cylerix.commonjava.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLTools {
	/**
	 * Receives the parsed document and returns the one to serialize, which may be the same object
	 * edited in place or a new one.
	 */
	public interface Editor {
		Document transform(Document document);
	}

	public static String transform(String result, Editor editor) {
		String transformedResult = null;
		try {
			Document document = newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(result)));
			if (editor != null)
				document = editor.transform(document);
			// A Transformer made without a stylesheet copies its source unchanged, so this step
			// only writes the DOM out as text.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource domSource = new DOMSource(document);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			transformer.transform(domSource, new StreamResult(byteArrayOutputStream));
			// Decoded as UTF-8 to match the transformer's default output encoding.
			transformedResult = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
			byteArrayOutputStream.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e2) {
			e2.printStackTrace();
		}
		return transformedResult;
	}

	public static String transform(InputStream result, Editor editor) {
		String transformedResult = null;
		try {
			// Parsing from bytes lets the parser take the encoding from the XML declaration.
			Document document = newDocumentBuilderFactory().newDocumentBuilder().parse(result);
			if (editor != null)
				document = editor.transform(document);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource domSource = new DOMSource(document);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			transformer.transform(domSource, new StreamResult(byteArrayOutputStream));
			transformedResult = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
			byteArrayOutputStream.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e2) {
			e2.printStackTrace();
		}
		return transformedResult;
	}

	// Keeps external entities and DTDs from being loaded, where the parser supports it
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return factory;
	}

	/**
	 * Each feature is set on its own and an unsupported one is ignored, so one failure does not
	 * keep the others from being applied.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}
}
