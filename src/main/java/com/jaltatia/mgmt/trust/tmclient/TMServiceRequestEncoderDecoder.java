package com.jaltatia.mgmt.trust.tmclient;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * This class encodes the objects of a Trust Management Service request or answer as XML text, and decodes them back
 * in the same order.
 */
public class TMServiceRequestEncoderDecoder {

  /** This property holds the objects encoded, or still to be decoded, in order. */
  private final List<Object> objects;

  /**
   * This method creates an empty encoder.
   */
  public TMServiceRequestEncoderDecoder() {
    this.objects = new ArrayList<Object>();
  } // TMServiceRequestEncoderDecoder()

  /**
   * This method creates a decoder for the objects of an XML text.
   *
   * @param xml This parameter holds the XML text made by <em>toXML</em>.
   */
  @SuppressWarnings("unchecked")
  public TMServiceRequestEncoderDecoder(String xml) {
    // Read back the list of objects that the XML text holds.
    try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
      this.objects = (List<Object>) decoder.readObject();
    } // try
  } // TMServiceRequestEncoderDecoder(String)

  /**
   * This method appends an object to those encoded.
   *
   * @param object This parameter holds the object to append.
   */
  public void encodeObject(Object object) {
    this.objects.add(object);
  } // encodeObject(Object)

  /**
   * This method decodes the next object.
   *
   * @return This method returns the next object, in the order they were encoded.
   */
  public Object decodeObject() {
    return this.objects.remove(0);
  } // decodeObject()

  /**
   * This method encodes the objects as XML text.
   *
   * @return This method returns the XML text.
   */
  public String toXML() {
    // Write the list of objects as one XML document.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0)) {
      encoder.writeObject(this.objects);
    } // try
    return out.toString(StandardCharsets.UTF_8);
  } // toXML()
} // class TMServiceRequestEncoderDecoder
