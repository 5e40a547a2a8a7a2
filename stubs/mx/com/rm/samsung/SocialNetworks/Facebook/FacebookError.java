// Stand-in for the Facebook SDK's FacebookError, which can't be had here.
package mx.com.rm.samsung.SocialNetworks.Facebook;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
