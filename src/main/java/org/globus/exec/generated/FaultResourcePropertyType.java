/*
 * Holds up to eleven optional fault elements as one serializable bean and gives Axis the metadata
 * to turn it into XML and back. Each element sits in its own field and is read and written through
 * a getter and setter pair. The all-fields constructor fills every field at once, while the
 * no-argument constructor leaves them all null for a deserializer to fill. equals and hashCode
 * walk the same fields, each with an instance flag that stops a nested call on the same object
 * from recursing. A static block builds one shared TypeDesc, and the serializer and deserializer
 * factories hand it to Axis bean codecs.
 */
package org.globus.exec.generated;

public class FaultResourcePropertyType  implements java.io.Serializable {
    /**
     * Each fault field may be null independently; nothing in the class requires that exactly one,
     * or at least one, is set.
     */
    private org.globus.exec.generated.FaultType fault;

    private org.globus.exec.generated.CredentialSerializationFaultType credentialSerializationFault;

    private org.globus.exec.generated.InsufficientCredentialsFaultType insufficientCredentialsFault;

    private org.globus.exec.generated.InternalFaultType internalFault;

    private org.globus.exec.generated.InvalidCredentialsFaultType invalidCredentialsFault;

    private org.globus.exec.generated.ServiceLevelAgreementFaultType serviceLevelAgreementFault;

    private org.globus.exec.generated.ExecutionFailedFaultType executionFailedFault;

    private org.globus.exec.generated.FilePermissionsFaultType filePermissionsFault;

    private org.globus.exec.generated.InvalidPathFaultType invalidPathFault;

    private org.globus.exec.generated.StagingFaultType stagingFault;

    private org.globus.exec.generated.UnsupportedFeatureFaultType unsupportedFeatureFault;

    /**
     * Leaves every field null; a bean deserializer can create the object this way and then fill
     * fields one by one through the setters.
     */
    public FaultResourcePropertyType() {
    }

    public FaultResourcePropertyType(
           org.globus.exec.generated.FaultType fault,
           org.globus.exec.generated.CredentialSerializationFaultType credentialSerializationFault,
           org.globus.exec.generated.InsufficientCredentialsFaultType insufficientCredentialsFault,
           org.globus.exec.generated.InternalFaultType internalFault,
           org.globus.exec.generated.InvalidCredentialsFaultType invalidCredentialsFault,
           org.globus.exec.generated.ServiceLevelAgreementFaultType serviceLevelAgreementFault,
           org.globus.exec.generated.ExecutionFailedFaultType executionFailedFault,
           org.globus.exec.generated.FilePermissionsFaultType filePermissionsFault,
           org.globus.exec.generated.InvalidPathFaultType invalidPathFault,
           org.globus.exec.generated.StagingFaultType stagingFault,
           org.globus.exec.generated.UnsupportedFeatureFaultType unsupportedFeatureFault) {
           // Stores each argument as passed, with no null checks or copies, so the caller keeps a
           // shared reference to each fault object. The parameter order must match the field order
           // exactly, because several parameters have distinct types but are easy to misplace when
           // calling.
           this.fault = fault;
           this.credentialSerializationFault = credentialSerializationFault;
           this.insufficientCredentialsFault = insufficientCredentialsFault;
           this.internalFault = internalFault;
           this.invalidCredentialsFault = invalidCredentialsFault;
           this.serviceLevelAgreementFault = serviceLevelAgreementFault;
           this.executionFailedFault = executionFailedFault;
           this.filePermissionsFault = filePermissionsFault;
           this.invalidPathFault = invalidPathFault;
           this.stagingFault = stagingFault;
           this.unsupportedFeatureFault = unsupportedFeatureFault;
    }


    /**
     * Gets the fault value for this FaultResourcePropertyType.
     * 
     * @return fault
     */
    public org.globus.exec.generated.FaultType getFault() {
        return fault;
    }


    /**
     * Sets the fault value for this FaultResourcePropertyType.
     * 
     * @param fault
     */
    public void setFault(org.globus.exec.generated.FaultType fault) {
        // Like every setter here, this assigns with no validation; equals and hashCode read the
        // new value on their next call.
        this.fault = fault;
    }


    /**
     * Gets the credentialSerializationFault value for this FaultResourcePropertyType.
     * 
     * @return credentialSerializationFault
     */
    public org.globus.exec.generated.CredentialSerializationFaultType getCredentialSerializationFault() {
        return credentialSerializationFault;
    }


