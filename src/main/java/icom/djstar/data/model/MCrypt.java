package icom.djstar.data.model;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the stream url and content text the server sends: AES/CBC without padding, the cipher
 * bytes written as hex text, the plain text zero-padded to a whole block by the server.
 */
public class MCrypt {
	public static final String TAG = MCrypt.class.getSimpleName();

	/** 16 ASCII characters each; the server holds the same two. */
	private static final String KEY = "tvshowStandInKey";
	private static final String IV = "tvshowStandInIV0";

	private static MCrypt sInstance;

	private final SecretKeySpec mKeySpec;
	private final IvParameterSpec mIvSpec;

	private MCrypt() {
		mKeySpec = new SecretKeySpec(KEY.getBytes(), "AES");
		mIvSpec = new IvParameterSpec(IV.getBytes());
	}

	public static synchronized MCrypt getInstance() {
		if (sInstance == null) {
			sInstance = new MCrypt();
		}
		return sInstance;
	}

	/**
	 * @param hex the cipher bytes as hex text, two digits a byte
	 * @return the plain bytes with the trailing zero padding removed
	 * @throws Exception for null or malformed hex, or text that is not whole blocks
	 */
	public byte[] decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, mKeySpec, mIvSpec);
		byte[] plain = cipher.doFinal(hexToBytes(hex.trim()));

		int end = plain.length;
		while (end > 0 && plain[end - 1] == 0) {
			end--;
		}
		byte[] res = new byte[end];
		System.arraycopy(plain, 0, res, 0, end);
		return res;
	}

	private static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd hex length: " + hex.length());
		}
		byte[] res = new byte[hex.length() / 2];
		for (int i = 0; i < res.length; i++) {
			res[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return res;
	}
}
