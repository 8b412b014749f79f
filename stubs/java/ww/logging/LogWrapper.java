/*
 * Stands in for ww.logging.LogWrapper, a logging helper of unknown origin that no registry
 * serves: only its constructor is used.
 */
package ww.logging;

public class LogWrapper {
}
