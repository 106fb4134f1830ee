// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.node;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.basex.build.Parser;
import org.basex.query.value.Value;
import org.w3c.dom.Document;

/**
 * Document node.
 */
public final class DBNode extends Value {
  /** Document. */
  private final Document document;

  /**
   * Constructor.
   * @param parser parser of the document
   * @throws IOException parse error
   */
  public DBNode(final Parser parser) throws IOException {
    document = parser.parse();
  }

  @Override
  public String toString() {
    try {
      final StringWriter sw = new StringWriter();
      final Transformer tf = TransformerFactory.newInstance().newTransformer();
      tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      tf.transform(new DOMSource(document), new StreamResult(sw));
      return sw.toString();
    } catch(final TransformerException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
