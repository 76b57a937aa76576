/*
 * Gives the XML runtime a standard marshaller and unmarshaller for the fault payload object. It
 * recognises a wrapper element, reads or writes the wrapper tags itself, and hands the inner
 * content to the payload's own unmarshal and marshal methods.
 */
package org.teldara.functionalCategory.client;

public class JiBX_bindingExceptionData_access implements org.jibx.runtime.IUnmarshaller,
    org.jibx.runtime.IMarshaller
{
    /**
     * The parser is left where it is; this only reports whether the current element has the
     * expected name and namespace.
     */
    public final boolean
        isPresent(org.jibx.runtime.IUnmarshallingContext ictx) throws org.jibx.runtime.JiBXException {
        return ictx.isAt("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence", "functionalCategory");
    }

    public final Object
        unmarshal(Object obj, org.jibx.runtime.IUnmarshallingContext ictx) throws
        org.jibx.runtime.JiBXException {
        org.jibx.runtime.impl.UnmarshallingContext ctx = (org.jibx.runtime.impl.UnmarshallingContext)ictx;
        ExceptionData clsobj = (ExceptionData)obj;
        // Reuses an instance supplied by the caller and creates one only when none is given.
        if (clsobj == null) {
            clsobj = ExceptionData.JiBX_binding_newinstance_1_0(ctx);
        }
        // The wrapper start tag is consumed here, so the payload method sees only its inner text
        // element.
        ctx
            .parsePastStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence", "functionalCategory");
        clsobj = clsobj.JiBX_binding_unmarshal_1_0(ctx);
        ctx
            .parsePastCurrentEndTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence", "functionalCategory");
        return clsobj;
    }

    /**
     * Returns true only for index 0.
     */
    public final boolean
        isExtension(int index) {
        return (index - 0) == 0;
    }

    public final void
        marshal(Object obj, org.jibx.runtime.IMarshallingContext ictx) throws org.jibx.runtime.JiBXException {
        org.jibx.runtime.impl.MarshallingContext ctx = (org.jibx.runtime.impl.MarshallingContext)ictx;
        ExceptionData objx = (ExceptionData)obj;
        // Declares only namespace index 3 with prefix ns1, then closes the start tag at once
        // because the wrapper has no attributes.
        ctx
            .startTagNamespaces(3, "functionalCategory",
            new int[]{ 3 }, new String[]{ "ns1", }).closeStartContent();
        objx.JiBX_binding_marshal_1_0(ctx);
        ctx.endTag(3, "functionalCategory");
    }

}
