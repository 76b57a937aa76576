package org.globus.exec.bes.generated.factory;

/** Stand-in for the OGSA-BES answer about one activity's termination: a fault, or none. */
public class TerminateActivityResponseType extends ActivityResponseType {
}
