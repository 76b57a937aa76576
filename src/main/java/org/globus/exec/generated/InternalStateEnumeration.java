/*
 * Defines a fixed set of named job states as string-backed singletons that Axis can send and read
 * as XML enumeration values. Each instance is created once during class initialization and
 * registers itself in a static map keyed by its string. fromValue and fromString look values up in
 * that map, and readResolve uses the same lookup so that Java deserialization returns the
 * registered instance. Because of that, equality is by identity and the hash comes from the
 * string.
 */
package org.globus.exec.generated;

public class InternalStateEnumeration implements java.io.Serializable {
    private String _value_;
    /**
     * Maps each state string to its single instance. It must be declared before the instance
     * constants, because static initializers run in textual order and the constructor writes to
     * this map; declared after them, it would still be null when the constructors run.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected InternalStateEnumeration(String value) {
        // Protected, so only this class, its package or subclasses can add values. Each new
        // instance is registered as soon as it is built. A second instance with an existing string
        // replaces the earlier map entry, and lookups would then return the newer one.
        _value_ = value;
        _table_.put(_value_,this);
    }

    /**
     * String forms of the states; they are what the instances carry, what fromValue accepts and
     * what toString returns.
     */
    public static final String _None = "None";
    public static final String _Restart = "Restart";
    public static final String _Start = "Start";
    public static final String _StageIn = "StageIn";
    public static final String _StageInResponse = "StageInResponse";
    public static final String _PreSubmit = "PreSubmit";
    public static final String _PreSubmitResponse = "PreSubmitResponse";
    public static final String _Submit = "Submit";
    public static final String _SubmitResponse = "SubmitResponse";
    public static final String _WaitingForStateChanges = "WaitingForStateChanges";
    public static final String _PostSubmit = "PostSubmit";
    public static final String _PostSubmitResponse = "PostSubmitResponse";
    public static final String _PostProcess = "PostProcess";
    public static final String _PostProcessResponse = "PostProcessResponse";
    public static final String _StageOut = "StageOut";
    public static final String _StageOutResponse = "StageOutResponse";
    public static final String _UserCancel = "UserCancel";
    public static final String _UserCancelResponse = "UserCancelResponse";
    public static final String _SystemCancel = "SystemCancel";
    public static final String _CleanUp = "CleanUp";
    public static final String _FileCleanUp = "FileCleanUp";
    public static final String _FileCleanUpResponse = "FileCleanUpResponse";
    public static final String _CacheCleanUp = "CacheCleanUp";
    public static final String _CacheCleanUpResponse = "CacheCleanUpResponse";
    public static final String _Suspend = "Suspend";
    public static final String _Resume = "Resume";
    public static final String _Done = "Done";
    public static final String _FailureFileCleanUp = "FailureFileCleanUp";
    public static final String _FailureFileCleanUpResponse = "FailureFileCleanUpResponse";
    public static final String _FailureCacheCleanUp = "FailureCacheCleanUp";
    public static final String _FailureCacheCleanUpResponse = "FailureCacheCleanUpResponse";
    public static final String _Failed = "Failed";
    public static final String _UnsubmittedHold = "UnsubmittedHold";
    public static final String _StageInHold = "StageInHold";
    public static final String _PendingHold = "PendingHold";
    public static final String _ActiveHold = "ActiveHold";
    public static final String _SuspendedHold = "SuspendedHold";
    public static final String _StageOutHold = "StageOutHold";
    public static final String _CleanUpHold = "CleanUpHold";
    public static final String _DoneHold = "DoneHold";
    public static final String _FailedHold = "FailedHold";
    /**
     * Each instance is created exactly once here, at class initialization, which fills the lookup
     * map before any caller can use fromValue.
     */
    public static final InternalStateEnumeration None = new InternalStateEnumeration(_None);
    public static final InternalStateEnumeration Restart = new InternalStateEnumeration(_Restart);
    public static final InternalStateEnumeration Start = new InternalStateEnumeration(_Start);
    public static final InternalStateEnumeration StageIn = new InternalStateEnumeration(_StageIn);
    public static final InternalStateEnumeration StageInResponse = new InternalStateEnumeration(_StageInResponse);
    public static final InternalStateEnumeration PreSubmit = new InternalStateEnumeration(_PreSubmit);
    public static final InternalStateEnumeration PreSubmitResponse = new InternalStateEnumeration(_PreSubmitResponse);
    public static final InternalStateEnumeration Submit = new InternalStateEnumeration(_Submit);
    public static final InternalStateEnumeration SubmitResponse = new InternalStateEnumeration(_SubmitResponse);
    public static final InternalStateEnumeration WaitingForStateChanges = new InternalStateEnumeration(_WaitingForStateChanges);
    public static final InternalStateEnumeration PostSubmit = new InternalStateEnumeration(_PostSubmit);
    public static final InternalStateEnumeration PostSubmitResponse = new InternalStateEnumeration(_PostSubmitResponse);
    public static final InternalStateEnumeration PostProcess = new InternalStateEnumeration(_PostProcess);
    public static final InternalStateEnumeration PostProcessResponse = new InternalStateEnumeration(_PostProcessResponse);
    public static final InternalStateEnumeration StageOut = new InternalStateEnumeration(_StageOut);
    public static final InternalStateEnumeration StageOutResponse = new InternalStateEnumeration(_StageOutResponse);
    public static final InternalStateEnumeration UserCancel = new InternalStateEnumeration(_UserCancel);
    public static final InternalStateEnumeration UserCancelResponse = new InternalStateEnumeration(_UserCancelResponse);
    public static final InternalStateEnumeration SystemCancel = new InternalStateEnumeration(_SystemCancel);
    public static final InternalStateEnumeration CleanUp = new InternalStateEnumeration(_CleanUp);
    public static final InternalStateEnumeration FileCleanUp = new InternalStateEnumeration(_FileCleanUp);
    public static final InternalStateEnumeration FileCleanUpResponse = new InternalStateEnumeration(_FileCleanUpResponse);
    public static final InternalStateEnumeration CacheCleanUp = new InternalStateEnumeration(_CacheCleanUp);
    public static final InternalStateEnumeration CacheCleanUpResponse = new InternalStateEnumeration(_CacheCleanUpResponse);
    public static final InternalStateEnumeration Suspend = new InternalStateEnumeration(_Suspend);
    public static final InternalStateEnumeration Resume = new InternalStateEnumeration(_Resume);
    public static final InternalStateEnumeration Done = new InternalStateEnumeration(_Done);
    public static final InternalStateEnumeration FailureFileCleanUp = new InternalStateEnumeration(_FailureFileCleanUp);
    public static final InternalStateEnumeration FailureFileCleanUpResponse = new InternalStateEnumeration(_FailureFileCleanUpResponse);
    public static final InternalStateEnumeration FailureCacheCleanUp = new InternalStateEnumeration(_FailureCacheCleanUp);
    public static final InternalStateEnumeration FailureCacheCleanUpResponse = new InternalStateEnumeration(_FailureCacheCleanUpResponse);
    public static final InternalStateEnumeration Failed = new InternalStateEnumeration(_Failed);
    public static final InternalStateEnumeration UnsubmittedHold = new InternalStateEnumeration(_UnsubmittedHold);
    public static final InternalStateEnumeration StageInHold = new InternalStateEnumeration(_StageInHold);
    public static final InternalStateEnumeration PendingHold = new InternalStateEnumeration(_PendingHold);
    public static final InternalStateEnumeration ActiveHold = new InternalStateEnumeration(_ActiveHold);
    public static final InternalStateEnumeration SuspendedHold = new InternalStateEnumeration(_SuspendedHold);
    public static final InternalStateEnumeration StageOutHold = new InternalStateEnumeration(_StageOutHold);
    public static final InternalStateEnumeration CleanUpHold = new InternalStateEnumeration(_CleanUpHold);
    public static final InternalStateEnumeration DoneHold = new InternalStateEnumeration(_DoneHold);
    public static final InternalStateEnumeration FailedHold = new InternalStateEnumeration(_FailedHold);
    public String getValue() { return _value_;}
    public static InternalStateEnumeration fromValue(String value)
          throws IllegalArgumentException {
        // The lookup is an exact, case-sensitive match: fromValue("StageIn") returns StageIn,
        // while "stagein" finds nothing.
        InternalStateEnumeration enumeration = (InternalStateEnumeration)
            _table_.get(value);
        // Any unknown string, including null unless null was registered, ends in an
        // IllegalArgumentException with no message.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static InternalStateEnumeration fromString(String value)
          throws IllegalArgumentException {
        // Same lookup as fromValue under a second name, so both entry points accept and reject
        // exactly the same strings.
        return fromValue(value);
    }
    /**
     * Identity comparison is enough because each state string maps to one registered instance, and
     * readResolve keeps deserialized copies from adding more.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Derived from the state string, so equal (identical) instances always produce the same hash.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Replaces an object rebuilt by Java serialization with the registered instance for its
     * string, which keeps identity equality working. An unknown string makes fromValue throw
     * IllegalArgumentException, which is not an ObjectStreamException.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Ignores mechType and builds a new Axis enum serializer for the given Java and XML types
        // on each call.
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Ignores mechType; turning XML text back into an instance depends on the public lookup
        // methods above.
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InternalStateEnumeration.class);

    static {
        // Names the XML type this class maps to; no field descriptions are added, since the value
        // is carried as a single string.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/exec", "InternalStateEnumeration"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
