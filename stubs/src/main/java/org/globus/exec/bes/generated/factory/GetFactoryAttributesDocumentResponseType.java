/*
 * Holds one attributes document, null until its setter runs.
 */
package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES GetFactoryAttributesDocument response: the factory's attributes. */
public class GetFactoryAttributesDocumentResponseType {
	private FactoryResourceAttributesDocumentType factoryResourceAttributesDocument;

	public FactoryResourceAttributesDocumentType getFactoryResourceAttributesDocument() { return factoryResourceAttributesDocument; }
	public void setFactoryResourceAttributesDocument(FactoryResourceAttributesDocumentType document) { this.factoryResourceAttributesDocument = document; }
}
