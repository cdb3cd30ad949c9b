/**
 * SEPA direct debit initiation (pain.008.001.02) beans written with JAXB.
 */
@XmlSchema(namespace = "urn:iso:std:iso:20022:tech:xsd:pain.008.001.02", elementFormDefault = XmlNsForm.QUALIFIED)
package ie.torletec.eft.aibsepa.directdebit.bean.pmtinf;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
