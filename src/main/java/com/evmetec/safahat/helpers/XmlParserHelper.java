/*
 * Parses an XML document with a namespace-aware SAX parser, feeding its events to the caller's
 * handler, and returns that handler so the caller can read what it collected. The source is an app
 * asset when the url starts with the asset prefix; otherwise it is a file found through
 * FileLoader. Any failure returns null instead of the handler.
 */
package com.evmetec.safahat.helpers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHelper {

    public static DefaultHandler ParseXml(Context context,DefaultHandler handler, String url)
    {
        try{
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // BookHandler matches on localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);

            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();
            xr.setContentHandler(handler);
            // Never resolve external entities
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            InputSource file;
            String assetControl = "file://android_asset/";
            if(url.startsWith(assetControl))
            {
                file = new InputSource(context.getAssets().open(url.substring(assetControl.length())));
            }
            else
            {
                FileLoader fl = new FileLoader(context);
                FileInputStream fis = new FileInputStream(fl.GetFile(url));
                file = new InputSource(fis);
            }

            xr.parse(file);

        }
        catch(Exception e)
        {
            // Any exception, whether from opening the source or from parsing, makes the method
            // return null, even if the handler already collected part of the document.
            e.printStackTrace();
            handler=null;
        }

        return handler;
    }
}
