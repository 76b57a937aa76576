/*
 * Command-line client that asks a remote service to create something and saves the endpoint
 * reference it returns. main checks the arguments and hands them to the constructor, which does
 * all the work: it feeds the endpoint to the inherited option parser, builds a stub from the
 * parsed reference, calls create, then writes the result to a file.
 */
package org.globus.mds.gkrellm.impl.client;

import java.io.FileWriter;

import javax.xml.namespace.QName;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.axis.util.Util;
import org.globus.mds.gkrellm.CreateInput;
import org.globus.mds.gkrellm.GKrellmPortType;
import org.globus.mds.gkrellm.service.GKrellmServiceAddressing;
import org.globus.mds.gkrellm.service.GKrellmServiceAddressingLocator;
import org.globus.wsrf.client.BaseClient;
import org.globus.wsrf.encoding.ObjectSerializer;

public class GKrellmClient extends BaseClient {

    static {
        // Runs once at class load, before main or any constructor reaches the service.
        Util.registerTransport();
    }

    public static void main (String [] args) {
        if (args.length < 4) {
            System.out.println("usage: <endpoint> <host> <port> <eprFile>");
            return;
        }
        try {
            // A non-numeric port makes new Integer throw, which is caught and printed below.
            GKrellmClient client = new GKrellmClient(args[0], args[1], new Integer(args[2]), args[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeEprToFile(EndpointReferenceType epr, String fname) throws Exception {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fname);
            // The reference is written as XML under an element named dummy with an empty
            // namespace.
            QName qName = new QName("", "dummy");
            writer.write(ObjectSerializer.toString(epr, qName));
        } finally {
            // Clean up
            if (writer != null) {
                // Runs even if serialization fails, so the file handle is released.
                writer.close();
            }
        }
    }

    public GKrellmClient(String endpoint, String host, int port, String eprName) {
        // The constructor builds command-line style options so the inherited parse call can set
        // the service endpoint.
        String [] cmd = new String[4];
        cmd[0] = "-z";
        cmd[1] = "none";
        cmd[2] = "-s";
        cmd[3] = endpoint;

        try {
            //  Parse the arguments and get the EPR to construct the stub.
            parse(cmd);
            GKrellmServiceAddressing locator = new GKrellmServiceAddressingLocator();
            EndpointReferenceType epr = getEPR();
            System.out.println(epr);
            // create service
            GKrellmPortType portType = locator.getGKrellmPortTypePort(epr);
            CreateInput ci = new CreateInput(endpoint, host, port, 5000);
            // epr now holds the reference returned by create, replacing the service's reference.
            epr = portType.create(ci);

            //  write the EPR file
            if (eprName != null) {
                writeEprToFile(epr, eprName);
            }
        } catch (Exception ex) {
            // Failures are printed, not thrown, so the caller cannot tell whether creation
            // succeeded.
            ex.printStackTrace();
            System.err.println(ex);
        }
    }
}
