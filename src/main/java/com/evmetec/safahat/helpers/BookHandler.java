/*
 * SAX content handler that collects each poem element of a book document into a list of Poem
 * objects. startDocument creates the list, and startElement builds a Poem from the element's
 * attributes and appends it. characters buffers text while inside a poem, and endElement stores
 * that text as the content of the last Poem added. getData returns the list once parsing ends and
 * returns null before any document has started.
 */
package com.evmetec.safahat.helpers;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * Book parser class
 */
public class BookHandler extends DefaultHandler {

    // ===========================================================
    // Fields
    // ===========================================================

    private boolean inPoem = false;
    /**
     * Recreated at every startDocument, so a handler reused for several documents returns only the
     * last one's poems.
     */
    private List<Poem> _poems;
    /**
     * Fresh for each poem element; text outside poems is never appended.
     */
    StringBuilder builder;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public List<Poem> getData() {
            return this._poems;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void startDocument() throws SAXException {
            this._poems = new ArrayList<Poem>();
    }

    @Override
    public void endDocument() throws SAXException {
            // Nothing to do
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
                    String qName, Attributes atts) throws SAXException {
            if (localName.equals("poem")) {
            	inPoem = true;
            	builder = new StringBuilder();
                    Poem poem = new Poem();
                    // A missing or non-numeric type attribute makes parseInt throw
                    // NumberFormatException out of the handler.
                    poem.setType(Integer.parseInt(atts.getValue("type")));
                    poem.setId(atts.getValue("id"));
                    poem.setName(atts.getValue("name"));
                    poem.setSoundName(atts.getValue("soundName"));
                    // Every parsed poem is marked as having sound, whatever soundName holds.
                    poem.setHaveSound(true);
                    poem.setBook(atts.getValue("book"));
                    this._poems.add(poem);
            }	    	
    }
    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
                    throws SAXException {
            if (localName.equals("poem")) {
            	// The text goes to the Poem opened by the matching start tag, and it includes text
            	// of any child elements because characters only checks inPoem.
            	this._poems.get(this._poems.size() - 1).setContent(builder.toString());
            	inPoem = false;
            }      
    }
    
    @Override
    public void characters(char ch[], int start, int length) {
		// SAX may deliver one text run over several calls, so pieces are appended rather than
		// replaced.
		if (inPoem) 
			builder.append(ch, start, length);
	}
}
