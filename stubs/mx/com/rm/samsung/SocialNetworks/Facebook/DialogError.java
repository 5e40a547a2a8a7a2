// Stand-in for the Facebook SDK's DialogError, which can't be had here.
package mx.com.rm.samsung.SocialNetworks.Facebook;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
