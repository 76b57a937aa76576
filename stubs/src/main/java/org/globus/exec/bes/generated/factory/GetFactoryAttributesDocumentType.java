package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES GetFactoryAttributesDocument request, which carries nothing. */
public class GetFactoryAttributesDocumentType {
}
