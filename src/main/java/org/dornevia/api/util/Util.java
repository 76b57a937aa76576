package org.dornevia.api.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Basic class containing different small methods that are repeated very often
 * and there is no reason to leave them aside. This methods can be copied into 
 * one specific class if it is neccesary to do so and there are strong limit
 * consideration in order to not happen of getting slow down by doing the method
 * calling. This is a library of useful methods.
 */
public class Util {
  
  
  /**
   * Transforms a reader into a string.
   * 
   * @param      rd
   *             the reader to be converted.
   * @return     the javastring that represents the content.
   * @throws     IOException
   *             if the content of the reader get unreadable.
   */
  public static String readerToString(Reader rd) throws IOException {
		BufferedReader br = new BufferedReader(rd);
    // 1 << 16 is 65536 chars, the most taken per read call.
    char cbuf[] = new char[1 << 16]; 
    StringBuffer stringbuf = new StringBuffer();
    int read_this_time = 0;
    // read returns -1 only at end of stream; a count of 0 appends nothing and loops again. Neither
    // br nor rd is closed here, so the caller still owns the reader.
    while (read_this_time != -1) {
      read_this_time = br.read(cbuf, 0, 1 << 16);
      if (read_this_time > 0) {
        stringbuf.append(cbuf, 0, read_this_time);
      }
    }
    return stringbuf.toString();
  }


  /**
   * Modifies the documents body before rendering. This includes the idea of 
   * extending the parse of the body of the xml document by extending some 
   * functionalities to the structure of the document. Every <em>Include</em>
   * child of the root with a <em>file</em> attribute is replaced by the root
   * element of the referenced document, which is appended at the end of the
   * root.
   *
   * @param        doc
   *               the xml document to be extended.
   * @return       the same document, with its includes resolved.
   */
  public static Document xmlExtend(Document doc) {

    SAXBuilder builder = new SAXBuilder();
    //included files must not pull in external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    List<Element> toAdd = new ArrayList<>(); //aux list

    //root part of the document to be extracted
    Element root = doc.getRootElement();

    //goes through the children of the root looking for includes
    for (Object o : root.getChildren()) {
      // getChildren returns a raw list in this JDOM API, so each child needs a cast.
      Element e = (Element) o;
      if (e.getName().equals("Include")) {
        String file = e.getAttributeValue("file");
        Document d2;
        // Any failure throws before root is changed, because removal and appending happen only
        // after the loop, leaving doc as it was.
        if (file == null) {
          throw new IllegalArgumentException("Check the configuration file.");
        } else {
          try {
            d2 = builder.build(file);
          } catch (JDOMException e1) {
            throw new IllegalArgumentException("Malformed XML configuration: " + e1.getMessage());
          } catch (IOException e1) {
            // IOException is also raised for files that exist but cannot be read.
            throw new IllegalArgumentException("Could not find an included file: " + file);
          }
          // Cloned because an element still attached to d2 cannot be added under another parent.
          toAdd.add((Element) d2.getRootElement().clone());
        }
      }
    }

    //remove the include list of elements in order not to get re-included
    root.removeChildren("Include");

    //now everything is going to be added in a new set
    for (Element e : toAdd) {
      // Appending waits until here because getChildren is a live list; adding during the loop
      // would change the list being iterated. Included roots come after all other children, in
      // Include order, and Include elements inside them are not expanded.
      root.addContent(e); //all include elements added to the body
    }

    // The argument itself is modified and returned, not a copy.
    return doc;
  }

	
}
