/*
 * Reads and writes repeated XML elements as lists of the three model types: categories,
 * tool-category links and graph edges. There is one unmarshal and marshal pair per type, and each
 * pair works the same way on its own element name. Unmarshalling appends one object to the list
 * for each matching element, in document order, until the parser reaches a different element.
 * Marshalling walks the list and writes one element per item, attributes first and then content.
 * The same namespace is used for reading and writing.
 */
package org.teldara.functionalCategory.client;

import java.util.Iterator;

import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;

/**
 * JiBX inclusion wrappers
 */
public abstract class JiBX_MungeAdapter
{
    /**
     * Appends to the list passed in and returns that same list, so existing entries stay and an
     * input with no matching elements leaves the list as it was.
     */
    public static java.util.List
        JiBX_binding_unmarshal_1_0(java.util.List col, org.jibx.runtime.impl.UnmarshallingContext ctx) throws org.jibx.runtime.JiBXException {
        // Registers the list with the context for the duration of the loop; popObject at the end
        // must pair with this push.
        ctx.pushTrackedObject(col);
        // The loop stops at the first element with a different name or namespace, which makes the
        // sequence greedy and contiguous.
        while (ctx
            .isAt("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
            "functionalCategory")) {
            ctx
                .parseToStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "functionalCategory");
            // Attributes are read while the parser is still at the start tag, which is why this
            // happens before parsePastStartTag.
            FunctionalCategory val = FunctionalCategory.JiBX_binding_newinstance_1_0(ctx)
                .JiBX_binding_unmarshalAttr_1_0(ctx);
            ctx
                .parsePastStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "functionalCategory");
            // Child content is read only after the start tag has been consumed, and the end tag is
            // consumed afterwards so the next loop check sees the following sibling.
            val.JiBX_binding_unmarshal_1_0(ctx);
            ctx
                .parsePastCurrentEndTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "functionalCategory");
            // Added only after the whole element has been parsed; if parsing throws, the list
            // keeps only the items read before the failure.
            col.add(val);
        }
        ctx.popObject();
        return col;
    }

    /**
     * Writes items in the list's iteration order, and an empty list writes nothing.
     */
    public static void
        JiBX_binding_marshal_1_0(java.util.List col, org.jibx.runtime.impl.MarshallingContext ctx) throws org.jibx.runtime.JiBXException {
        ctx.pushObject(col);
        // A raw iterator is used, so the element type is checked only by the cast below.
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            // The list must hold only FunctionalCategory objects; any other type fails here with a
            // ClassCastException.
            FunctionalCategory val = (FunctionalCategory)iter.next();
            // Each element declares namespace indices 3 and 4 with prefixes ns1 and ns2, so every
            // item carries its own declarations.
            ctx
                .startTagNamespaces(3, "functionalCategory",
                new int[]{ 3, 4 }, new String[]{ "ns1", "ns2", });
            // Attributes have to be written before closeStartContent, which ends the start tag;
            // after that only child content can follow.
            val.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            val.JiBX_binding_marshal_1_0(ctx);
            // The element is closed with the same index and name it was opened with.
            ctx.endTag(3, "functionalCategory");
        }
        ctx.popObject();
    }
    
     /**
      * Same procedure as the category reader, but for link elements; it has the same
      * append-in-place and stop-at-first-mismatch behaviour.
      */
     public static java.util.List
        JiBX_binding_unmarshal_1_1(java.util.List col, org.jibx.runtime.impl.UnmarshallingContext ctx) throws org.jibx.runtime.JiBXException {
        ctx.pushTrackedObject(col);
        while (ctx
            .isAt("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
            "toolFunctionalCategory")) {
            ctx
                .parseToStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "toolFunctionalCategory");
            ToolFunctionalCategory val = ToolFunctionalCategory.JiBX_binding_newinstance_1_0(ctx)
                .JiBX_binding_unmarshalAttr_1_0(ctx);
            ctx
                .parsePastStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "toolFunctionalCategory");
            val.JiBX_binding_unmarshal_1_0(ctx);
            ctx
                .parsePastCurrentEndTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "toolFunctionalCategory");
            col.add(val);
        }
        ctx.popObject();
        return col;
    }

    /**
     * Link writer; the list must hold only ToolFunctionalCategory objects, and the namespace
     * declarations are the same as for categories.
     */
    public static void
        JiBX_binding_marshal_1_1(java.util.List col, org.jibx.runtime.impl.MarshallingContext ctx) throws org.jibx.runtime.JiBXException {
        ctx.pushObject(col);
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            ToolFunctionalCategory val = (ToolFunctionalCategory)iter.next();
            ctx
                .startTagNamespaces(3, "toolFunctionalCategory",
                new int[]{ 3, 4 }, new String[]{ "ns1", "ns2", });
            val.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            val.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(3, "toolFunctionalCategory");
        }
        ctx.popObject();
    }

    /**
     * Edge reader; each edge is parsed with attributes first, then content, then the end tag, and
     * added to the caller's list.
     */
    public static java.util.List
        JiBX_binding_unmarshal_1_2(java.util.List col, org.jibx.runtime.impl.UnmarshallingContext ctx) throws org.jibx.runtime.JiBXException {
        ctx.pushTrackedObject(col);
        while (ctx
            .isAt("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
            "functionalCategoryGraph")) {
            ctx
                .parseToStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "functionalCategoryGraph");
            FunctionalCategoryGraph val = FunctionalCategoryGraph.JiBX_binding_newinstance_1_0(ctx)
                .JiBX_binding_unmarshalAttr_1_0(ctx);
            ctx
                .parsePastStartTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "functionalCategoryGraph");
            val.JiBX_binding_unmarshal_1_0(ctx);
            ctx
                .parsePastCurrentEndTag("http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
                "functionalCategoryGraph");
            col.add(val);
        }
        ctx.popObject();
        return col;
    }

    /**
     * Edge writer; items are written in list order with the same two namespace declarations on
     * each element.
     */
    public static void
        JiBX_binding_marshal_1_2(java.util.List col, org.jibx.runtime.impl.MarshallingContext ctx) throws org.jibx.runtime.JiBXException {
        ctx.pushObject(col);
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            FunctionalCategoryGraph val = (FunctionalCategoryGraph)iter.next();
            ctx
                .startTagNamespaces(3, "functionalCategoryGraph",
                new int[]{ 3, 4 }, new String[]{ "ns1", "ns2", });
            val.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            val.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(3, "functionalCategoryGraph");
        }
        // Pops the list pushed at the start, keeping the context stack balanced for the next
        // binding.
        ctx.popObject();
    }

}
