// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.build;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.basex.core.MainOptions;
import org.basex.io.IO;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML parser, backed by the JDK's parser.
 */
public final class Parser {
  /** Input. */
  private final IO input;

  /**
   * Constructor.
   * @param input input
   */
  private Parser(final IO input) {
    this.input = input;
  }

  /**
   * Returns an XML parser.
   * @param input input
   * @param options options (not used by this stand-in)
   * @return parser
   */
  public static Parser xmlParser(final IO input, final MainOptions options) {
    return new Parser(input);
  }

  /**
   * Parses the input.
   * @return document
   * @throws IOException parse error, naming the input
   */
  public Document parse() throws IOException {
    try(InputStream in = input.inputStream()) {
      final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      final DocumentBuilder db = dbf.newDocumentBuilder();
      // errors are thrown, not printed
      db.setErrorHandler(new DefaultHandler());
      return db.parse(in);
    } catch(final SAXException | ParserConfigurationException ex) {
      throw new IOException(input.name() + ": " + ex.getMessage(), ex);
    }
  }
}
