/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.globus.exec.client;

class GlobusRunHelper {}
