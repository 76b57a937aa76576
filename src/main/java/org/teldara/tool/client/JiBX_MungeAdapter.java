/*
 * Converts between XML and collections of tool model objects using the JiBX runtime. Each
 * unmarshal method reads a run of same-named child elements into a Set, List or byte array, and
 * each marshal method writes a collection back out as repeated elements. The body of each element
 * is handed to the item class's own binding methods: attributes first, then content. The adapters
 * here only handle the repetition and the element boundaries. Every method pushes onto the
 * context's object stack and pops once its loop finishes, and the reader and writer for one
 * element usually carry different suffix numbers (usersInfo is read by unmarshal_1_0 and written
 * by marshal_1_11).
 */
package org.teldara.tool.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.teldara.tool.model.AllowedValues;
import org.teldara.tool.model.Author;
import org.teldara.tool.model.Authority;
import org.teldara.tool.model.CompuResource;
import org.teldara.tool.model.ExtraInfo;
import org.teldara.tool.model.LocationValues;
import org.teldara.tool.model.Operation;
import org.teldara.tool.model.Parameter;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;
import org.teldara.tool.model.ToolQuality;
import org.teldara.tool.model.UsersInfo;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Holds only static helpers and is abstract, so it is never instantiated; model classes and the
 * runtime call these methods directly, passing the current context.
 */
public abstract class JiBX_MungeAdapter {
	/**
	 * Supplies the empty set that the usersInfo reader fills; the context argument is not used,
	 * and each call returns a new HashSet, so separate documents never share one set.
	 */
	public static Set JiBX_binding_newinstance_1_0(UnmarshallingContext ctx)
			throws JiBXException {
		return new HashSet();
	}

