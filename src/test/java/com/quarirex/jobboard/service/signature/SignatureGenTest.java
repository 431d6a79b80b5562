/*
 * Checks SignatureGen.getSignedHeader against a signature recomputed independently from the hash
 * key in the jobboard.properties resource, and checks that no signature or device id entry is
 * produced without a device id.
 */
package com.quarirex.jobboard.service.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signature every REST call carries: lowercase hex SHA-1 of timestamp + device id + device type + the key. */
@RunWith(RobolectricTestRunner.class)
public class SignatureGenTest {

    @Test
    public void signsTimestampDeviceIdAndTypeWithTheKeyOfTheSettings() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("jobboard.properties")) {
            settings.load(in);
        }
        // Order is timestamp, device id, device type, key, with no separators; any other order
        // gives a different digest.
        String signed = "1400000000" + "abc123" + "28" + settings.getProperty("signature.hask_key");
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %040x left-pads to 40 hex digits, because BigInteger drops leading zero bytes of the
        // 20-byte SHA-1 digest.
        String expected = String.format("%040x", new BigInteger(1, digest));

        Map<String, String> header = SignatureGen.getSignedHeader("abc123", "28", "1400000000");

        assertEquals(expected, header.get("signature"));
        assertEquals("1400000000", header.get("timestamp"));
        assertEquals("abc123", header.get("device_id"));
        assertEquals("28", header.get("device_type"));
    }

    @Test
    public void noDeviceIdNoSignature() {
        Map<String, String> header = SignatureGen.getSignedHeader(null, "28", "1400000000");

        // A null device id yields no signature, and the device_id key is left out altogether
        // rather than mapped to null.
        assertNull(header.get("signature"));
        assertFalse(header.containsKey("device_id"));
    }
}
