/*
 * Holds the app's checked exception; Conn.checkProjectsUpdate throws it on failure.
 */
package hu.jalmetra.EContentViewer;

public class Exceptions {

    public static class ApplicationException extends Exception {
        public ApplicationException(String message) {
            super(message);
        }
    }
}
