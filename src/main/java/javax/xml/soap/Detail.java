package javax.xml.soap;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * A container for <code>DetailEntry</code> objects.
 * <P>
 * A <code>Detail</code> object, which is part of a <code>SOAPFault</code>
 * object, can be used to give application-specific information about
 * problems that may have occurred. The <code>Detail</code>
 * object holds <code>DetailEntry</code> objects, each of which contains
 * information about a particular problem.
 * </P>
 * <P>
 * The <code>Detail</code> interface provides methods to create a new
 * <code>DetailEntry</code> object and add it to the
 * <code>Detail</code> object, and a method to get the
 * <code>DetailEntry</code> objects contained in a <code>Detail</code>
 * object.
 * </P>
 *
 * @see SOAPFault
 * @see SOAPBodyElement
 * @see DetailEntry
 */

public interface Detail extends SOAPFaultElement{

  /**
   * Creates a new <code>DetailEntry</code> object and adds it to this
   * <code>Detail</code> object.
   *
   * @param name a <code>Name</code> object identifying the new <code>DetailEntry</code> object
   * @return the new <code>DetailEntry</code> object
   * @throws SOAPException
   * <P>
   * See {@link #addDetailEntry(QName)}
   */
  public DetailEntry addDetailEntry(Name name) throws SOAPException;

  /**
   * Creates a new <code>DetailEntry</code> object and adds it to this
   * <code>Detail</code> object.
   * @return the new <code>DetailEntry</code> object
   * @param qname a <code>QName</code> object identifying the new
   *                 <code>DetailEntry</code> object
   * @throws SOAPException
   */
  public DetailEntry addDetailEntry(QName qname)
    throws SOAPException;


  /**
   * Gets an iterator over all of the <code>DetailEntry</code> objects
   * contained in this <code>Detail</code> object.
   *
   * @return an <code>Iterator</code> object over the <code>DetailEntry</code>
   * objects in this <code>Detail</code> object
   */
  public Iterator<DetailEntry> getDetailEntries();

}
