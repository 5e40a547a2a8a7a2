// Stand-in for the Facebook SDK's FacebookError, which can't be had here.
package mx.com.rm.samsung.SocialNetworks.Facebook;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String mErrorType;
	private int mErrorCode = 0;

	public FacebookError(String message) {
		super(message);
	}

	public FacebookError(String message, String type, int code) {
		super(message);
		mErrorType = type;
		mErrorCode = code;
	}

	public String getErrorType() {
		return mErrorType;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