    /**
     * Sets the credentialSerializationFault value for this FaultResourcePropertyType.
     * 
     * @param credentialSerializationFault
     */
    public void setCredentialSerializationFault(org.globus.exec.generated.CredentialSerializationFaultType credentialSerializationFault) {
        this.credentialSerializationFault = credentialSerializationFault;
    }


    /**
     * Gets the insufficientCredentialsFault value for this FaultResourcePropertyType.
     * 
     * @return insufficientCredentialsFault
     */
    public org.globus.exec.generated.InsufficientCredentialsFaultType getInsufficientCredentialsFault() {
        return insufficientCredentialsFault;
    }


    /**
     * Sets the insufficientCredentialsFault value for this FaultResourcePropertyType.
     * 
     * @param insufficientCredentialsFault
     */
    public void setInsufficientCredentialsFault(org.globus.exec.generated.InsufficientCredentialsFaultType insufficientCredentialsFault) {
        this.insufficientCredentialsFault = insufficientCredentialsFault;
    }


    /**
     * Gets the internalFault value for this FaultResourcePropertyType.
     * 
     * @return internalFault
     */
    public org.globus.exec.generated.InternalFaultType getInternalFault() {
        return internalFault;
    }


    /**
     * Sets the internalFault value for this FaultResourcePropertyType.
     * 
     * @param internalFault
     */
    public void setInternalFault(org.globus.exec.generated.InternalFaultType internalFault) {
        this.internalFault = internalFault;
    }


    /**
     * Gets the invalidCredentialsFault value for this FaultResourcePropertyType.
     * 
     * @return invalidCredentialsFault
     */
    public org.globus.exec.generated.InvalidCredentialsFaultType getInvalidCredentialsFault() {
        return invalidCredentialsFault;
    }


    /**
     * Sets the invalidCredentialsFault value for this FaultResourcePropertyType.
     * 
     * @param invalidCredentialsFault
     */
    public void setInvalidCredentialsFault(org.globus.exec.generated.InvalidCredentialsFaultType invalidCredentialsFault) {
        this.invalidCredentialsFault = invalidCredentialsFault;
    }


    /**
     * Gets the serviceLevelAgreementFault value for this FaultResourcePropertyType.
     * 
     * @return serviceLevelAgreementFault
     */
    public org.globus.exec.generated.ServiceLevelAgreementFaultType getServiceLevelAgreementFault() {
        return serviceLevelAgreementFault;
    }


    /**
     * Sets the serviceLevelAgreementFault value for this FaultResourcePropertyType.
     * 
     * @param serviceLevelAgreementFault
     */
    public void setServiceLevelAgreementFault(org.globus.exec.generated.ServiceLevelAgreementFaultType serviceLevelAgreementFault) {
        this.serviceLevelAgreementFault = serviceLevelAgreementFault;
    }


    /**
     * Gets the executionFailedFault value for this FaultResourcePropertyType.
     * 
     * @return executionFailedFault
     */
    public org.globus.exec.generated.ExecutionFailedFaultType getExecutionFailedFault() {
        return executionFailedFault;
    }


    /**
     * Sets the executionFailedFault value for this FaultResourcePropertyType.
     * 
     * @param executionFailedFault
     */
    public void setExecutionFailedFault(org.globus.exec.generated.ExecutionFailedFaultType executionFailedFault) {
        this.executionFailedFault = executionFailedFault;
    }


    /**
     * Gets the filePermissionsFault value for this FaultResourcePropertyType.
     * 
     * @return filePermissionsFault
     */
    public org.globus.exec.generated.FilePermissionsFaultType getFilePermissionsFault() {
        return filePermissionsFault;
    }


    /**
     * Sets the filePermissionsFault value for this FaultResourcePropertyType.
     * 
     * @param filePermissionsFault
     */
    public void setFilePermissionsFault(org.globus.exec.generated.FilePermissionsFaultType filePermissionsFault) {
        this.filePermissionsFault = filePermissionsFault;
    }


    /**
     * Gets the invalidPathFault value for this FaultResourcePropertyType.
     * 
     * @return invalidPathFault
     */
    public org.globus.exec.generated.InvalidPathFaultType getInvalidPathFault() {
        return invalidPathFault;
    }


