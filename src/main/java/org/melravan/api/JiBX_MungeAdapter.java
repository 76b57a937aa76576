package org.melravan.api;

import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public abstract class JiBX_MungeAdapter
{
    /**
     * Starting buffer of 16 slots for the unmarshal methods below. They grow it when more items
     * arrive and trim it to the exact count at the end.
     */
    public static String[] JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new String[16];
    }
    
    public static String[] JiBX_binding_unmarshal_1_0(String[] inst, UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(inst);
        String item;
        // count is the index of the last stored item, so it starts at -1 and an empty run gives
        // count + 1 = 0.
        int count = -1;
        // start of unmarshalling code for collection-based item to String[]
        while (ctx.isAt("http://melravan.org/api", "key")) {
            item = ctx.parseElementText("http://melravan.org/api", "key");
            count++;
            // Grows the buffer once it is full. For example, 20 keys fill the 16 starting slots,
            // grow it once, and are then trimmed to length 20.
            if (count >= inst.length) {
                inst = (String[])Utility.growArray(inst);
            }
            inst[count] = item;
        }
        // Trims to the number actually read. For example, 3 keys give count 2 and a result of
        // length 3.
        inst = (String[])Utility.resizeArray(count + 1, inst);
        // end of unmarshalling code for collection-based item to String[]
        ctx.popObject();
        return inst;
    }
    
    /**
     * Same as the key reader above, but for the value elements that follow the keys.
     */
    public static String[] JiBX_binding_unmarshal_1_1(String[] inst, UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(inst);
        String item;
        int count = -1;
        // start of unmarshalling code for collection-based item to String[]
        while (ctx.isAt("http://melravan.org/api", "value")) {
            item = ctx.parseElementText("http://melravan.org/api", "value");
            count++;
            if (count >= inst.length) {
                inst = (String[])Utility.growArray(inst);
            }
            inst[count] = item;
        }
        inst = (String[])Utility.resizeArray(count + 1, inst);
        // end of unmarshalling code for collection-based item to String[]
        ctx.popObject();
        return inst;
    }
    
    /**
     * Appends to the supplied list and never clears it, so entries already in the list are kept
     * ahead of the parsed maps.
     */
    public static List JiBX_binding_unmarshal_1_2(List inst, UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(inst);
        // start of unmarshalling code for isolated element of type Map
        while (ctx.isAt("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "map")) {
            ctx.parsePastStartTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "map");
            Map item = Map.JiBX_binding_newinstance_1_0(ctx).JiBX_binding_unmarshal_1_0(ctx);
            ctx.parsePastCurrentEndTag("http://melravan.org/api/AccessDBWrapper/AccessDBWrapper", "map");
            inst.add(item);
        }
        // end of unmarshalling code for isolated element of type Map
        ctx.popObject();
        return inst;
    }
    
    public static void JiBX_binding_marshal_1_2(String[] inst,
            MarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = ictx
        ;
        ctx.pushObject(inst);
        String item;
        // start of marshalling code for String[] to collection-based item
        
        // namespace index 4 is http://melravan.org/api
        for (int i = 0; i < inst.length; i++) {
            item = inst[i];
            ctx = ctx.element(4,
                "key", item)
                ;
        }
        // end of marshalling code for String[] to collection-based item
        ctx.popObject();
    }
    
    /**
     * Writes every value element after all keys, so a pair is matched only by its position in the
     * two arrays.
     */
    public static void JiBX_binding_marshal_1_3(String[] inst, MarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = ictx
        ;
        ctx.pushObject(inst);
        String item;
        // start of marshalling code for String[] to collection-based item
        
        for (int i = 0; i < inst.length; i++) {
            item = inst[i];
            ctx = ctx.element(4,
                "value", item)
                ;
        }
        // end of marshalling code for String[] to collection-based item
        ctx.popObject();
    }
    
    public static void JiBX_binding_marshal_1_4(List inst, MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(inst);
        Map part;
        Iterator iter = inst.iterator();
        while (iter.hasNext()) {
            part = (Map)iter.next();
            // Index 3 is the AccessDBWrapper namespace. Each map element declares prefix ns1 for
            // index 3 and ns2 for index 4 so the nested key and value elements can use it.
            ctx.startTagNamespaces(3, "map",
                new int[]{ 3, 4 }, new String[]{ "ns1", "ns2" })
                .closeStartContent()
                ;
            part.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(3, "map");
        }
        ctx.popObject();
    }
}
