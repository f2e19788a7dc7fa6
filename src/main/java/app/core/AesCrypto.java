package app.core;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * Clase para encriptar o desencriptar datos con el algoritmo AES.
 *
 */
public class AesCrypto {
	/**
	 * Result holder. On failure, error carries the exception message and text stays null. On
	 * success, error is null.
	 */
	protected String iv, text, error;


	/**
	 *
	 * Constructor por defecto de la clase. Es privado y sólo se crea desde
	 * {@link #encrypt} y {@link #decrypt}.
	 *
	 * @param iv el IV con el que se ha encriptado el texto.
	 * @param text el texto encriptado o desencriptado.
	 * @param error en caso de ocurrir un error durante el proceso de
	 *              encriptación/desencriptación, el texto de la excepción,
	 *              para poder comprobar lo que ha pasado.
	 */
	private AesCrypto(String iv, String text, String error) {
		this.iv = iv;
		this.text = text;
		this.error = error;
	}

    /**
     * Uppercase digits, so toHex always yields characters in 0-9 and A-F.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first. For example, 0x3C becomes "3C", and an
     * empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask stops sign extension, so a byte such as -1 becomes 255, not a negative
            // index.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexDigits[v >>> 4];
            hexChars[i * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }


	/**
	 *
	 * Método para desencriptar una cadena.
	 *
	 * @param secret clave de acceso. Tiene que tener una longitud fija
	 *               de 128, 192 o 256 bits.
	 * @param crypt texto encriptado.
	 * @return un objeto de esta misma clase. Comprobar {@link #error} para ver
	 * si se ha producido algún error; en {@link #iv} estará el vector de
	 * inicialización utilizado y en {@link #text} estará el texto desencriptado.
	 */
	public static AesCrypto decrypt (String secret, String crypt) {
		String iv = null;
		String plaintext = null;
		String error = null;

		try {
			// Veo si la clave es de una longitud correcta.
			if (!isValidKeyLength (secret)) {
				// Thrown inside the try, so it reaches the caller only as the error field, never
				// as an exception.
				throw new Exception ("Secret key's length must be 128, 192 " +
									 "or 256 bits");
			}

			// Expected layout after Base64 decoding: 16 IV bytes followed by the CBC ciphertext.
			// Input shorter than 16 bytes fails when the IV is built and is reported through
			// error.
			byte[] bytes = Base64.decode(crypt, Base64.DEFAULT);

			// Cojo los 16 primeros bytes del array porque ahí está el IV que
			// se utilizó en la encriptación.
			IvParameterSpec ivParameterSpec = new IvParameterSpec (bytes, 0, 16);
		    SecretKeySpec skeySpec = new SecretKeySpec (
		    		secret.getBytes ("UTF-8"), "AES");
		    Cipher cipher = Cipher.getInstance ("AES/CBC/PKCS5Padding");
		    cipher.init (Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
		    // The plaintext is decoded with the platform default charset, while encrypt encodes
		    // with UTF-8.
		    plaintext = new String (cipher.doFinal (bytes, 16, bytes.length -16));
		    // The returned iv is the hex of the 16 raw IV bytes, so it is 32 characters long.
		    // encrypt returns a 16-character iv instead.
		    iv = toHex(ivParameterSpec.getIV ());
		} catch (Throwable ex) {
			System.out.println("La excepcion es: " + ex.getMessage());
			ex.printStackTrace();
			error = ex.getMessage();
		}
		return new AesCrypto(iv, plaintext, error);
	}

	/**
	 *
	 * Método para encriptar una cadena. La clave que se le pase tiene que tener
	 * una longitud fija de 128, 192 o 256 bits. El método se encarga de generar
	 * un vector de inicialización para la primera parte del bloque.
	 *
	 * Se hace así para que el código encriptado cada vez sea distinto, también
	 * con la misma cadena.
	 *
	 * La función devuelve un String con Base64 cuyos primeros 16 bytes
	 * corresponden al IV generado para la encriptación.
	 *
	 * @param secret clave de acceso. Tiene que tener una longitud fija
	 *               de 128, 192 o 256 bits.
	 * @param plaintext texto a encriptar.
	 * @return un objeto de esta misma clase. Comprobar {@link #error} para ver
	 * si se ha producido algún error; en {@link #iv} estará el vector de
	 * inicialización utilizado y en {@link #text} estará el texto encriptado.
	 */
	public static AesCrypto encrypt(final String secret, final String plaintext)
	{
		String iv = null;
		byte[] ciphertext = null;
		String error = null;
		String resultado = null;

		try {
			// Veo si la clave es de una longitud correcta.
			if (!isValidKeyLength (secret)) {
				throw new Exception ("Secret key's length must be 128, 192 " +
						"or 256 bits");
			}
			// Only 8 random bytes are drawn. Their 16 uppercase hex characters, taken as UTF-8
			// bytes, form the 16-byte IV that AES needs.
			SecureRandom random = new SecureRandom();
			byte[] bytes = new byte[8];
			random.nextBytes(bytes);
			iv = toHex(bytes);
			// For example, random bytes 0x01 0xAB ... become "01AB..." and then the bytes '0' '1'
			// 'A' 'B' ..., always 16 in total.
			byte[] ivBytes = iv.getBytes("UTF-8");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
		    SecretKeySpec skeySpec = new SecretKeySpec (
		    		secret.getBytes ("UTF-8"), "AES");
		    Cipher cipher = Cipher.getInstance ("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
		    ciphertext = cipher.doFinal (plaintext.getBytes("UTF-8"));

	    	//Se guarda el IV delante del texto encriptado. Se extraera a la hora de desencriptar.
	    	ByteBuffer byteBuffer = ByteBuffer.allocate(ivBytes.length + ciphertext.length);
	        // The IV must come first. decrypt reads exactly the first 16 bytes as the IV.
	        byteBuffer.put(ivBytes);
	        byteBuffer.put(ciphertext);
	        byte[] result = byteBuffer.array();
	    	resultado = Base64.encodeToString(result, Base64.DEFAULT);



		} catch (Throwable ex) {
			ex.printStackTrace();

			error = ex.getMessage();
		}
		// Here iv is the 16-character hex string, not the hex of the IV bytes.
		return new AesCrypto(iv, resultado, error);
	}

	/**
	 *
	 * Método para comprobar si una clave es de una longitud válida en AES.
	 *
	 * La longitud de la clave tiene que ser de 16 (128 bits), 24 (192 bits)
	 * o 32 (256 bits). Cualquier otra da error.
	 *
	 * @param secret la clave que se va a comprobar.
	 * @return si la longitud de la clave es válida.
	 */
	public static boolean isValidKeyLength (String secret) {
		// Counts characters, not bytes. The key is later converted with UTF-8, and AES needs 16,
		// 24 or 32 bytes.
		if (secret.length() == 16 || secret.length() == 24 ||
			secret.length() == 32) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *
	 * Método para obtener el texto encriptado o desencriptado.
	 *
	 * @return el texto encriptado o desencriptado.
	 */
	public String getText() {
		return this.text;
	}

	public String toString() {
		return (this.getText ());
	}
}