    /**
     * Sets the invalidPathFault value for this FaultResourcePropertyType.
     * 
     * @param invalidPathFault
     */
    public void setInvalidPathFault(org.globus.exec.generated.InvalidPathFaultType invalidPathFault) {
        this.invalidPathFault = invalidPathFault;
    }


    /**
     * Gets the stagingFault value for this FaultResourcePropertyType.
     * 
     * @return stagingFault
     */
    public org.globus.exec.generated.StagingFaultType getStagingFault() {
        return stagingFault;
    }


    /**
     * Sets the stagingFault value for this FaultResourcePropertyType.
     * 
     * @param stagingFault
     */
    public void setStagingFault(org.globus.exec.generated.StagingFaultType stagingFault) {
        this.stagingFault = stagingFault;
    }


    /**
     * Gets the unsupportedFeatureFault value for this FaultResourcePropertyType.
     * 
     * @return unsupportedFeatureFault
     */
    public org.globus.exec.generated.UnsupportedFeatureFaultType getUnsupportedFeatureFault() {
        return unsupportedFeatureFault;
    }


    /**
     * Sets the unsupportedFeatureFault value for this FaultResourcePropertyType.
     * 
     * @param unsupportedFeatureFault
     */
    public void setUnsupportedFeatureFault(org.globus.exec.generated.UnsupportedFeatureFaultType unsupportedFeatureFault) {
        this.unsupportedFeatureFault = unsupportedFeatureFault;
    }

