/*
 * Receives the message and throwable that CalraLiaUtil.handleError passes on.
 */
package calralia;

public interface ErrorHandler
{
    void handle(String message, Throwable error);
}
