/*
 * Models one parameter of an operation and binds it to XML with the JiBX runtime. Its fields are
 * ids, a name, type information, a uri, an input flag and two sets, allowed values and extra info.
 * The attribute methods carry id, isInput and paramIndex on the start tag. The element methods
 * carry five optional text elements in a fixed order, then the two sets, each handled by
 * JiBX_MungeAdapter. Reading and writing visit the parts in the same order, so the unmarshaller
 * can read what the marshaller writes. operationId is not mapped and stays unset after
 * unmarshalling.
 */
package org.teldara.tool.model;

import java.util.HashSet;
import java.util.Set;

import org.teldara.tool.client.JiBX_MungeAdapter;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Parameter 
{
    public Set<ExtraInfo> getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(Set<ExtraInfo> extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getId() {
        return id;
    }

    
    /**
     * Private, so callers cannot change the id; it comes from the id attribute, which the
     * unmarshal method writes to the field directly.
     */
    private void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArgumentType() {
        return argumentType;
    }

    public void setArgumentType(String argumentType) {
        this.argumentType = argumentType;
    }

    public Set<AllowedValues> getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(Set<AllowedValues> allowedValues) {
        this.allowedValues = allowedValues;
    }

    public long getParamIndex() {
        return paramIndex;
    }

    public void setParamIndex(long paramIndex) {
        this.paramIndex = paramIndex;
    }


    public String getDataTypeUri() {
		return dataTypeUri;
	}

	public void setDataTypeUri(String dataUri) {
		this.dataTypeUri = dataUri;
	}

    public Operation getOperationId() {
        return operationId;
    }

    public void setOperationId(Operation operationId) {
        this.operationId = operationId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getIsInput() {
        return isInput;
    }

    public void setIsInput(int isInput) {
        this.isInput = isInput;
    }

    long id;
    String name;
    String description;
    String argumentType;
    /**
     * Both sets start empty, so unmarshalling normally fills these instances rather than new ones.
     */
    Set<AllowedValues> allowedValues = new HashSet<AllowedValues>();
    Set<ExtraInfo> extraInfo = new HashSet<ExtraInfo>();
    long paramIndex;
    String dataTypeUri;
    Operation operationId;
    String uri;
    int isInput;

    /** Constructors */
    public static Parameter JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException{
        return new Parameter();
    }

        //  Unmarshalling methods
    
    /**
     * Unmarshal attribute data.
     * 
     * @param ctx unmarshalling context
     * @throws JiBXException 
     */
    public final Parameter JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
    	// Three attributes are read with no default: id and paramIndex as long, isInput as int.
    	// For example id="9" isInput="1" paramIndex="0" gives 9, 1 and 0.
    	this.id = ctx.attributeLong(null, "id");
		this.isInput =  ctx.attributeInt(null, "isInput");
		this.paramIndex = ctx.attributeLong(null, "paramIndex");
		ctx.popObject();
		return this;

    }
    

    /**
     * Unmarshal element data.
     * 
     * @param ctx unmarshalling context
     * @throws JiBXException 
     */
    public final Parameter JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// Null is the default for each text element, so a missing element leaves its field null.
		// The elements are read as name, description, argumentType, dataTypeUri, uri, and the
		// marshal method writes them in that order.
		String name = ctx.parseElementText("http://teldara.org/tool/model", "name", null);
		if (name == null) {
			name = null;
		}
		this.name = name;

		String description = ctx.parseElementText("http://teldara.org/tool/model", "description", null);
		if (description == null) {
			description = null;
		}
		this.description = description;


		String argumentType = ctx.parseElementText("http://teldara.org/tool/model", "argumentType", null);
		if (argumentType == null) {
			argumentType = null;
		}
		
		this.argumentType = argumentType;
		String uriDataType = ctx.parseElementText("http://teldara.org/tool/model", "dataTypeUri", null);
		if (uriDataType == null) {
			uriDataType = null;
		}
		
		this.dataTypeUri = uriDataType;
		String uri = ctx.parseElementText("http://teldara.org/tool/model", "uri", null);
		if (uri == null) {
			uri = null;
		}
		this.uri = uri;

		// allowedValues is read before extraInfo, as in the marshal method. For each set, the
		// adapter makes a fresh one only when the field is null, and the adapter's returned set
		// replaces the field.
		Set<AllowedValues> a = this.allowedValues;
		if(a == null) {
			a = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx);
		}
		this.allowedValues = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_2(a, ctx);
		Set<ExtraInfo> extras = this.extraInfo;
		if(extras == null) {
			extras = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx);
		}
		this.extraInfo = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_3(extras, ctx);

		ctx.popObject();
		return this;
    }
    
    
    //  Marshalling methods
    
    /**
     * Marshal attribute data.
     * 
     * @param ictx 
     * @throws JiBXException 
     */
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ictx)
        throws JiBXException {
		ictx.pushObject(this);
		MarshallingContext mCtx = ictx.attribute(0, "id", Utility.serializeLong(id));
		// Attributes are written as id, isInput, paramIndex and turned to decimal text; for
		// example isInput 1 becomes "1".
		mCtx = mCtx.attribute(0, "isInput", Utility.serializeInt(isInput));
		mCtx.attribute(0, "paramIndex", Utility.serializeLong(paramIndex));
		ictx.popObject();
    }
    
    /**
    * Marshal element data.
    * 
    * @param ictx 
    * @throws JiBXException 
    */
    public final void JiBX_binding_marshal_1_0(MarshallingContext ictx)
        throws JiBXException {
	
		ictx.pushObject(this);
		MarshallingContext mCtx = ictx;
	    // Each null string field is left out, and the unmarshaller maps the missing element back
	    // to null.
	    if (this.name != null) {
	       mCtx = mCtx.element(4, "name", this.name);
	    }
	    if (this.description != null) {
	       mCtx = mCtx.element(4, "description", this.description);
	    }
	    if (this.argumentType != null) {
	       mCtx = mCtx.element(4, "argumentType", this.argumentType);
	    }
		 if (this.dataTypeUri != null) {
	       mCtx = mCtx.element(4, "dataTypeUri", this.dataTypeUri);
	    }
	    if (this.uri != null) {
	       mCtx = mCtx.element(4, "uri", this.uri);
	    }

		// The sets are written after the text elements, allowedValues first, matching the
		// unmarshal order.
		JiBX_MungeAdapter.JiBX_binding_marshal_1_13(this.allowedValues, ictx);
		JiBX_MungeAdapter.JiBX_binding_marshal_1_14(this.extraInfo, ictx);
		ictx.popObject();
    }
    
    public static final String JiBX_bindingList =
	"|org.teldara.tool.client.JiBX_bindingFactory|";
}
