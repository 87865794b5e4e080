/*
 * Wraps a DOM DocumentBuilder from the default factory with a settable document and an empty node
 * stack; construction throws ParserConfigurationException when no builder can be made.
 */
package app.data;

import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class XmlTreeBuilder {
    public final DocumentBuilder builder;
    public Document document;
    public Stack<Node> nodeStack = new Stack<>();

    public XmlTreeBuilder() throws ParserConfigurationException {
        builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
