package melnovio.tenacity.handler;

/**
 * Receiver of a file-storage request's response; HandlerRequest only stores it.
 */
public interface ResponseHandler {
}