    /**
     * Holds the object currently being compared while equals is running and is null otherwise. A
     * nested equals call on this instance, in the same thread since the method is synchronized,
     * answers by identity against this stored object instead of recursing again.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized so that the guard field is set and cleared by one thread at a time for a given
     * instance.
     */
    public synchronized boolean equals(Object obj) {
        // A null argument also fails instanceof, so null returns false here, before any cast or
        // field access.
        if (!(obj instanceof FaultResourcePropertyType)) return false;
        FaultResourcePropertyType other = (FaultResourcePropertyType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Reached only during a nested call, while an outer comparison is still in progress; the
        // answer is true only if the same object is being compared again. For example, if a fault
        // element leads back into a.equals(b) while a.equals(b) is running, the inner call returns
        // true without walking the fields a second time.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the field comparisons so that any nested call made by a field's own equals
        // sees it.
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null, or when this side is non-null and its
        // equals accepts the other side's value. If this.fault is null but other's fault is set,
        // that clause is false and the result is false. Because && short-circuits, the fields are
        // compared in declaration order and comparison stops at the first mismatch.
        _equals = true && 
            ((this.fault==null && other.getFault()==null) || 
             (this.fault!=null &&
              this.fault.equals(other.getFault()))) &&
            ((this.credentialSerializationFault==null && other.getCredentialSerializationFault()==null) || 
             (this.credentialSerializationFault!=null &&
              this.credentialSerializationFault.equals(other.getCredentialSerializationFault()))) &&
            ((this.insufficientCredentialsFault==null && other.getInsufficientCredentialsFault()==null) || 
             (this.insufficientCredentialsFault!=null &&
              this.insufficientCredentialsFault.equals(other.getInsufficientCredentialsFault()))) &&
            ((this.internalFault==null && other.getInternalFault()==null) || 
             (this.internalFault!=null &&
              this.internalFault.equals(other.getInternalFault()))) &&
            ((this.invalidCredentialsFault==null && other.getInvalidCredentialsFault()==null) || 
             (this.invalidCredentialsFault!=null &&
              this.invalidCredentialsFault.equals(other.getInvalidCredentialsFault()))) &&
            ((this.serviceLevelAgreementFault==null && other.getServiceLevelAgreementFault()==null) || 
             (this.serviceLevelAgreementFault!=null &&
              this.serviceLevelAgreementFault.equals(other.getServiceLevelAgreementFault()))) &&
            ((this.executionFailedFault==null && other.getExecutionFailedFault()==null) || 
             (this.executionFailedFault!=null &&
              this.executionFailedFault.equals(other.getExecutionFailedFault()))) &&
            ((this.filePermissionsFault==null && other.getFilePermissionsFault()==null) || 
             (this.filePermissionsFault!=null &&
              this.filePermissionsFault.equals(other.getFilePermissionsFault()))) &&
            ((this.invalidPathFault==null && other.getInvalidPathFault()==null) || 
             (this.invalidPathFault!=null &&
              this.invalidPathFault.equals(other.getInvalidPathFault()))) &&
            ((this.stagingFault==null && other.getStagingFault()==null) || 
             (this.stagingFault!=null &&
              this.stagingFault.equals(other.getStagingFault()))) &&
            ((this.unsupportedFeatureFault==null && other.getUnsupportedFeatureFault()==null) || 
             (this.unsupportedFeatureFault!=null &&
              this.unsupportedFeatureFault.equals(other.getUnsupportedFeatureFault())));
        // Cleared before returning so that the next top-level comparison starts fresh; without
        // this, every later equals on this instance would fall into the identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance, so that a nested call can be detected.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Adds up the hash codes of the non-null fields, starting from 1; the sum silently wraps on
     * int overflow.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A nested call during the outer computation contributes 0 instead of recursing.
            return 0;
        }
        __hashCodeCalc = true;
        // With all fields null the result stays 1. If only fault hashes to 10 and stagingFault to
        // 5, the result is 1 + 10 + 5 = 16. Because addition ignores order, two objects with the
        // same values in different fields can hash alike; equals still separates them.
        int _hashCode = 1;
        if (getFault() != null) {
            _hashCode += getFault().hashCode();
        }
        if (getCredentialSerializationFault() != null) {
            _hashCode += getCredentialSerializationFault().hashCode();
        }
        if (getInsufficientCredentialsFault() != null) {
            _hashCode += getInsufficientCredentialsFault().hashCode();
        }
        if (getInternalFault() != null) {
            _hashCode += getInternalFault().hashCode();
        }
        if (getInvalidCredentialsFault() != null) {
            _hashCode += getInvalidCredentialsFault().hashCode();
        }
        if (getServiceLevelAgreementFault() != null) {
            _hashCode += getServiceLevelAgreementFault().hashCode();
        }
        if (getExecutionFailedFault() != null) {
            _hashCode += getExecutionFailedFault().hashCode();
        }
        if (getFilePermissionsFault() != null) {
            _hashCode += getFilePermissionsFault().hashCode();
        }
        if (getInvalidPathFault() != null) {
            _hashCode += getInvalidPathFault().hashCode();
        }
        if (getStagingFault() != null) {
            _hashCode += getStagingFault().hashCode();
        }
        if (getUnsupportedFeatureFault() != null) {
            _hashCode += getUnsupportedFeatureFault().hashCode();
        }
        // Cleared so that later calls compute a real hash again instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FaultResourcePropertyType.class, true);

    static {
        // Runs once when the class is loaded. It names the XML type, then registers one element
        // description per field; each field name must match a getter and setter pair on this
        // class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "FaultResourcePropertyType"));
        // One ElementDesc object is reused through the variable for each field, but a fresh
        // instance is created before each field is described, so the descriptions added do not
        // share state.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "fault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "FaultType"));
        // minOccurs 0 lets the element be absent from the XML, which matches the field being null.
        elemField.setMinOccurs(0);
        // Not nillable, so the element has no xsi:nil form; a missing element is how a null field
        // is represented.
        elemField.setNillable(false);
        // The order of these addFieldDesc calls sets the order in which the elements are listed in
        // the type metadata.
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("credentialSerializationFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "credentialSerializationFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "CredentialSerializationFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("insufficientCredentialsFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "insufficientCredentialsFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "InsufficientCredentialsFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("internalFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "internalFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "InternalFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invalidCredentialsFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "invalidCredentialsFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "InvalidCredentialsFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serviceLevelAgreementFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "serviceLevelAgreementFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "ServiceLevelAgreementFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("executionFailedFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "executionFailedFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "ExecutionFailedFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("filePermissionsFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "filePermissionsFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "FilePermissionsFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invalidPathFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "invalidPathFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "InvalidPathFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("stagingFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "stagingFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "StagingFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("unsupportedFeatureFault");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "unsupportedFeatureFault"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.globus.org/namespaces/2004/10/gram/job/faults", "UnsupportedFeatureFaultType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared description built in the static block; callers that change it
        // affect every later serializer and deserializer built from it.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Ignores mechType and builds a new BeanSerializer on each call, backed by the shared
        // typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Ignores mechType and builds a new BeanDeserializer on each call; it shares the same
        // typeDesc as the serializer, so both directions use one element layout.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
