/*
 * Checked exception for this module's failures. Its four constructors mirror Exception, so callers
 * can attach a message, a cause, both or neither.
 */
package eb.tresos.serviceappltemplate;

public class ServiceApplTemplateException extends Exception {

	private static final long serialVersionUID = 454664700081118148L;

	public ServiceApplTemplateException() {
		super();
	}

	public ServiceApplTemplateException(Throwable cause) {
		super(cause);
	}

	public ServiceApplTemplateException(String message) {
		super(message);
	}

	public ServiceApplTemplateException(String message, Throwable cause) {
		super(message, cause);
	}

}
