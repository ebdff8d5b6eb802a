package netscape.javascript;

/**
 * Stand-in for the browser plug-in's JavaScript error (see JSObject).
 */
public class JSException extends RuntimeException {
}
