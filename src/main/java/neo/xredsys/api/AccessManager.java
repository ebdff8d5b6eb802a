package neo.xredsys.api;

/**
 * Server-side access manager component held by IOAPI. It declares no
 * operations of its own; a configured implementation supplies them.
 */
public interface AccessManager {
}
