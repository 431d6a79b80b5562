package com.quarirex.jobboard.service.signature;

import com.quarirex.jobboard.utils.PropertyLoader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SignatureGen {

    static Properties prop = PropertyLoader.load("jobboard.properties");
    /**
     * signature_hash_key : clé à utiliser lors du hash du message à signer.
     */
    private static String signature_hash_key = prop.getProperty("signature.hask_key");
    /**
     * signature_algo : nom de l'algorithme de hashage à utiliser pour la signature
     * Par défaut : SHA-1
     */
    private static String signature_algo = "SHA-1";

    public static Map<String, String> getToken(String[] args) {
        Map<String, String> header = null;
        if (args != null && args.length >= 2) {
            String device_id = args[0];
            String device_type = args[1];
            if (args.length > 2) {
                signature_hash_key = args[2];
            }
            if (args.length > 3) {
                signature_algo = args[3];
            }

            header = getSignedHeader(device_id, device_type, new Date().getTime() / 1000 + "");
        } else {
            System.out.println("mode d'appel : java SignatureGen deviceId deviceType");
        }
        return header;
    }

    /**
     * Construction de l'entête signé d'authentification.
     *
     * La signature est de la forme timestamp + device_id + device_type
     */
    protected static Map<String, String> getSignedHeader(String device_id, String device_type, String timestamp) {
        Map<String, String> header = new HashMap<String, String>();
        header.put(HeaderParamEnum.TIMESTAMP.getHeaderParamName(), timestamp);
        header.put(HeaderParamEnum.SIGNATURE.getHeaderParamName(), generateSignature(timestamp, device_id, device_type));
        if (device_id != null) {
            header.put(HeaderParamEnum.DEVICE_ID.getHeaderParamName(), device_id);
        }
        if (device_type != null) {
            header.put(HeaderParamEnum.DEVICE_TYPE.getHeaderParamName(), device_type);
        }
        return header;
    }

    /**
     * Génération de la signature à envoyer dans l'objet d'entête du message HTTP à envoyer
     */
    protected static String generateSignature(String timestamp, String device_id, String device_type) {
        String sig = null;
        if (timestamp != null && device_id != null && device_type != null) {
            StringBuilder input = new StringBuilder();
            input.append(timestamp).append(device_id).append(device_type);
            sig = SignatureGen.generateDigest(input.toString());
        }
        return sig;
    }

    /**
     * Calcul du hash. Notez bien que la signature est réalisée à partir d'un hash construit sur le message + une clé de sécurité.
     */
    protected static String generateDigest(String input) {
        String s = null;
        try {
            MessageDigest dg = MessageDigest.getInstance(signature_algo);
            String inputWithKey = input + signature_hash_key;
            dg.update(inputWithKey.getBytes());
            byte[] ba = dg.digest();
            s = asHex(ba);
        } catch (NoSuchAlgorithmException ex) {
        }
        return s;
    }

    static private final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String asHex(byte[] buf) {
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i) {
            chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
        }
        return new String(chars);
    }

}
