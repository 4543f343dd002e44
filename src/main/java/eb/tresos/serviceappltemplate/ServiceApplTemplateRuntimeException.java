/*
 * Unchecked counterpart of ServiceApplTemplateException, which callers need not declare; it needs
 * a message, a cause or both, having no no-argument constructor.
 */
package eb.tresos.serviceappltemplate;

public class ServiceApplTemplateRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 943879120973L;

	public ServiceApplTemplateRuntimeException(String message) {
		super(message);
	}

	public ServiceApplTemplateRuntimeException(Throwable cause) {
		super(cause);
	}

	public ServiceApplTemplateRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
