package com.ibm.team.foundation.rcp.ui.dnd;

import com.ibm.team.foundation.common.URIReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Allows a {@link URIReference} list to be transfered. The transfer is SWT-specific, but each
 * reference is converted into data that is not UI specific.
 * <p>
 * The singleton is an instance of the version contained within com.ibm.team.foundation.ui, so both
 * must stay consistent for transfers to work between them.
 * 
 * @see URLTransfer
 */
public class URIReferenceTransfer extends ByteArrayTransfer {

    // Actual reference to the singleton instance of this object
    private static URIReferenceTransfer fgInstance = new com.ibm.team.foundation.ui.URIReferenceTransfer();

    // registered name of the transfer format
    private static final String REFERENCE_FORMAT = "uri-reference-transfer-format"; //$NON-NLS-1$

    // matching type ID for the registered name
    private static final int REFERENCE_FORMAT_ID = registerType(REFERENCE_FORMAT);

    // marker written in place of the type of references that have none
    private static final String TYPE_UNTYPED = "<untyped>"; //$NON-NLS-1$

    /**
     * The published API for access the singleton for this class.
     * 
     * @return singleton transfer instance
     */
    public static URIReferenceTransfer getInstance() {
        return fgInstance;
    }

    /**
     * Internal implementation of the <code>getTypeIds</code> method of <code>Transfer</code>.
     * 
     * @return ID for the possible data type
     */
    protected int[] getTypeIds() {
        return new int[] {REFERENCE_FORMAT_ID};
    }

    /**
     * Internal implementation of the <code>getTypeNames</code> method of <code>Transfer</code>.
     * 
     * @return type name for the represented type
     */
    protected String[] getTypeNames() {
        return new String[] {REFERENCE_FORMAT};
    }

    /**
     * Internal implementation of the <code>javaToNative</code> method of <code>Transfer</code>.
     * The method will be called to export the <code>object</code> to the
     * <code>transferData</code>.
     * 
     * @param object
     *            the object data to be sent, could be null
     * @param transferData
     *            the native data to be filled, not null
     */
    protected void javaToNative(Object object, TransferData transferData) {
        // verify the representation of the object to be transferred
        if (!(object instanceof URIReference[])) {
            // Anything other than a URIReference array, null included, leaves the transfer data
            // unset.
            return;
        }

        // only write data for a supported type
        if (isSupportedType(transferData)) {

            // safe cast because of the above instance check
            URIReference[] uriReferences = (URIReference[]) object;

            byte[] buffer;

            // If any write throws an IOException, super.javaToNative is skipped and nothing is
            // transferred.
            try {
                ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteArrayOut);

                try {

                    // Each reference becomes four writeUTF strings in a fixed order: name,
                    // details, URI, type. nativeToJava reads them back in the same order, so both
                    // methods must change together. For example, two references produce eight
                    // strings. Each string carries a two-byte length prefix, so a value longer
                    // than 65535 encoded bytes fails the whole export.
                    for (int index = 0; index < uriReferences.length; index++) {
                        URIReference reference = uriReferences[index];

                        dataOut.writeUTF(reference.getName());
                        dataOut.writeUTF(reference.getDetails());
                        dataOut.writeUTF(reference.getURI().toString());

                        // write the type, or the marker if it is untyped
                        String type = reference.getType();
                        // Writing the marker for a null type guarantees that every record has
                        // exactly four strings. On reading, the marker maps back to the untyped
                        // constructor.
                        if (type != null) {
                            dataOut.writeUTF(type);
                        } else {
                            dataOut.writeUTF(TYPE_UNTYPED);
                        }
                    }

                    // acquire resulting byte assignment and release the data
                    buffer = byteArrayOut.toByteArray();
                } finally {
                    // Release the output
                    dataOut.close();
                }

                // Convert the data to the native byte array
                super.javaToNative(buffer, transferData);

            } catch (IOException e) {
                // This will never occur since all data/streams are managed internally
            }
        }
    }

    /**
     * Internal implementation of the <code>nativeToJava</code> method of <code>Transfer</code>.
     * 
     * @param transferData
     *            table of data items in this Transfer type
     * @return all elements from the transferred object or null
     */
    protected Object nativeToJava(TransferData transferData) {
        // default result, returned if the data is unsupported or cannot be read
        URIReference[] uriReferences = new URIReference[0];

        if (isSupportedType(transferData)) {
            byte[] buffer = (byte[]) super.nativeToJava(transferData);
            // Missing native data yields null. This differs from the empty array returned for
            // unsupported or unreadable data.
            if (buffer == null) {
                return null;
            }

            ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(buffer);
            DataInputStream dataInputStream = new DataInputStream(byteArrayIn);

            try {
                // references read from the data
                Collection<URIReference> collection = new ArrayList<URIReference>(4);

                // On an in-memory stream, available() gives the bytes remaining, so the loop
                // consumes the whole buffer. An empty buffer gives an empty array. A truncated
                // record throws an EOFException.
                while (dataInputStream.available() > 0) {

                    String name = dataInputStream.readUTF();
                    String details = dataInputStream.readUTF();
                    String uri = dataInputStream.readUTF();
                    String type = dataInputStream.readUTF();
                    boolean untyped = TYPE_UNTYPED.equals(type);

                    if (untyped) {
                        collection.add(new URIReference(name, details, new URI(uri)));
                    } else {
                        collection.add(new URIReference(name, details, type, new URI(uri)));
                    }
                }

                // This is assigned only after every record has parsed. Any read or URI failure
                // therefore yields an empty array and never a partial list.
                uriReferences = collection.toArray(new URIReference[collection.size()]);
            } catch (IOException e) {
                // unreadable data yields the empty result
            } catch (URISyntaxException ex) {
                // malformed data yields the empty result
            } finally {
                // Release the input stream before exiting our method
                try {
                    // Closing the in-memory stream has nothing to release, so its exception is
                    // ignored.
                    dataInputStream.close();
                } catch (IOException e1) {
                }
            }
        }
        return uriReferences;
    }

}
