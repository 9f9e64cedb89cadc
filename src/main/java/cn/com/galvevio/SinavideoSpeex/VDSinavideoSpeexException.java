/*
 * Checked exception with a message, thrown when the player or recorder rejects its input.
 */
package cn.com.galvevio.SinavideoSpeex;

public class VDSinavideoSpeexException extends Exception {

	private static final long serialVersionUID = 110176248098691212L;

	public static final String TAG = "speex";

	public VDSinavideoSpeexException(String msg) {
		super(msg);
	}
}
