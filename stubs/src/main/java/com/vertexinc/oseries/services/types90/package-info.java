/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
@XmlSchema(namespace = "urn:vertexinc:o-series:tps:9:0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.vertexinc.oseries.services.types90;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
