package org.globus.exec.v4_2.generated.jsdl;

/**
 * Stand-in for the JSDL job definition type. The GRAM BES provider and the stand-in factory carry
 * a definition whole and read none of its members, so it has none here.
 */
public class JobDefinition_Type {
}