	/**
	 * Reads consecutive usersInfo elements into obj and returns that same set. The loop ends at
	 * the first element with another name or namespace, or at an end tag, and leaves the parser
	 * there for the caller. With no matching element, obj comes back unchanged. Items that are
	 * equal by equals collapse into a single entry, so two identical elements yield one member.
	 */
	public static Set JiBX_binding_unmarshal_1_0(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		// Registers the set as the object being built, so nested readers can see it on the
		// context's stack; the popObject after the loop balances this push.
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			// isAt only inspects the current start tag without consuming it, which is why the loop
			// can stop at the end of the run without losing the following element.
			if (ctx.isAt(uri, "usersInfo")) {
				ctx.parseToStartTag(uri, "usersInfo");
				// Attributes belong to the start tag, so the item must be created and its
				// attributes read before parsePastStartTag moves the parser into the element's
				// content.
				UsersInfo item = UsersInfo.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "usersInfo");
				item.JiBX_binding_unmarshal_1_0(ctx);
				// The item's own method parses the child content up to the closing tag; consuming
				// that end tag here leaves the parser on the next sibling for the following isAt
				// check.
				ctx.parsePastCurrentEndTag(uri, "usersInfo");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Gives the byte reader a starting buffer of 16 slots; the reader grows and trims it, so this
	 * length is only a capacity and not the size of the result.
	 */
	public static byte[] JiBX_binding_newinstance_1_1(UnmarshallingContext ctx)
			throws JiBXException {
		return new byte[16];
	}

	/**
	 * Reads consecutive imageByte elements into a byte array and returns an array sized exactly to
	 * the number read. The returned reference can differ from obj whenever the buffer was grown or
	 * trimmed, so callers must use the return value.
	 */
	public static byte[] JiBX_binding_unmarshal_1_1(byte[] obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		// ret1 follows the current buffer, because growArray and resizeArray return new arrays;
		// obj stays as the object pushed above.
		byte[] ret1 = obj;
		byte item;
		// val is the index of the last stored byte; it starts at -1 so the first increment targets
		// slot 0.
		int val = -1;
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "imageByte")) {
				item = ctx.parseElementByte(uri, "imageByte");
				val++;
				// Grows the buffer once val reaches its length. With the 16-slot start buffer, the
				// seventeenth element gives val 16 and 16 - 16 = 0, so the buffer is enlarged
				// before ret1[16] is written.
				if (val - ret1.length >= 0) {
					ret1 = (byte[]) Utility.growArray(ret1);
				}
				ret1[val] = item;
			} else {
				break;
			}
		}
		// Turns the last index into a count. Three bytes leave val at 2, so val becomes 3 and the
		// array is cut to length 3; no imageByte elements leave val at -1, which gives 0 and an
		// empty array.
		val++;
		ret1 = (byte[]) Utility.resizeArray(val, ret1);
		ctx.popObject();
		return ret1;
	}

	/**
	 * Uses the same element-run pattern as the usersInfo reader, here collecting allowedValue
	 * elements as AllowedValues items; the run stops at the first element of another name.
	 */
	public static Set JiBX_binding_unmarshal_1_2(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "allowedValue")) {
				ctx.parseToStartTag(uri, "allowedValue");
				AllowedValues item = AllowedValues
						.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "allowedValue");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "allowedValue");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Collects consecutive extraInfo elements as ExtraInfo items into obj and stops at the first
	 * element of another name.
	 */
	public static Set JiBX_binding_unmarshal_1_3(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "extraInfo")) {
				ctx.parseToStartTag(uri, "extraInfo");
				ExtraInfo item = ExtraInfo.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "extraInfo");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "extraInfo");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Collects consecutive parameter elements as Parameter items into obj, each read through
	 * Parameter's attribute and content methods.
	 */
	public static Set JiBX_binding_unmarshal_1_4(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "parameter")) {
				ctx.parseToStartTag(uri, "parameter");
				Parameter item = Parameter.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "parameter");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "parameter");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Collects consecutive operation elements as Operation items into obj.
	 */
	public static Set JiBX_binding_unmarshal_1_5(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "operation")) {
				ctx.parseToStartTag(uri, "operation");
				Operation item = Operation.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "operation");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "operation");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Reads locationsValue elements into LocationValues items. The element name and the class name
	 * differ, so renaming either side must keep this pairing and the matching writer
	 * JiBX_binding_marshal_1_17 in step.
	 */
	public static Set JiBX_binding_unmarshal_1_6(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "locationsValue")) {
				ctx.parseToStartTag(uri, "locationsValue");
				LocationValues item = LocationValues
						.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "locationsValue");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "locationsValue");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Reads toolLocation elements in the model namespace held in uri; JiBX_binding_unmarshal_1_22
	 * reads the same element name in the other namespace into a List instead.
	 */
	public static Set JiBX_binding_unmarshal_1_7(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "toolLocation")) {
				ctx.parseToStartTag(uri, "toolLocation");
				ToolLocation item = ToolLocation.JiBX_binding_newinstance_1_0(
						ctx).JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "toolLocation");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "toolLocation");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Collects consecutive toolQuality elements as ToolQuality items into obj.
	 */
	public static Set JiBX_binding_unmarshal_1_8(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "toolQuality")) {
				ctx.parseToStartTag(uri, "toolQuality");
				ToolQuality item = ToolQuality.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "toolQuality");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "toolQuality");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Reads workflowNode elements as Operation items through the same Operation methods as the
	 * operation reader; only the element name differs.
	 */
	public static Set JiBX_binding_unmarshal_1_9(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "workflowNode")) {
				ctx.parseToStartTag(uri, "workflowNode");
				Operation item = Operation.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "workflowNode");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(uri, "workflowNode");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Reads nestedWorkflow elements as complete Tool items.
	 */
	public static Set JiBX_binding_unmarshal_1_10(Set obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		String uri = "http://teldara.org/tool/model";
		while (true) {
			if (ctx.isAt(uri, "nestedWorkflow")) {
				ctx.parseToStartTag(uri, "nestedWorkflow");
				Tool item = Tool.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(uri, "nestedWorkflow");
				// Content goes through Tool's JiBX_binding_unmarshal rather than a numbered
				// variant, the same call the top-level tool list uses, so a nested tool is read
				// with the full Tool mapping.
				item.JiBX_binding_unmarshal(ctx);
				ctx.parsePastCurrentEndTag(uri, "nestedWorkflow");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Fills a List with tool elements from the second namespace string. Unlike the Set readers,
	 * List.add appends, so document order is kept and equal items are all retained.
	 */
	public static List JiBX_binding_unmarshal_1_11(List obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		while (true) {
			if (ctx.isAt(
					"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
					"tool")) {
				ctx.parseToStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"tool");
				Tool item = Tool.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"tool");
				item.JiBX_binding_unmarshal(ctx);
				ctx.parsePastCurrentEndTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"tool");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Writes each UsersInfo in obj as a usersInfo element and pairs with
	 * JiBX_binding_unmarshal_1_0. An empty set writes nothing, and the element order follows the
	 * set's iterator. A member of another type fails at the cast, and a null member fails when its
	 * attribute method is called.
	 */
	public static void JiBX_binding_marshal_1_11(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			UsersInfo item = (UsersInfo) iter.next();
			// Opens the start tag in namespace index 4 and declares the ns2 prefix on every
			// element written.
			ctx.startTagNamespaces(4, "usersInfo", new int[] { 4 }, new String[] { "ns2" });
			// Attributes must be written before closeStartContent ends the start tag; after that
			// call only content can follow.
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "usersInfo");
		}
		ctx.popObject();
	}

	/**
	 * Writes each byte of obj as its own imageByte element, in array order, and pairs with
	 * JiBX_binding_unmarshal_1_1; an empty array writes nothing.
	 */
	public static void JiBX_binding_marshal_1_12(byte[] obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		// element returns a context to continue from, so tmpctx carries the latest one while ctx
		// is kept for the final popObject.
		MarshallingContext tmpctx = ctx;
		int val = -1;
		while (true) {
			val++;
			// The index runs from 0 to length - 1: for a 2-byte array, val takes 0 and 1, and the
			// loop exits when val becomes 2.
			if (val - obj.length >= 0) {
				break;
			}
			byte item = obj[val];
			// serializeByte turns the byte into the text that becomes the element's content.
			tmpctx = tmpctx.element(4, "imageByte", Utility.serializeByte(item));
		}
		ctx.popObject();
	}

	/**
	 * Writes AllowedValues items as allowedValue elements and pairs with
	 * JiBX_binding_unmarshal_1_2.
	 */
	public static void JiBX_binding_marshal_1_13(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			AllowedValues item = (AllowedValues) iter.next();
			ctx.startTagNamespaces(4, "allowedValue", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "allowedValue");
		}
		ctx.popObject();
	}

	/**
	 * Writes ExtraInfo items as extraInfo elements and pairs with JiBX_binding_unmarshal_1_3.
	 */
	public static void JiBX_binding_marshal_1_14(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			ExtraInfo item = (ExtraInfo) iter.next();
			ctx.startTagNamespaces(4, "extraInfo", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "extraInfo");
		}
		ctx.popObject();
	}

	/**
	 * Writes Parameter items as parameter elements and pairs with JiBX_binding_unmarshal_1_4.
	 */
	public static void JiBX_binding_marshal_1_15(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Parameter item = (Parameter) iter.next();
			ctx.startTagNamespaces(4, "parameter", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "parameter");
		}
		ctx.popObject();
	}

	/**
	 * Writes Operation items as operation elements and pairs with JiBX_binding_unmarshal_1_5.
	 */
	public static void JiBX_binding_marshal_1_16(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Operation item = (Operation) iter.next();
			ctx.startTagNamespaces(4, "operation", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "operation");
		}
		ctx.popObject();
	}

	/**
	 * Writes LocationValues items as locationsValue elements and pairs with
	 * JiBX_binding_unmarshal_1_6.
	 */
	public static void JiBX_binding_marshal_1_17(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			LocationValues item = (LocationValues) iter.next();
			ctx.startTagNamespaces(4, "locationsValue", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "locationsValue");
		}
		ctx.popObject();
	}

	/**
	 * Writes ToolLocation items as toolLocation elements in namespace index 4 and pairs with
	 * JiBX_binding_unmarshal_1_7.
	 */
	public static void JiBX_binding_marshal_1_18(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			ToolLocation item = (ToolLocation) iter.next();
			ctx.startTagNamespaces(4, "toolLocation", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "toolLocation");
		}
		ctx.popObject();
	}

	/**
	 * Writes ToolQuality items as toolQuality elements and pairs with JiBX_binding_unmarshal_1_8.
	 */
	public static void JiBX_binding_marshal_1_19(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			ToolQuality item = (ToolQuality) iter.next();
			ctx.startTagNamespaces(4, "toolQuality", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "toolQuality");
		}
		ctx.popObject();
	}

	/**
	 * Writes Operation items under the workflowNode name and pairs with
	 * JiBX_binding_unmarshal_1_9.
	 */
	public static void JiBX_binding_marshal_1_20(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Operation item = (Operation) iter.next();
			ctx.startTagNamespaces(4, "workflowNode", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(4, "workflowNode");
		}
		ctx.popObject();
	}

	/**
	 * Writes Tool items as nestedWorkflow elements and pairs with JiBX_binding_unmarshal_1_10.
	 */
	public static void JiBX_binding_marshal_1_21(Set obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Tool item = (Tool) iter.next();
			ctx.startTagNamespaces(4, "nestedWorkflow", new int[] { 4 }, new String[] { "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			// Uses Tool's unnumbered JiBX_binding_marshal, the same call the top-level tool writer
			// makes, so a nested tool is written with its whole mapping.
			item.JiBX_binding_marshal(ctx);
			ctx.endTag(4, "nestedWorkflow");
		}
		ctx.popObject();
	}

	/**
	 * Writes the list as tool elements in list order and pairs with JiBX_binding_unmarshal_1_11.
	 */
	public static void JiBX_binding_marshal_1_22(List obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Tool item = (Tool) iter.next();
			// These elements use namespace index 3 and declare both ns1 and ns2 on each start tag,
			// whereas the Set writers declare only ns2.
			ctx.startTagNamespaces(3, "tool", new int[] { 3, 4 }, new String[] { "ns1", "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal(ctx);
			ctx.endTag(3, "tool");
		}
		ctx.popObject();
	}

	/**
	 * Reads toolLocation elements from the second namespace string into a List and pairs with
	 * JiBX_binding_marshal_1_23. JiBX_binding_unmarshal_1_7 reads the same element name from the
	 * model namespace, so the two readers are not interchangeable.
	 */
	public static List JiBX_binding_unmarshal_1_22(List obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		while (true) {
			if (ctx.isAt(
					"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
					"toolLocation")) {
				ctx.parseToStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"toolLocation");
				ToolLocation item = ToolLocation
						.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"toolLocation");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"toolLocation");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Writes ToolLocation items as toolLocation elements in namespace index 3, in list order,
	 * declaring both ns1 and ns2.
	 */
	public static void JiBX_binding_marshal_1_23(List obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			ToolLocation item = (ToolLocation) iter.next();
			ctx.startTagNamespaces(3, "toolLocation", new int[] { 3, 4 }, new String[] { "ns1", "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(3, "toolLocation");
		}
		ctx.popObject();
	}

	/**
	 * Reads consecutive compuResource elements as CompuResource items into the List, in document
	 * order, and pairs with JiBX_binding_marshal_1_24.
	 */
	public static List JiBX_binding_unmarshal_1_23(List obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		while (true) {
			if (ctx.isAt(
					"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
					"compuResource")) {
				ctx.parseToStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"compuResource");
				CompuResource item = CompuResource
						.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"compuResource");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"compuResource");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Writes CompuResource items as compuResource elements in namespace index 3, in list order.
	 */
	public static void JiBX_binding_marshal_1_24(List obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			CompuResource item = (CompuResource) iter.next();
			ctx.startTagNamespaces(3, "compuResource", new int[] { 3, 4 }, new String[] { "ns1", "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(3, "compuResource");
		}
		ctx.popObject();
	}

	/**
	 * Reads consecutive author elements as Author items into the List and pairs with
	 * JiBX_binding_marshal_1_25.
	 */
	public static List JiBX_binding_unmarshal_1_24(List obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		while (true) {
			if (ctx.isAt(
					"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
					"author")) {
				ctx.parseToStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"author");
				Author item = Author.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"author");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"author");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Writes Author items as author elements in namespace index 3, in list order.
	 */
	public static void JiBX_binding_marshal_1_25(List obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Author item = (Author) iter.next();
			ctx.startTagNamespaces(3, "author", new int[] { 3, 4 }, new String[] { "ns1", "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(3, "author");
		}
		ctx.popObject();
	}

	/**
	 * Reads consecutive authority elements as Authority items into the List and pairs with
	 * JiBX_binding_marshal_1_26.
	 */
	public static List JiBX_binding_unmarshal_1_25(List obj,
			UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(obj);
		while (true) {
			if (ctx.isAt(
					"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
					"authority")) {
				ctx.parseToStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"authority");
				Authority item = Authority
						.JiBX_binding_newinstance_1_0(ctx)
						.JiBX_binding_unmarshalAttr_1_0(ctx);
				ctx.parsePastStartTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"authority");
				item.JiBX_binding_unmarshal_1_0(ctx);
				ctx.parsePastCurrentEndTag(
						"http://teldara.org/tool/client/ToolPersistence/ToolPersistence",
						"authority");
				obj.add(item);
			} else {
				break;
			}
		}
		ctx.popObject();
		return obj;
	}

	/**
	 * Writes Authority items as authority elements in namespace index 3, in list order; an empty
	 * list writes nothing.
	 */
	public static void JiBX_binding_marshal_1_26(List obj, MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(obj);
		java.util.Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			Authority item = (Authority) iter.next();
			ctx.startTagNamespaces(3, "authority", new int[] { 3, 4 }, new String[] { "ns1", "ns2" });
			item.JiBX_binding_marshalAttr_1_0(ctx);
			ctx.closeStartContent();
			item.JiBX_binding_marshal_1_0(ctx);
			ctx.endTag(3, "authority");
		}
		ctx.popObject();
	}
}
